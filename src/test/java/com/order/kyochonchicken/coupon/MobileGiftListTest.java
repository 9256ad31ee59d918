/*
 * Checks the gift tab of the coupon screen. It covers opening the tab from the home shortcut or
 * from tab extras, and row clicks that either open a detail or show a message for a gift from
 * outside the app. It also covers adding a gift's item to the cart, cancelling a registration and
 * refreshing history rows. openGiftTab is shared with the detail tests.
 */
package com.order.kyochonchicken.coupon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.main.MainActivity;
import com.order.kyochonchicken.model.kyochon.ResponseMobileGift;

import app.db.CartDatabase;

public class MobileGiftListTest extends CouponTestBase {

    /** The gift tab as the home screen's gift shortcut opens it. */
    static CouponMainActivity openGiftTab() throws Exception {
        signIn();
        // tabIndex 1 picks the gift tab and subTabIndex 0 its current list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponMainActivity.class).putExtra("tabIndex", 1).putExtra("subTabIndex", 0);
        return openGiftTab(intent);
    }

    static CouponMainActivity openGiftTab(Intent intent) {
        CouponMainActivity a = Robolectric.buildActivity(CouponMainActivity.class, intent).setup().get();
        // Waiting on the count as well keeps callers from touching rows before the reply has
        // filled the list.
        waitFor(() -> a.giftAdapter != null && a.gifts.size() == 4);
        return a;
    }

    @Test
    public void giftCouponsOpenDetailOrMessageAndGoToCart() throws Exception {
        signIn();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.ll_gift).performClick();
        CouponMainActivity a = openGiftTab(shadowOf(home).getNextStartedActivity());
        a.giftListView.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MobileGiftDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail receives the whole gift object, serialized in a bundle under "giftInfo", not
        // just its number.
        assertEquals("912345678901", ((ResponseMobileGift) next.getBundleExtra("keyBundle").getSerializable("giftInfo")).getGiftNo());

        a.giftListView.performItemClick(null, 2, 2);
        // Row 2 is an outside gift, so the click shows a message instead of starting a screen.
        assertEquals(a.getString(R.string.info_this_is_external_gift), dialogMessage());

        a.giftAdapter.getView(0, null, a.giftListView).findViewById(R.id.iv_row_cart).performClick();
        // The cart row is written in the background, so the test waits for it before reading its
        // item id.
        waitFor(() -> CartDatabase.getInstance(a).getCartItems(null).size() == 1);
        assertEquals("M101", CartDatabase.getInstance(a).getCartItems(null).get(0).getItemId());
        assertEquals(View.GONE, a.giftAdapter.getView(1, null, a.giftListView).findViewById(R.id.iv_row_cart).getVisibility());

        a.findViewById(R.id.iv_coupon_regist).performClick();
        assertEquals(2, shadowOf(a).getNextStartedActivity().getIntExtra("registType", 0));
    }

    @Test
    public void cancelRegistrationAndRefreshHistoryCoupon() throws Exception {
        CouponMainActivity a = openGiftTab();
        a.giftAdapter.getView(0, null, a.giftListView).findViewById(R.id.iv_row_del).performClick();
        confirm(a.getString(R.string.info_confirm_regist_coupon_cancel));
        confirm(a.getString(R.string.info_completed_regist_coupon_cancel));
        // The cancelled gift leaves the current list, four rows down to three.
        waitFor(() -> a.gifts.size() == 3);
        JSONObject gift = server.data.getJSONArray("mobileGifts").getJSONObject(0);
        assertEquals("", gift.getString("memberNo"));

        a.subTabs.getTabAt(1).select();
        // Both the total and the loaded rows must reach 2 before rows of the history tab are
        // built.
        waitFor(() -> a.totalCount == 2 && a.gifts.size() == 2);
        a.giftAdapter.getView(1, null, a.giftListView).findViewById(R.id.iv_row_refresh_coupon).performClick();
        // Row 1's refresh finds no change and only says so; row 0's refresh reports a change, and
        // after it is confirmed the history reloads down to one gift.
        waitFor(() -> "변경된 내용이 없습니다.".equals(dialogMessage()));
        a.giftAdapter.getView(0, null, a.giftListView).findViewById(R.id.iv_row_refresh_coupon).performClick();
        confirm("쿠폰 상태가 변경되었습니다.");
        waitFor(() -> a.totalCount == 1);
        assertEquals("800011113333", a.gifts.get(0).getGiftNo());
    }
}
