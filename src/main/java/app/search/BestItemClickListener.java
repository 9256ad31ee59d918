/*
 * Click handler for one best-ranked row: calls applyFilters on the adapter's activity, then asks
 * it to show the search fragment with an empty string and the row's name.
 */
package app.search;

import android.view.View;

public class BestItemClickListener implements View.OnClickListener {
    public final SearchBestAdapter adapter;
    public final int position;

    public BestItemClickListener(SearchBestAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.applyFilters();
        adapter.activity.showSearchFragment("", adapter.items.get(position).name);
    }
}
