/*
 * Drives the membership coupon list under Robolectric. A signed-in home screen's coupon shortcut
 * starts the list screen, and the test checks its first page. A scroll to the end loads the rest,
 * and the second sub tab swaps in its own coupons. Row and register clicks are checked by the
 * intents they start. The test waits on the activity's fields between steps because each list
 * arrives asynchronously.
 */
package com.order.kyochonchicken.coupon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.main.MainActivity;

public class CouponMainTest extends CouponTestBase {

    @Test
    public void membershipCoupons() throws Exception {
        signIn();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.ll_coupon).performClick();
        // The list screen is built from the intent the home click actually started, so it gets the
        // same extras the app sends.
        CouponMainActivity a = Robolectric.buildActivity(CouponMainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> a.couponAdapter != null);
        assertEquals(15, a.totalCount);
        assertEquals(10, a.coupons.size());
        assertEquals("CP03", a.coupons.get(0).getCouponId());
        ListView list = a.couponListView;
        for (int i = 0; i < a.coupons.size(); i++) a.couponAdapter.getView(i, null, list);
        assertEquals("양념치킨 3,000원 할인", ((TextView) a.couponAdapter.getView(0, null, list).findViewById(R.id.tv_row_title)).getText());

        // First visible 0 with 10 visible of 10 puts the last row on screen, so going idle asks
        // for the next page and the list grows from 10 to the 15 that totalCount promised.
        a.onScroll(list, 0, 10, 10);
        a.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> a.coupons.size() == 15);

        a.subTabs.getTabAt(1).select();
        waitFor(() -> a.totalCount == 2);
        assertEquals("CP13", a.coupons.get(0).getCouponId());
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CouponDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("500000000013", next.getStringExtra("couponNo"));

        a.findViewById(R.id.iv_coupon_regist).performClick();
        // The register button on the coupon tab sends registType 1; the same button on the gift
        // tab sends 2.
        assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("registType", 0));
    }
}
