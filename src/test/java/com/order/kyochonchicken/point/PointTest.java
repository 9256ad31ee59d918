/*
 * Checks the point screen against the server's point account for member 100000001. The first test
 * adds earning entries dated relative to today. It then checks the balance, the amount expiring by
 * month end, the first rows of the one-month history, the counts for the other two periods, and
 * paging of the twelve-month history. The second test removes the account and expects a zero
 * balance and the empty view in place of the list.
 */
package com.order.kyochonchicken.point;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.order.kyochonchicken.AppTestBase;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.info.UseInfoDetailActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import app.prefs.AppUtils;

public class PointTest extends AppTestBase {

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Builds a PLUS earning of point points, earned daysAgo days before today and valid for
     * validDays days.
     */
    static JSONObject earned(int daysAgo, int point, int validDays) throws Exception {
        return new JSONObject().put("daysAgo", daysAgo).put("pointTradeMark", "PLUS").put("pointTradeTypeName", "적립")
                .put("detailTradeReasonName", "이벤트 적립").put("tradePoint", point).put("validDays", validDays);
    }

    @Test
    public void pointsShowBalanceExpiringAndHistoryByPeriod() throws Exception {
        signIn();
        // 100 P end today and count as expiring this month, 400 P end on the 1st of next month and don't
        Calendar c = Calendar.getInstance();
        // Days left in the month: on the 10th of a 30-day month, daysLeft is 20.
        int daysLeft = c.getActualMaximum(Calendar.DAY_OF_MONTH) - c.get(Calendar.DAY_OF_MONTH);
        JSONArray trades = server.data.getJSONObject("pointAccounts").getJSONObject("100000001").getJSONArray("trades");
        // With daysLeft 20, the 400 P entry (earned 200 days ago, 221 valid days) ends 21 days
        // ahead, on the 1st of next month. The 100 P entry's 200 days end today.
        trades.put(earned(200, 100, 200)).put(earned(200, 400, 201 + daysLeft));
        // Eight 10 P entries, 210 to 217 days old with one valid day each, expired long ago. They
        // add nothing to the expiring amount but still fall within the twelve-month history.
        for (int i = 0; i < 8; i++) trades.put(earned(210 + i, 10, 1));
        PointMainActivity a = Robolectric.buildActivity(PointMainActivity.class).setup().get();
        waitFor(() -> a.adapter != null);
        assertEquals("홍길동", text(a.getWindow().getDecorView(), R.id.tv_member_nm));
        assertEquals("6,500 P", text(a.getWindow().getDecorView(), R.id.tv_total_point));
        assertEquals("100 P", text(a.getWindow().getDecorView(), R.id.tv_point_expire));
        // c is moved to the month's last day, the date the expiring label is based on; daysLeft
        // was already taken from it.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        assertEquals(a.getString(R.string.title_point_will_expired) + "\n(" + new SimpleDateFormat("yyyy.MM.dd").format(c.getTime())
                + " " + a.getString(R.string.suffix_based) + ")", text(a.getWindow().getDecorView(), R.id.tv_expire_date));

        // one month: earned 3 days ago, used 10 days ago
        assertEquals(2, a.totalCount);
        View row = a.adapter.getView(0, null, a.listView);
        assertEquals("강남점", text(row, R.id.tv_row_store_nm));
        assertEquals("적립 (주문 적립)", text(row, R.id.tv_row_point_type));
        assertEquals("+1,500 P", text(row, R.id.tv_row_point));
        SimpleDateFormat yy = new SimpleDateFormat("yy.MM.dd");
        assertEquals(a.getString(R.string.prefix_date) + " " + yy.format(AppUtils.addToDate(new Date(), -3, 'D')), text(row, R.id.tv_row_point_date));
        // The row's end date, 362 days ahead, is 365 days after its earning date three days ago.
        assertEquals(yy.format(AppUtils.addToDate(new Date(), 362, 'D')) + " " + a.getString(R.string.expired), text(row, R.id.tv_row_extinction));
        assertEquals("-1,000 P", text(a.adapter.getView(1, null, a.listView), R.id.tv_row_point));

        a.tabLayout.getTabAt(1).select();
        waitFor(() -> a.totalCount == 3);
        // twelve months: 4 of the data file and 10 added, 10 a page
        a.tabLayout.getTabAt(2).select();
        waitFor(() -> a.totalCount == 14);
        assertEquals(10, a.pointList.size());
        // onScroll with first item 0, 10 visible and 10 in total reports the list's end. Going
        // idle then loads the next page, bringing the list from 10 entries to 14.
        a.onScroll(a.listView, 0, 10, 10);
        a.onScrollStateChanged(a.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> a.pointList.size() == 14);

        a.findViewById(R.id.iv_info).performClick();
        Intent info = shadowOf(a).getNextStartedActivity();
        assertEquals(UseInfoDetailActivity.class.getName(), info.getComponent().getClassName());
        // The info button opens the use-info page with code "point".
        assertEquals("point", info.getStringExtra("useInfoCode"));
    }

    @Test
    public void refusedRepliesShowTheEmptyView() throws Exception {
        signIn();
        // Without the member's account, the server refuses the point requests.
        server.data.getJSONObject("pointAccounts").remove("100000001");
        PointMainActivity a = Robolectric.buildActivity(PointMainActivity.class).setup().get();
        waitFor(() -> a.adapter != null);
        assertEquals("0 P", text(a.getWindow().getDecorView(), R.id.tv_total_point));
        assertEquals(View.VISIBLE, a.emptyView.getVisibility());
        assertEquals(View.GONE, a.listView.getVisibility());
    }
}
