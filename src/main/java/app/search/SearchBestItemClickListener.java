/*
 * Opens the menu detail screen for a tapped list row, passing that row's item code under the
 * intentKeyItemId extra. The tapped position indexes the activity's filteredMenus, so the list
 * must show that list in the same order.
 */
package app.search;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.order.kyochonchicken.menuinfo.MenuDetailActivity;
import com.order.kyochonchicken.search.SearchBestActivity;

public class SearchBestItemClickListener implements AdapterView.OnItemClickListener {

    public final SearchBestActivity activity;

    public SearchBestItemClickListener(SearchBestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent(activity, MenuDetailActivity.class);
        intent.putExtra("intentKeyItemId", activity.filteredMenus.get(position).getItemCd());
        activity.startActivity(intent);
    }

}
