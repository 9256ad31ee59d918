package app.search;

import android.view.View;

import com.order.kyochonchicken.search.SearchBestActivity;

/**
 * Removes one chosen filter chip. Category 1 maps to bottomFilterList, 2 to
 * bottomFilterSelectedList, 3 to bottomFilterDraftList and 4 to bottomFilterPendingList, matched
 * by id. Any other category unchecks nothing but is still removed from the cached list.
 */
public class FilterRemoveListener implements View.OnClickListener {
    public final ChooseFilterAdapter adapter;
    public final int position;

    public FilterRemoveListener(ChooseFilterAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        int i = adapter.items.get(this.position).categoryId;
        Boolean valueOf = Boolean.valueOf(false);
        // uncheck the matching entry in the list of the removed filter's category
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i == 4) {
                        for (int i2 = 0; i2 < adapter.application.bottomFilterPendingList.size(); i2++) {
                            if (adapter.application.bottomFilterPendingList.get(i2).id == adapter.items.get(position).id) {
                                adapter.application.bottomFilterPendingList.get(i2).checkY = valueOf;
                            }
                        }
                    }
                } else {
                    for (int i3 = 0; i3 < adapter.application.bottomFilterDraftList.size(); i3++) {
                        if (adapter.application.bottomFilterDraftList.get(i3).id == adapter.items.get(position).id) {
                            adapter.application.bottomFilterDraftList.get(i3).checkY = valueOf;
                        }
                    }
                }
            } else {
                for (int i4 = 0; i4 < adapter.application.bottomFilterSelectedList.size(); i4++) {
                    if (adapter.application.bottomFilterSelectedList.get(i4).id == adapter.items.get(position).id) {
                        adapter.application.bottomFilterSelectedList.get(i4).checkY = valueOf;
                    }
                }
            }
        } else {
            for (int i5 = 0; i5 < adapter.application.bottomFilterList.size(); i5++) {
                if (adapter.application.bottomFilterList.get(i5).id == adapter.items.get(position).id) {
                    adapter.application.bottomFilterList.get(i5).checkY = valueOf;
                }
            }
        }
        // Runs after unchecking so that applyFilters sees the cleared checkY and the shorter
        // cache.
        adapter.application.bottomFilterCachedList.remove(adapter.items.get(position));
        SearchBestActivity activity = adapter.activity;
        if (activity != null) {
            activity.applyFilters();
        }
        // Rebinding gives every remaining row a listener with its new position.
        adapter.notifyDataSetChanged();
    }
}
