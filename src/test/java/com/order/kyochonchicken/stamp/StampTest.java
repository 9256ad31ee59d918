/*
 * Tests the stamp card screen against the server's JSON data: the board, each stamp's own expiry,
 * refresh, and the history tab with paging and a coupon link. openCard signs in, builds
 * StampMainActivity and waits until the stamping info has loaded and the board has rows. Tests
 * change server.data before an action so that the next request sees the change. inDays formats
 * today shifted by a number of days, so the expected dates follow the current clock.
 */
package com.order.kyochonchicken.stamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.order.kyochonchicken.AppTestBase;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.coupon.CouponMainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.prefs.AppUtils;

public class StampTest extends AppTestBase {

    static JSONObject card() throws Exception {
        // Returns the live JSONObject, so puts and removes made on it change what the server
        // answers to later requests.
        return server.data.getJSONObject("stampCards").getJSONObject("100000001");
    }

    static String inDays(int days, String pattern) {
        // A negative count gives a past date, as the history test does with -2.
        return new SimpleDateFormat(pattern).format(AppUtils.addToDate(new Date(), days, 'D'));
    }

    static StampMainActivity openCard() throws Exception {
        signIn();
        StampMainActivity a = Robolectric.buildActivity(StampMainActivity.class).setup().get();
        // Both conditions are needed: the loaded info alone does not mean the board rows have been
        // added yet.
        waitFor(() -> a.stampingInfos != null && a.stampPanLayout.getChildCount() > 0);
        return a;
    }

    @Test
    public void cardShowsBoardAndEachStampsOwnExpiry() throws Exception {
        StampMainActivity a = openCard();
        // seven stamps still valid (one has expired) toward a goal of ten
        assertEquals("치킨 스탬프", a.stampNameView.getText().toString());
        assertEquals("7", a.stampCountView.getText().toString());
        assertEquals("10", a.stampGoalCountView.getText().toString());
        assertEquals("치킨 한 마리 쿠폰", a.stampGoalNameView.getText().toString());
        assertEquals(2, a.noticeLayout.getChildCount());
        // Ten slots in two rows of five: seven valid stamps fill the first row and the first two
        // slots of the second, so in that row child 1 (the seventh stamp) is clickable and child 2
        // (an empty slot) is not.
        assertEquals(2, a.stampPanLayout.getChildCount());
        LinearLayout first = (LinearLayout) a.stampPanLayout.getChildAt(0), second = (LinearLayout) a.stampPanLayout.getChildAt(1);
        assertEquals(5, first.getChildCount());
        assertTrue(second.getChildAt(1).hasOnClickListeners());
        assertTrue(!second.getChildAt(2).hasOnClickListeners());

        // the oldest valid stamp was saved 150 days ago for 180 days, the next 90 days ago
        first.getChildAt(0).performClick();
        // 180 valid days minus 150 days since saving leaves 30, hence the expected expiry of
        // inDays(30).
        assertEquals(View.VISIBLE, a.dataBox.getVisibility());
        assertTrue(a.dataBox.getText().toString().endsWith(inDays(30, "yyyy년 M월 d일")));
        // A second click on the same stamp hides the box again.
        first.getChildAt(0).performClick();
        assertEquals(View.GONE, a.dataBox.getVisibility());
        // Another stamp replaces the text: 180 minus 90 days since saving leaves 90 days.
        first.getChildAt(1).performClick();
        assertTrue(a.dataBox.getText().toString().endsWith(inDays(90, "yyyy년 M월 d일")));
    }

    @Test
    public void refreshReloadsTheCardAndReplacesItsHeader() throws Exception {
        StampMainActivity a = openCard();
        // Recorded so the test can show that a refresh replaces the header instead of adding a
        // second one.
        int views = a.topLayout.getChildCount();
        // A stamp saved today and valid for 180 days, which should raise the count from 7 to 8
        // after the reload.
        card().getJSONArray("stamps").put(new JSONObject().put("daysAgo", 0).put("validDays", 180));
        a.findViewById(R.id.iv_refresh).performClick();
        waitFor(() -> "8".equals(a.stampCountView.getText().toString()));
        assertEquals(views, a.topLayout.getChildCount());
    }

    @Test
    public void historyOfAMemberWithoutACardIsEmpty() throws Exception {
        StampMainActivity a = openCard();
        // the card is gone: the history is refused
        server.data.getJSONObject("stampCards").remove("100000001");
        // The card is removed only after it has loaded, so only the history request meets the
        // missing card.
        a.tabLayout.getTabAt(1).select();
        // The adapter is set even when the request is refused, so it marks the end of loading
        // before the empty view is checked.
        waitFor(() -> a.adapter != null);
        assertEquals(View.VISIBLE, a.emptyView.getVisibility());
    }

    @Test
    public void historyListsLastYearPagedWithCouponLink() throws Exception {
        // Ten extra saves, 100 to 109 days old and all within the last year, added before sign-in
        // so that the first history request already counts them.
        JSONArray trades = card().getJSONArray("trades");
        for (int i = 0; i < 10; i++) {
            trades.put(new JSONObject().put("daysAgo", 100 + i).put("saveType", "SAVE").put("tradeStampCount", 1).put("couponIssueCount", 0));
        }
        signIn();
        ActivityController<StampMainActivity> screen = Robolectric.buildActivity(StampMainActivity.class).setup();
        StampMainActivity a = screen.get();
        waitFor(() -> a.stampingInfos != null);
        a.tabLayout.getTabAt(1).select();
        waitFor(() -> a.trades != null);
        // fifteen trades in the last year (one is older), ten a page
        assertEquals(15, a.totalCount);
        assertEquals(10, a.trades.size());
        // Position 0 is the newest trade: a one-stamp save from two days ago, shown as "+1" with
        // the date prefix and with its coupon icon hidden.
        View saved = a.adapter.getView(0, null, a.listView);
        assertEquals("+1", ((TextView) saved.findViewById(R.id.tv_row_score)).getText().toString());
        assertEquals(a.getString(R.string.prefix_date) + inDays(-2, "yyyy.MM.dd"), ((TextView) saved.findViewById(R.id.tv_row_date)).getText().toString());
        assertEquals(View.INVISIBLE, saved.findViewById(R.id.iv_coupon_make).getVisibility());
        // Position 3 is a deduction of ten stamps; its coupon icon is the one that opens the
        // coupon screen.
        View used = a.adapter.getView(3, null, a.listView);
        assertEquals("10", ((TextView) used.findViewById(R.id.tv_row_score)).getText().toString());
        assertEquals(a.getString(R.string.txt_deduction), ((TextView) used.findViewById(R.id.tv_row_title)).getText().toString());
        used.findViewById(R.id.iv_coupon_make).performClick();
        Intent coupons = shadowOf(a).getNextStartedActivity();
        assertEquals(CouponMainActivity.class.getName(), coupons.getComponent().getClassName());

        // 0 + 10 visible equals 10 total, so the end of the list is reported; the idle state then
        // loads the remaining five of fifteen.
        a.onScroll(a.listView, 0, 10, 10);
        a.onScrollStateChanged(a.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> a.trades.size() == 15);

        // back from the coupons the history is read again from its first page
        screen.pause().resume();
        // The pause and resume restart the history at its first page; once the loading dialog
        // closes, only that page of ten is held.
        waitFor(() -> !a.loadingDialog.isShowing());
        assertEquals(10, a.trades.size());
    }
}
