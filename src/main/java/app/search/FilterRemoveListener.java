/*
 * Handles a tap on a chosen-filter row. It clears checkY on every entry with the same id in that
 * filter category's list on the application instance, then removes the filter from the cached
 * filter list. Finally it asks the activity, if present, to reapply filters and refreshes the
 * adapter. SearchInputFragment reads these same per-category lists when it filters typed searches.
 */
package app.search;

import android.view.View;

import com.order.kyochonchicken.search.SearchBestActivity;

public class FilterRemoveListener implements View.OnClickListener {
    public final ChooseFilterAdapter adapter;
    public final int position;

    public FilterRemoveListener(ChooseFilterAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Category ids map to lists as follows: 1 to bottomFilterList, 2 to
        // bottomFilterSelectedList, 3 to bottomFilterDraftList and 4 to bottomFilterPendingList.
        // Any other id unchecks nothing, but the filter is still removed from the cached list
        // below.
        int categoryId = adapter.items.get(this.position).categoryId;
        Boolean unchecked = Boolean.valueOf(false);
        // uncheck the matching entry in the list of the removed filter's category
        if (categoryId != 1) {
            if (categoryId != 2) {
                if (categoryId != 3) {
                    if (categoryId == 4) {
                        // Every entry with a matching id is unchecked, not just the first, so
                        // duplicate ids are all cleared.
                        for (int i = 0; i < adapter.application.bottomFilterPendingList.size(); i++) {
                            if (adapter.application.bottomFilterPendingList.get(i).id == adapter.items.get(position).id) {
                                adapter.application.bottomFilterPendingList.get(i).checkY = unchecked;
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < adapter.application.bottomFilterDraftList.size(); i++) {
                        if (adapter.application.bottomFilterDraftList.get(i).id == adapter.items.get(position).id) {
                            adapter.application.bottomFilterDraftList.get(i).checkY = unchecked;
                        }
                    }
                }
            } else {
                for (int i = 0; i < adapter.application.bottomFilterSelectedList.size(); i++) {
                    if (adapter.application.bottomFilterSelectedList.get(i).id == adapter.items.get(position).id) {
                        adapter.application.bottomFilterSelectedList.get(i).checkY = unchecked;
                    }
                }
            }
        } else {
            for (int i = 0; i < adapter.application.bottomFilterList.size(); i++) {
                if (adapter.application.bottomFilterList.get(i).id == adapter.items.get(position).id) {
                    adapter.application.bottomFilterList.get(i).checkY = unchecked;
                }
            }
        }
        // remove(Object) drops only the first element equal to this item and leaves the list
        // unchanged if none matches.
        adapter.application.bottomFilterCachedList.remove(adapter.items.get(position));
        SearchBestActivity activity = adapter.activity;
        if (activity != null) {
            activity.applyFilters();
        }
        // Rebinding all rows also attaches new listeners that carry the shifted positions.
        adapter.notifyDataSetChanged();
    }
}
