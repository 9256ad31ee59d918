/*
 * Tests of the delivery address list. openList seeds the mock server with twelve addresses, one of
 * another member and eleven of the signed-in member, and opens the list from my page until its
 * first ten rows show. The tests then check paging at the list's end, deleting a row after a
 * confirm dialog, and handing off to the address search or location screens. The last test checks
 * that the refresh broadcast clears the screen's dirty flag while it lives and no longer does
 * after it is destroyed.
 */
package com.order.kyochonchicken.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AbsListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.order.AddrMapSettingPopActivity;
import com.order.kyochonchicken.order.AddrMapSettingPopActivityForEmul;
import com.order.kyochonchicken.webview.KyochonWebviewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.AppUtils;

public class DeliveryAddrTest extends MyPageTestBase {

    /**
     * Returns only once the adapter holds 10 rows, which the tests treat as the first page.
     */
    public static DeliveryAddrActivity openList() throws Exception {
        signIn();
        // eleven addresses of the member (listed newest first: the array's last first) and one of another member
        JSONArray book = new JSONArray().put(new JSONObject().put("idx", 12).put("memberNo", "900000009")
                .put("deliveryRoadAddr", "부산 해운대구 우동 1").put("deliveryAddrDesc", "1층").put("deliveryLat", 35.16).put("deliveryLong", 129.16));
        // Counting i down from 11 to 1 makes the array order 12 (the other member's), 11, …, 1.
        // Listed newest first, row 0 is idx 1: road address 테헤란로 101 and description 101호, since
        // 100 + 1 = 101.
        for (int i = 11; i >= 1; i--) {
            book.put(new JSONObject().put("idx", i).put("memberNo", server.data.getJSONObject("member").getString("memberNo"))
                    .put("deliveryRoadAddr", "서울 강남구 테헤란로 " + (100 + i)).put("deliveryAddrDesc", (100 + i) + "호")
                    .put("deliveryLat", 37.5).put("deliveryLong", 127.03));
        }
        server.data.put("deliveryAddresses", book);
        // clickOpens gives the intent that my page's address entry starts, and start opens it.
        DeliveryAddrActivity list = start(DeliveryAddrActivity.class, clickOpens(start(MyPageMainActivity.class, null), R.id.tv_delivery_addr));
        waitFor(() -> list.adapter != null && list.adapter.getCount() == 10);
        return list;
    }

    @Test
    public void addressesArePagedAndDeleted() throws Exception {
        DeliveryAddrActivity list = openList();
        // totalCount is 11, so the other member's idx 12 is not counted.
        assertEquals(11, list.totalCount);
        assertEquals("서울 강남구 테헤란로 101 101호", list.addrList.get(0).getAddr1() + " " + list.addrList.get(0).getAddr2());

        // scrolled to the end: the next page, without the other member's address
        list.onScroll(list.listView, 0, 10, 10);
        list.onScrollStateChanged(list.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list.adapter.getCount() == 11);
        // The eleventh row is idx 11, the member's first entry in the array.
        assertEquals(11L, list.addrList.get(10).getIdx());

        // The delete icon on row 0 (idx 1) asks for confirmation first. Nothing is removed until
        // the positive button is clicked.
        list.adapter.getView(0, null, list.listView).findViewById(R.id.iv_row_delete).performClick();
        assertEquals(list.getString(R.string.info_del_confirm), dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // After the delete the list is read again: 10 in total, and row 0 is now idx 2.
        waitFor(() -> list.totalCount == 10 && list.adapter.getCount() == 10);
        assertEquals(2L, list.addrList.get(0).getIdx());
        JSONArray left = server.data.getJSONArray("deliveryAddresses");
        // The server's copy must no longer hold idx 1.
        for (int i = 0; i < left.length(); i++) assertTrue(left.getJSONObject(i).getLong("idx") != 1);
    }

    @Test
    public void addingHandsOffToTheAddressScreens() throws Exception {
        DeliveryAddrActivity list = openList();
        // The expected confirm screen follows AppUtils.isEmulator(), so the test holds on either
        // branch.
        String confirmScreen = (AppUtils.isEmulator() ? AddrMapSettingPopActivityForEmul.class : AddrMapSettingPopActivity.class).getName();

        list.findViewById(R.id.ll_add_addr_search).performClick();
        ShadowActivity.IntentForResult search = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(KyochonWebviewActivity.class.getName(), search.intent.getComponent().getClassName());
        // The search screen is started for a result with type 1. The zip and address handed back
        // make the list start the confirm screen with keyAddr set to that address.
        assertEquals(1, search.intent.getIntExtra("type", 0));
        shadowOf(list).receiveResult(search.intent, Activity.RESULT_OK,
                new Intent().putExtra("intentKeyZip", "06236").putExtra("intentKeyAddr", "서울 강남구 테헤란로 7"));
        Intent picked = shadowOf(list).getNextStartedActivity();
        assertEquals(confirmScreen, picked.getComponent().getClassName());
        assertEquals("서울 강남구 테헤란로 7", picked.getStringExtra("keyAddr"));

        // Both location permissions are granted before the location entry is clicked. The confirm
        // screen then opens with no keyAddr.
        shadowOf(list.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Intent located = clickOpens(list, R.id.ll_add_addr_location);
        assertEquals(confirmScreen, located.getComponent().getClassName());
        assertNull(located.getStringExtra("keyAddr"));
    }

    @Test
    public void refreshBroadcastIsHeardUntilTheScreenCloses() throws Exception {
        signIn();
        ActivityController<DeliveryAddrActivity> controller = Robolectric.buildActivity(DeliveryAddrActivity.class).setup();
        DeliveryAddrActivity list = controller.get();
        // The broadcast must still be heard after three pause/resume cycles.
        for (int i = 0; i < 3; i++) controller.pause().resume();
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(list);
        // isDirty is set by hand, so only the refresh broadcast can clear it. After onDestroy the
        // same broadcast leaves it true.
        list.isDirty = true;
        broadcasts.sendBroadcast(new Intent("broadcastRefreshAddrList"));
        ShadowLooper.idleMainLooper();
        assertFalse(list.isDirty);

        controller.pause().stop().destroy();
        list.isDirty = true;
        broadcasts.sendBroadcast(new Intent("broadcastRefreshAddrList"));
        ShadowLooper.idleMainLooper();
        assertTrue(list.isDirty);
    }
}
