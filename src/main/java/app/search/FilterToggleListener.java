/*
 * Click handler for one filter chip: flips that filter's checkY flag in the adapter's list, then
 * rebinds every row so the chip restyles itself.
 */
package app.search;

import android.view.View;

public class FilterToggleListener implements View.OnClickListener {
    public final SearchFilterAdapter adapter;
    public final int position;

    public FilterToggleListener(SearchFilterAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.filters.get(position).checkY = !adapter.filters.get(position).checkY;
        adapter.notifyDataSetChanged();
    }
}
