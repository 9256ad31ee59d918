/*
 * Checks the category screen for a chosen store. With the member signed in and store S005 from the
 * test data, the first test waits for the asynchronous recommended-menu load, then checks the
 * address line, the four category labels, the ten recommended rows and where taps on them lead.
 * The second test removes the app's store while the screen is paused and expects resuming to close
 * the screen without asking the server for anything.
 */
package com.order.kyochonchicken.order;

import static com.order.kyochonchicken.store.StoreTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.order.kyochonchicken.AppTestBase;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.menuinfo.MenuDetailActivity;

import app.prefs.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The chosen store's categories and recommended menus (OrderCategorySelectActivity). */
public class CategorySelectTest extends AppTestBase {
    @Test
    public void categoriesAndRecommendedMenus() throws Exception {
        signIn();
        // The screen reads its store from the application's storeInfo, so it must be set before
        // the activity is built.
        app().storeInfo = store(server, "S005");
        OrderCategorySelectActivity a = Robolectric.buildActivity(OrderCategorySelectActivity.class).setup().get();
        // Everything below reads views filled by that load, so none of it may run before
        // recommendedMenus is set.
        waitFor(() -> a.recommendedMenus != null);
        // The address line is the packing-store label, " | ", then the store's name.
        assertEquals(a.getString(R.string.txt_packing_store) + " | 잠실점", ((TextView) a.findViewById(R.id.tv_addr)).getText().toString());
        View row = a.categoryContainer.getChildAt(0);
        String[] names = {"치킨", "사이드", "음료/주류", "매장전용"};
        // Category views are looked up by name (tv_cat1 to tv_cat4) through
        // AppUtils.getResourceId, so renaming those ids in the layout breaks the lookup rather
        // than the compile.
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], ((TextView) row.findViewById(AppUtils.getResourceId(a, "tv_cat" + (i + 1)))).getText().toString());
        }
        // the store's menus: one sold only at other stores is left out
        assertEquals(10, a.recommendedMenuContainer.getChildCount());
        showsPicture(row.findViewById(AppUtils.getResourceId(a, "iv_cat1")));
        showsPicture(a.recommendedMenuContainer.getChildAt(0).findViewById(R.id.iv_row_menu));

        // Tapping the second category (ll_cat2) must pass catCd 2 as a long; 0 is only the
        // fallback when the extra is missing.
        row.findViewById(AppUtils.getResourceId(a, "ll_cat2")).performClick();
        Intent menus = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderMenuSelectActivity.class.getName(), menus.getComponent().getClassName());
        assertEquals(2L, menus.getLongExtra("catCd", 0));
        // The first recommended row opens the menu detail screen for item M101.
        a.recommendedMenuContainer.getChildAt(0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(MenuDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("M101", detail.getStringExtra("intentKeyItemId"));
    }

    @Test
    public void storeGoneEndsScreen() throws Exception {
        signIn();
        app().storeInfo = store(server, "S005");
        ActivityController<OrderCategorySelectActivity> c = Robolectric.buildActivity(OrderCategorySelectActivity.class).setup();
        OrderCategorySelectActivity a = c.get();
        waitFor(() -> a.recommendedMenus != null);
        // the store is dropped while the screen is in the background (a finished pick-up order)
        c.pause();
        app().storeInfo = null;
        c.resume();
        // Resuming with no store must finish the screen.
        assertTrue(a.isFinishing());
        // nothing more is asked of the server for a store that is not there
        assertFalse(a.loadingDialog.isShowing());
    }
}
