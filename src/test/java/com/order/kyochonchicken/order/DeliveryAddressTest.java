/*
 * Exercises choosing a delivery address: the order screen's saved list, adding an address by
 * search or by current location, and the confirmation popup that picks a store and saves.
 * orderMain and confirmScreen build an activity and wait until its asynchronous load has filled an
 * adapter or, for the popup, raised a dialog. save then walks the popup's detail entry and change
 * confirmation. The server data is shared with the screens, so counts such as the saved-address
 * list length follow from the data file plus whatever each test added or deleted.
 */
package com.order.kyochonchicken.order;

import static com.order.kyochonchicken.store.StoreTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.order.kyochonchicken.AppTestBase;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.model.kyochon.ResponseAppVerInfo;
import com.order.kyochonchicken.webview.KyochonWebviewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

/** Delivery addresses (OrderMainActivity tab 0) and their confirmation (AddrMapSettingPopActivity). */
public class DeliveryAddressTest extends AppTestBase {
    static OrderMainActivity orderMain(ActivityController<OrderMainActivity> c) {
        OrderMainActivity a = c.setup().get();
        // addrAdapter is only set once the saved addresses have arrived, so tests read addrs only
        // after this wait.
        waitFor(() -> a.addrAdapter != null);
        return a;
    }

    static AddrMapSettingPopActivity confirmScreen(Intent intent) throws Exception {
        // The class is taken from the intent itself because the order screen may start
        // AddrMapSettingPopActivityForEmul. The cast requires whatever class the intent names to
        // be an AddrMapSettingPopActivity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        AddrMapSettingPopActivity p = (AddrMapSettingPopActivity) Robolectric.buildActivity(type, intent).setup().get();
        // Either outcome ends the wait: a store list on success, or a dialog on the refusal paths
        // that confirmScreenEdges checks.
        waitFor(() -> p.storeAdapter != null || dialogMessage() != null);
        return p;
    }

    /** Enters the detail address, selects and confirms saving; returns the screen started next. */
    static Intent save(AddrMapSettingPopActivity p, String detail) {
        p.detailAddressInput.setText(detail);
        p.selectAddrButton.performClick();
        // The change confirmation is answered with BUTTON_NEGATIVE, and the popup is then expected
        // to finish, so that button is the one that accepts.
        waitFor(() -> dialogMessage() != null && dialogMessage().endsWith("으로 배달지를 변경하시겠습니까?"));
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        waitFor(p::isFinishing);
        // Returns the screen started as the popup finished, or null if none was started.
        return shadowOf(p).getNextStartedActivity();
    }

    @Test
    public void listPickDeleteAndSelect() throws Exception {
        signIn();
        OrderMainActivity a = orderMain(Robolectric.buildActivity(OrderMainActivity.class));
        // newest first, the first one pre-checked
        assertEquals("서울 강남구 테헤란로 152 (역삼타워)", a.addrs.get(0).getAddr1());
        assertTrue(a.addrs.get(0).isChecked());
        // Tapping row 1 moves the check from index 0 to index 1.
        shadowOf(a.addrList).performItemClick(1);
        assertEquals(1, a.checkedAddrIndex);

        // The delete icon is taken from a fresh adapter view for row 0.
        a.addrAdapter.getView(0, null, a.addrList).findViewById(R.id.iv_row_delete).performClick();
        assertEquals(a.getString(R.string.info_del_confirm), dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> a.addrs.size() == 1);
        assertEquals(1, addresses(server).length());
        // After row 0 is deleted, the remaining address (formerly index 1) is now index 0 and
        // keeps the check.
        assertEquals(0, a.checkedAddrIndex);

        a.findViewById(R.id.tv_select_addr).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(AddrMapSettingPopActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("서울 강남구 강남대로 396 (강남스퀘어)", next.getStringExtra("keyAddr"));
        assertEquals("5층", next.getStringExtra("keyAddrDetail"));
        // Selecting a saved address sets pluginDeferred on the application; the pick-up path in
        // PickupStoreTest leaves it false.
        assertTrue(app().pluginDeferred);

        // a saved address is confirmed without being saved again; the confirmation is logged (102)
        AddrMapSettingPopActivity p = confirmScreen(next);
        // A saved address needs no detail prompt or change dialog: one click finishes the popup.
        p.selectAddrButton.performClick();
        waitFor(p::isFinishing);
        assertEquals(OrderCategorySelectActivity.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        // The server still holds one address, so the confirmation did not save it again.
        assertEquals(1, addresses(server).length());
        waitFor(() -> server.data.optJSONArray("actionLogs") != null);
        assertEquals("102", server.data.getJSONArray("actionLogs").getJSONObject(0).getString("actionNo"));
    }

    @Test
    public void addBySearchAndSave() throws Exception {
        signIn();
        // the app-version reply writes the Kakao key encrypted; the screen must send it in plain text
        new ResponseAppVerInfo(new JSONObject().put("kakaoMapKey", "kakao-rest-key-issued-1"));
        server.data.getJSONObject("kakao").getJSONArray("restApiKeys").remove(0);
        ActivityController<OrderMainActivity> c = Robolectric.buildActivity(OrderMainActivity.class);
        OrderMainActivity a = orderMain(c);

        a.findViewById(R.id.ll_add_addr_search).performClick();
        ShadowActivity.IntentForResult search = shadowOf(a).getNextStartedActivityForResult();
        // The search page is started for a result with type 1.
        assertEquals(1, search.intent.getIntExtra("type", 0));
        KyochonWebviewActivity page = Robolectric.buildActivity(KyochonWebviewActivity.class, search.intent).setup().get();
        chooseAddress(page, "테헤란로 152");
        assertTrue(page.isFinishing());
        // The page's result intent is handed back to the order screen with RESULT_OK, which makes
        // it start the confirmation popup read below.
        shadowOf(a).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(page).getResultIntent());

        AddrMapSettingPopActivity p = confirmScreen(shadowOf(a).getNextStartedActivity());
        assertEquals("서울 강남구 테헤란로 152 (역삼타워)", p.addressText.getText().toString());
        // The map is centred on the chosen address, compared to within 1e-6 degrees.
        assertEquals(37.5, centre(p.mapView).latitude, 1e-6);
        assertEquals(127.0366, centre(p.mapView).longitude, 1e-6);
        // the nearest delivering store is chosen
        assertEquals("S002", p.storeList.get(p.selectedStoreIndex).getStoreCode());

        p.selectAddrButton.performClick();
        // Selecting with an empty detail address raises a prompt. It must be dismissed before save
        // fills in the detail and selects again.
        waitFor(() -> a.getString(R.string.info_no_address2_input).equals(dialogMessage()));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        Intent next = save(p, "12층 1201호");
        assertEquals(OrderCategorySelectActivity.class.getName(), next.getComponent().getClassName());
        // The new address is index 2, appended after the two saved addresses the list starts with.
        JSONObject saved = addresses(server).getJSONObject(2);
        assertEquals("서울 강남구 테헤란로 152 (역삼타워)", saved.getString("deliveryRoadAddr"));
        assertEquals("12층 1201호", saved.getString("deliveryAddrDesc"));
        // Saving also makes the chosen store and the new address the app's current ones.
        assertEquals("S002", app().storeInfo.getStoreCode());
        assertEquals("12층 1201호", app().address.getAddr2());
    }

    @Test
    public void addByCurrentLocationOnEmulator() throws Exception {
        signIn();
        locatedAt(37.4982, 127.0277);
        // With a fingerprint beginning "generic", the location button must start
        // AddrMapSettingPopActivityForEmul, as asserted below.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:user/release-keys");
        ActivityController<OrderMainActivity> c = Robolectric.buildActivity(OrderMainActivity.class);
        OrderMainActivity a = orderMain(c);

        a.findViewById(R.id.ll_add_addr_location).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(AddrMapSettingPopActivityForEmul.class.getName(), intent.getComponent().getClassName());
        // The order screen is paused while the popup runs, as when it is covered; c.resume below
        // brings it back to pick up the saved address.
        c.pause();
        AddrMapSettingPopActivity p = confirmScreen(intent);
        assertEquals("서울 강남구 강남대로 396 (강남스퀘어)", p.addressText.getText().toString());
        // The popup resolves the located point to an address without leaving location updates on,
        // and in this variant the map container is hidden.
        assertFalse(locationUpdatesOn());
        assertEquals(View.GONE, p.mapContainer.getVisibility());
        assertEquals("S001", p.storeList.get(p.selectedStoreIndex).getStoreCode());
        save(p, "3층");

        // the saved address is listed when the order screen comes back (the popup's broadcast)
        c.resume();
        // Three addresses: the two the list starts with plus the one saved here, the new one
        // first.
        waitFor(() -> a.addrs.size() == 3);
        assertEquals("3층", a.addrs.get(0).getAddr2());
    }

    @Test
    public void confirmScreenEdges() throws Exception {
        signIn();
        // a parcel without a road address: searched again by its own address, which is then used
        locatedAt(37.4920, 127.0240);
        // An intent without keyAddr makes the popup start from the current location instead of a
        // given address.
        AddrMapSettingPopActivity p = confirmScreen(new Intent(RuntimeEnvironment.getApplication(), AddrMapSettingPopActivity.class));
        assertEquals("서울 서초구 서초동 1303-22", p.addressText.getText().toString());
        // The popup is no longer searching, so the parcel address shown is final.
        assertFalse(p.isSearching);

        // the chosen store closes before the order: refused on the server's re-check
        server.data.getJSONArray("stores").getJSONObject(0).put("storeStatus", "close");
        p.detailAddressInput.setText("1층");
        p.selectAddrButton.performClick();
        waitFor(() -> p.getString(R.string.info_the_store_is_not_available_to_order).equals(dialogMessage()));
        // The refusal starts no next screen.
        assertNull(shadowOf(p).getNextStartedActivity());
        clickDialog(DialogInterface.BUTTON_POSITIVE);

        // an address the search cannot find: told so, and the screen closes
        AddrMapSettingPopActivity q = confirmScreen(new Intent(p, AddrMapSettingPopActivity.class).putExtra("keyAddr", "없는 주소 1"));
        assertEquals(q.getString(R.string.info_not_available_addr), dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(q.isFinishing());

        // an address with no store near it: no store to choose, nothing to select
        AddrMapSettingPopActivity r = confirmScreen(new Intent(p, AddrMapSettingPopActivity.class).putExtra("keyAddr", "강원 인제군 기린면 기린로 10"));
        assertEquals(View.VISIBLE, r.noStoreLayout.getVisibility());
        // With no store found, the select button is hidden, so nothing can be saved.
        assertEquals(View.GONE, r.selectAddrButton.getVisibility());
    }
}
