/*
 * Tests of the category menu lists on the general menu screen and on the store's order menu
 * screen, where each tab holds a MenuListFragment. page selects a tab, idles briefly and looks up
 * the attached fragment whose currentTabIndex matches. names joins that fragment's item codes with
 * commas so a whole list can be compared as one string. The tests check the tab count with and
 * without a store, which tab is shown first, the item order, a row's picture, and what a row tap
 * starts.
 */
package com.order.kyochonchicken.menuinfo;

import static com.order.kyochonchicken.store.StoreTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.order.kyochonchicken.AppTestBase;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.order.OrderMenuSelectActivity;

import app.menu.MenuListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Menus by category (MenuMainActivity, OrderMenuSelectActivity, MenuListFragment). */
public class MenuBrowseTest extends AppTestBase {
    /**
     * OrderMenuSelectActivity is passed here at the storeMenus test, so it must be a subclass of
     * MenuMainActivity. The method returns null when no attached fragment carries the asked index
     * after the 100 ms idle.
     */
    static MenuListFragment page(MenuMainActivity a, int index) {
        a.tabLayout.getTabAt(index).select();
        idleFor(100);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof MenuListFragment && ((MenuListFragment) f).currentTabIndex == index) return (MenuListFragment) f;
        }
        return null;
    }

    static String names(MenuListFragment f) {
        StringBuilder names = new StringBuilder();
        // The separator is only added for i > 0, so three items give "M201,M202,M203" with no
        // leading comma.
        for (int i = 0; i < f.menuItems.size(); i++) names.append(i > 0 ? "," : "").append(f.menuItems.get(i).getItemCd());
        return names.toString();
    }

    @Test
    public void categoryTabsAndMenus() throws Exception {
        signIn();
        // catCd is passed as a long. Category 2 is expected to be shown on pager page 1.
        MenuMainActivity a = Robolectric.buildActivity(MenuMainActivity.class, new Intent().putExtra("catCd", 2L)).setup().get();
        waitFor(() -> a.menuInfos != null);
        idleFor(100);
        // without a store the shop-only category has no tab; the asked-for category is shown
        assertEquals(3, a.tabLayout.getTabCount());
        assertEquals(1, a.pager.getCurrentItem());
        MenuListFragment sides = page(a, 1);
        assertEquals("M201,M202,M203", names(sides));
        showsPicture(sides.listView.getAdapter().getView(0, null, sides.listView).findViewById(R.id.iv_item));

        // Position 1 of "M201,M202,M203" is M202, which the started detail screen must carry as
        // intentKeyItemId.
        shadowOf(sides.listView).performItemClick(1);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(MenuDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("M202", detail.getStringExtra("intentKeyItemId"));
    }

    @Test
    public void storeMenus() throws Exception {
        signIn();
        // The store is set on the application before the activity is built, so the activity sees
        // it when it is created.
        app().storeInfo = store(server, "S005");
        OrderMenuSelectActivity a = Robolectric.buildActivity(OrderMenuSelectActivity.class, new Intent().putExtra("catCd", 1L)).setup().get();
        waitFor(() -> a.menuInfos != null);
        idleFor(100);
        assertEquals(4, a.tabLayout.getTabCount());
        assertEquals("M101,M102,M104", names(page(a, 0)));
        // a shop-only category's menus open nothing
        MenuListFragment shop = page(a, 3);
        assertEquals("M401", names(shop));
        // Tapping M401 in the shop-only tab starts no activity.
        shadowOf(shop.listView).performItemClick(0);
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
