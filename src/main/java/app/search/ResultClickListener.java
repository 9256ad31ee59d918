/*
 * Handles a tap on a search-result row by submitting that menu's name as the search text through
 * the owning fragment. The menu is read with the position captured when the row was bound.
 */
package app.search;

import android.view.View;

import com.order.kyochonchicken.model.kyochon.ResponseMenuInfo;

import java.util.ArrayList;

public class ResultClickListener implements View.OnClickListener {
    public final SearchInputFragment.SearchResultAdapter adapter;
    public final int position;

    public ResultClickListener(SearchInputFragment.SearchResultAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ArrayList<ResponseMenuInfo> arrayList = new ArrayList<>();
        arrayList.add(adapter.fragment.matchedMenus.get(position));
        SearchInputFragment fragment = adapter.fragment;
        fragment.submitSearch(fragment.matchedMenus.get(position).getItemNm());
    }
}
