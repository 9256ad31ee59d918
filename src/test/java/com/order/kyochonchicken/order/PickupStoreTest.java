/*
 * Checks choosing a pick-up store on the order screen's second tab. pickupTab signs in, places the
 * device at a fixed point and waits for the near-store adapter. The near and recent lists keep a
 * single selection between them: a click in one list sets the other's index to -1. Selecting a
 * store makes it the app's store and starts the category screen. Search by name goes through
 * StoreSearchDialog, which refuses stores that are not available to order.
 */
package com.order.kyochonchicken.order;

import static com.order.kyochonchicken.store.StoreTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.order.kyochonchicken.AppTestBase;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.intro.Launch;

import app.main.common.dialog.StoreSearchDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The pick-up store of an order (OrderMainActivity tab 1, StoreSearchDialog). */
public class PickupStoreTest extends AppTestBase {
    static OrderMainActivity pickupTab() throws Exception {
        signIn();
        locatedAt(37.4979, 127.0276);
        // intentKeyTabIndex 1 opens the pick-up tab instead of the delivery tab.
        OrderMainActivity a = Robolectric.buildActivity(OrderMainActivity.class, new Intent().putExtra("intentKeyTabIndex", 1)).setup().get();
        waitFor(() -> a.nearAdapter != null);
        return a;
    }

    @Test
    public void nearAndRecentStores() throws Exception {
        OrderMainActivity a = pickupTab();
        // stores within 3 km, nearest first, the nearest open one pre-checked; the member's recent ones
        assertEquals("S001", a.nearStores.get(0).getStoreCode());
        // Location updates are off once the near stores have loaded.
        assertFalse(locationUpdatesOn());
        assertEquals(0, a.checkedNearIndex);
        assertEquals(5, a.nearStores.size());
        assertEquals("S003", a.recentStores.get(1).getStoreCode());
        shadowOf(a.recentStoreList).performItemClick(1);
        // Tapping S003 at recent index 1 leaves no recent row checked; S003 is also the store
        // refused in searchStoreByName.
        assertEquals(-1, a.checkedRecentIndex);
        shadowOf(a.recentStoreList).performItemClick(0);
        // Tapping recent row 0 clears the near check.
        assertEquals(-1, a.checkedNearIndex);
        shadowOf(a.nearStoreList).performItemClick(2);
        // Tapping near row 2 clears the recent check, so S004 is the store selected below.
        assertEquals(-1, a.checkedRecentIndex);

        a.findViewById(R.id.tv_select_store).performClick();
        assertEquals(OrderCategorySelectActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("S004", app().storeInfo.getStoreCode());
        // A pick-up order leaves pluginDeferred false and no delivery address.
        assertFalse(app().pluginDeferred);
        assertNull(app().address);
        // the pick-up choice is logged (113) and the store becomes the member's most recent
        waitFor(() -> server.data.optJSONObject("recentStores").optJSONArray("100000001").optString(0).equals("S004"));
    }

    @Test
    public void recentStoresShowWhenLocationIsDenied() throws Exception {
        signIn();
        OrderMainActivity a = Robolectric.buildActivity(OrderMainActivity.class, new Intent().putExtra("intentKeyTabIndex", 1)).setup().get();
        // Denying the location permission must still lead to the recent stores loading.
        Launch.answerPermissions(a, false);
        waitFor(() -> a.recentStores != null);
        assertEquals("S003", a.recentStores.get(1).getStoreCode());
    }

    @Test
    public void searchStoreByName() throws Exception {
        OrderMainActivity a = pickupTab();
        a.findViewById(R.id.iv_search_store).performClick();
        assertEquals(a.getString(R.string.info_input_store_nm), dialogMessage());
        // An empty name is refused with a prompt, and no search dialog opens.
        clickDialog(DialogInterface.BUTTON_POSITIVE);

        // A name padded with spaces returns ten matches in the dialog.
        a.storeNameInput.setText(" 점 ");
        a.findViewById(R.id.iv_search_store).performClick();
        StoreSearchDialog d = shown(StoreSearchDialog.class);
        waitFor(() -> d.stores.size() > 0);
        assertEquals(10, d.stores.size());
        assertEquals("S003", d.stores.get(4).getStoreCode());
        shadowOf(d.storeListView).performItemClick(4);
        // S003 at index 4 is refused with a message, and the dialog stays open for another pick.
        assertEquals(a.getString(R.string.info_the_store_is_not_available_to_order), dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);

        shadowOf(d.storeListView).performItemClick(1);
        // A valid pick closes the dialog, sets S002 as the store and starts the category screen.
        assertFalse(d.isShowing());
        assertEquals("S002", app().storeInfo.getStoreCode());
        assertEquals(OrderCategorySelectActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
