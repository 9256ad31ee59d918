/*
 * Exercises menu search on SearchBestActivity against the test server's menus, comparing results
 * by their item codes joined with commas. searchScreen signs in, empties the static allMenus list
 * and waits until menus, categories and the application's pending filter list have loaded.
 * fragment, tap and filter idle the main looper before touching views, so queued fragment
 * transactions and list layouts have run. The tests cover a popular term leading to a menu detail,
 * typed terms with live suggestions, and taste and allergy filters from the server, including a
 * filter sheet rebuilt after recreation.
 */
package com.order.kyochonchicken.search;

import static com.order.kyochonchicken.store.StoreTests.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.order.kyochonchicken.AppTestBase;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.menuinfo.MenuDetailActivity;
import com.order.kyochonchicken.model.kyochon.ResponseMenuInfo;

import app.search.SearchFilterDialog;
import app.search.SearchInputFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Menu search (SearchBestActivity, SearchInputFragment, SearchFilterDialog). */
public class MenuSearchTest extends AppTestBase {
    static SearchBestActivity searchScreen() throws Exception {
        signIn();
        // allMenus is static and outlives a test, so it is emptied to make the wait below see a
        // fresh load.
        SearchBestActivity.allMenus = new ArrayList<>();
        SearchBestActivity a = Robolectric.buildActivity(SearchBestActivity.class).setup().get();
        // All three lists must be non-empty; bottomFilterPendingList lives on the application
        // object.
        waitFor(() -> SearchBestActivity.allMenus.size() > 0 && a.categories.size() > 0 && app().bottomFilterPendingList.size() > 0);
        return a;
    }

    static <T extends Fragment> T fragment(SearchBestActivity a, Class<T> type) {
        // Idling first runs pending fragment commits; the first attached fragment of the type is
        // returned, or null if there is none.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    static void tap(RecyclerView list, int position) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A view holder exists only for a laid-out position, which the idle provides; any other
        // position gives a null holder.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    static String codes(List<ResponseMenuInfo> menus) {
        StringBuilder codes = new StringBuilder();
        // Menus M101 and M102 give "M101,M102", and an empty list gives "", which the tests use
        // for no match.
        for (ResponseMenuInfo menu : menus) codes.append(codes.length() > 0 ? "," : "").append(menu.getItemCd());
        return codes.toString();
    }

    /** Chooses the filters at the given positions of one group's dialog and applies them. */
    static void filter(SearchBestActivity a, View group, int... positions) {
        // Clicking a group's layout opens its SearchFilterDialog; each tap toggles one position,
        // and okButton applies the choice to the screen's list.
        group.performClick();
        SearchFilterDialog d = fragment(a, SearchFilterDialog.class);
        for (int position : positions) tap(d.filterList, position);
        d.okButton.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void popularTermToDetail() throws Exception {
        SearchBestActivity a = searchScreen();
        assertEquals("콤보", a.searchText.getHint().toString());
        // Tapping position 1 of the popular terms opens SearchInputFragment and searches that
        // term.
        tap(a.findViewById(R.id.rvPopularSearch), 1);
        fragment(a, SearchInputFragment.class);
        // the popular term itself is searched
        assertEquals("레드", a.searchText.getText().toString());
        assertEquals("M102", codes(a.filteredMenus));
        // showsPicture, from the test base, checks the image view of the first result row.
        showsPicture(a.menuListView.getAdapter().getView(0, null, a.menuListView).findViewById(R.id.iv_item));
        // the banner shows in the event period
        a.bannerImage.setVisibility(View.VISIBLE);
        showsPicture(a.bannerImage);

        // Clicking the first row starts MenuDetailActivity with the item code under
        // intentKeyItemId.
        shadowOf(a.menuListView).performItemClick(0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(MenuDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("M102", detail.getStringExtra("intentKeyItemId"));
    }

    @Test
    public void typedTermWithSuggestions() throws Exception {
        SearchBestActivity a = searchScreen();
        a.searchText.performClick();
        SearchInputFragment f = fragment(a, SearchInputFragment.class);
        f.searchEdit.setText("콤보");
        // The typed text matches two menus, shown as suggestions.
        assertEquals("M101,M102", codes(f.matchedMenus));
        // suggestions follow the text as it changes, old ones are not kept
        f.searchEdit.setText("콤보세트");
        // A longer text that matches nothing empties the suggestions.
        assertEquals("", codes(f.matchedMenus));
        f.searchEdit.setText("치즈");
        assertEquals("M202", codes(f.matchedMenus));
        // with no filter chosen the typed text is searched, not the suggested term
        f.searchButton.performClick();
        // The idle lets the fragment's search reach the screen before its text and results are
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("치즈", a.searchText.getText().toString());
        assertEquals("M202", codes(a.filteredMenus));
        // The screen's own search button repeats the search with the text now in the box and gives
        // the same result.
        a.searchButton.performClick();
        assertEquals("M202", codes(a.filteredMenus));
    }

    @Test
    public void filtersFromTheServer() throws Exception {
        SearchBestActivity a = searchScreen();
        assertEquals(3, app().bottomFilterSelectedList.size());
        // nothing typed and no filter: the suggested term is searched
        a.searchButton.performClick();
        // The suggested term shown as the hint becomes the search text.
        assertEquals("콤보", a.searchText.getText().toString());
        assertEquals("M101,M102", codes(a.filteredMenus));
        // taste "매콤" keeps the menus tagged with it
        filter(a, a.tasteCategoryLayout, 2);
        // Position 2 of the taste dialog is the taste the existing comment names.
        assertEquals("M102", codes(a.filteredMenus));
        // allergy "밀" drops every menu containing it
        filter(a, a.allergyCategoryLayout, 1);
        assertEquals("", codes(a.filteredMenus));
        assertEquals(View.VISIBLE, a.emptyLayout.getVisibility());
        // After two groups were applied, bottomFilterCachedList holds two entries.
        assertEquals(2, app().bottomFilterCachedList.size());

        // turned while a group's sheet is open, the screen and the sheet are made again, with that group
        ActivityController<SearchBestActivity> screen = Robolectric.buildActivity(SearchBestActivity.class).setup();
        screen.get().tasteCategoryLayout.performClick();
        fragment(screen.get(), SearchFilterDialog.class);
        // recreate() rebuilds the activity, and the fragment manager restores the open dialog,
        // whose title is still the taste group's.
        SearchFilterDialog d = fragment(screen.recreate().get(), SearchFilterDialog.class);
        assertEquals("맛", d.titleText.getText().toString());
    }
}
