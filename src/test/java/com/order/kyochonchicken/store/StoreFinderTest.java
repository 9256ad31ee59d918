/*
 * Drives the store finder's name search and nearby tab and the store detail dialog, checking
 * paging, map pins, calling, and the pick-up and delivery choices written to the application
 * object. finder signs in, places the last network location fix at the given point, builds
 * StoreMainActivity and waits for its adapter. detail clicks a list row, takes the newest
 * StoreInfoDialog shown and waits until its store info has loaded. The coordinates passed to
 * finder decide which store the nearby list puts first.
 */
package com.order.kyochonchicken.store;

import static com.order.kyochonchicken.store.StoreTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.order.kyochonchicken.AppTestBase;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.order.OrderCategorySelectActivity;
import com.order.kyochonchicken.order.OrderMainActivity;

import app.storeinfo.StoreInfoDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The store finder (StoreMainActivity) and a store's detail (StoreInfoDialog). */
public class StoreFinderTest extends AppTestBase {
    static StoreMainActivity finder(double lat, double lon) throws Exception {
        signIn();
        // Must come before the activity is built so that its first location read finds the
        // permissions granted and a fix available.
        locatedAt(lat, lon);
        StoreMainActivity a = Robolectric.buildActivity(StoreMainActivity.class).setup().get();
        waitFor(() -> a.storeAdapter != null);
        return a;
    }

    static StoreInfoDialog detail(AbsListView list, int position) {
        shadowOf(list).performItemClick(position);
        // shown searches from the newest dialog down, skipping the loading dialogs that open and
        // close over the detail.
        StoreInfoDialog d = shown(StoreInfoDialog.class);
        idleFor(100);
        waitFor(() -> d.storeInfo != null);
        return d;
    }

    static String text(StoreInfoDialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static int visibility(StoreInfoDialog d, int id) {
        return d.findViewById(id).getVisibility();
    }

    @Test
    public void searchByNamePaged() throws Exception {
        StoreMainActivity a = finder(37.4979, 127.0276);
        // This search matches eleven stores: the first page holds ten, while totalCount and the
        // count text both show all eleven.
        a.storeNameInput.setText("점");
        a.findViewById(R.id.iv_search_store).performClick();
        waitFor(() -> a.storeList.size() > 0);
        assertEquals(10, a.storeList.size());
        assertEquals(11, a.totalCount);
        assertEquals("11", a.storeNumText.getText().toString());
        assertEquals("S001", a.storeList.get(0).getStoreCode());
        // a look at the nearby tab leaves the search's paging as it was
        a.tabLayout.getTabAt(1).select();
        waitFor(() -> a.nearStoreList.size() > 0);
        // Returning to the search tab must keep storeList and its page position, or the scroll
        // below would not ask for page two.
        a.tabLayout.getTabAt(0).select();
        // the list scrolled to its end asks for the next page
        a.onScroll(a.searchListView, 5, 5, 10);
        // The onScroll call just above reports first 5 + visible 5 = total 10, so the last row
        // counts as visible; going idle then fetches page two, which holds only S007.
        a.onScrollStateChanged(a.searchListView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> a.storeList.size() == 11);
        assertEquals("S007", a.storeList.get(10).getStoreCode());
    }

    @Test
    public void storeDetailCallAndPickUp() throws Exception {
        StoreMainActivity a = finder(37.4979, 127.0276);
        a.storeNameInput.setText("서초");
        a.findViewById(R.id.iv_search_store).performClick();
        // This search matches one store, so the detail opened below is for row 0.
        waitFor(() -> a.storeList.size() == 1);
        // a pick-up-only store offers pick-up and not delivery
        StoreInfoDialog d = detail(a.searchListView, 0);
        assertEquals("서초점", text(d, R.id.tv_store_nm));
        assertEquals("11:00~22:00", text(d, R.id.tv_work_time));
        assertEquals("02-555-0301", text(d, R.id.tv_phone_no));
        assertEquals(View.VISIBLE, d.packingButton.getVisibility());
        assertEquals(View.GONE, d.deliveryButton.getVisibility());
        assertEquals(View.GONE, visibility(d, R.id.ll_specialty_deliver));
        assertEquals(View.VISIBLE, visibility(d, R.id.ll_specialty_parking));
        // A width above zero shows that the parking badge was laid out beside the pick-up badge
        // rather than pushed out of the row.
        assertTrue("the pick-up badge leaves room for parking", d.findViewById(R.id.ll_specialty_parking).getWidth() > 0);
        // pins reads the map's private POI list by reflection; the detail map holds one pin, for
        // this store.
        assertEquals(1, pins(d.mapView));

        d.callButton.performClick();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:02-555-0301", call.getDataString());

        // Pick-up closes the dialog, stores the chosen store on the application with
        // pluginDeferred false, and opens category selection.
        d.packingButton.performClick();
        assertFalse(d.isShowing());
        assertEquals("S004", app().storeInfo.getStoreCode());
        assertFalse(app().pluginDeferred);
        assertEquals(OrderCategorySelectActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nearMeOnMapAndDelivery() throws Exception {
        // Located next to S005, so it comes first in the nearby list.
        StoreMainActivity a = finder(37.5120, 127.1010);
        a.tabLayout.getTabAt(1).select();
        waitFor(() -> a.nearStoreList.size() > 0);
        assertEquals("S005", a.nearStoreList.get(0).getStoreCode());
        assertEquals(1, pins(a.mapView));
        // the one reading taken, the location updates end
        assertFalse(locationUpdatesOn());

        // a delivery-only store offers delivery and not pick-up
        StoreInfoDialog d = detail(a.nearListView, 0);
        assertEquals(View.VISIBLE, d.deliveryButton.getVisibility());
        assertEquals(View.GONE, d.packingButton.getVisibility());
        // Unlike pick-up, delivery sets pluginDeferred, clears the saved address and opens the
        // order screen on tab 0 instead of category selection.
        d.deliveryButton.performClick();
        assertTrue(app().pluginDeferred);
        assertEquals("S005", app().storeInfo.getStoreCode());
        assertNull(app().address);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("intentKeyTabIndex", -1));
    }
}
