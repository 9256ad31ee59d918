/*
 * Covers the event screens. These are the list with its current and ended tabs, the detail screen
 * whose button leads to an app screen, a web page or the winners, and the winner page's won or
 * not-won message. The home screen's links into events and points are covered too. Screens are
 * opened with start or clickOpens, and the checks read the intents they start. waitFor polls until
 * each asynchronous load has filled the screen's fields.
 */
package com.order.kyochonchicken.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.order.kyochonchicken.AppTestBase;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.main.MainActivity;
import com.order.kyochonchicken.point.PointMainActivity;
import com.order.kyochonchicken.stamp.StampMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class EventTest extends AppTestBase {

    /**
     * Takes a long so the extra is stored as a long; getLongExtra on an int extra would return its
     * default instead.
     */
    static Intent keyId(long id) {
        return new Intent().putExtra("keyId", id);
    }

    @Test
    public void eventListPagesBothTabsAndOpensWinners() throws Exception {
        signIn();
        EventMainActivity a = start(EventMainActivity.class, new Intent());
        waitFor(() -> a.eventList.size() == 5);
        showsPicture(a.adapter.getView(0, null, a.listView).findViewById(R.id.iv_row_img));
        // six events run now (one starts next season): five a page, the rest on scrolling to the end
        assertEquals(6, a.totalCount);
        // First visible 0 with 5 visible of 5 puts the last row on screen, so going idle loads the
        // next page and the list reaches all six events.
        a.onScroll(a.listView, 0, 5, 5);
        a.onScrollStateChanged(a.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> a.eventList.size() == 6);
        shadowOf(a.listView).performItemClick(0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(EventDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first row's event has id 1, passed on as keyId.
        assertEquals(1L, detail.getLongExtra("keyId", 0));

        a.tabLayout.getTabAt(1).select();
        // The ended tab holds three events.
        waitFor(() -> a.totalCount == 3);
        View won = a.adapter.getView(0, null, a.listView);
        assertEquals("겨울 경품 추첨", ((TextView) won.findViewById(R.id.tv_row_title)).getText().toString());
        // Row 2 of the ended tab has no winner button; row 0's button opens the winner page for
        // event 7.
        assertEquals(View.GONE, a.adapter.getView(2, null, a.listView).findViewById(R.id.tv_btn_row_winner).getVisibility());
        won.findViewById(R.id.tv_btn_row_winner).performClick();
        Intent winners = shadowOf(a).getNextStartedActivity();
        assertEquals(EventWinnerActivity.class.getName(), winners.getComponent().getClassName());
        assertEquals(7L, winners.getLongExtra("keyId", 0));
    }

    @Test
    public void tabIndexExtraSelectsTheEndedTab() {
        // The tabIndex extra selects the ended tab at start, so its three events load without a
        // tab click.
        EventMainActivity a = start(EventMainActivity.class, new Intent().putExtra("tabIndex", 1));
        waitFor(() -> a.totalCount == 3);
        assertEquals(1, a.tabLayout.getSelectedTabPosition());
    }

    @Test
    public void detailShowsEventAndFollowsItsLink() throws Exception {
        signIn();
        EventDetailActivity a = start(EventDetailActivity.class, keyId(1));
        waitFor(() -> a.eventInfo != null);
        assertEquals("스탬프 두 배 적립", a.titleView2.getText().toString());
        assertEquals("2024.01.01 ~ 2099.12.31", a.dateView.getText().toString());
        // The event body goes into the WebView as data rather than by URL, so the text of the last
        // loadDataWithBaseURL call is checked.
        assertTrue(shadowOf(a.webView).getLastLoadDataWithBaseURL().data.contains("두 개씩"));
        assertEquals("스탬프 보러 가기", a.eventButton.getText().toString());
        // Event 1's button opens the stamp screen inside the app.
        a.eventButton.performClick();
        assertEquals(StampMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // a web link carries the signed-in member's data after the address
        EventDetailActivity web = start(EventDetailActivity.class, keyId(2));
        waitFor(() -> web.eventInfo != null);
        assertEquals(web.getString(R.string.btn_go_event), web.eventButton.getText().toString());
        web.eventButton.performClick();
        String url = shadowOf(web).getNextStartedActivity().getDataString();
        // Only the address prefix and a length above 60 are asserted, which is enough to show that
        // data follows the p= parameter.
        assertTrue(url, url.startsWith("https://main.shop.example/promotion/spring?p=") && url.length() > 60);

        EventDetailActivity ended = start(EventDetailActivity.class, keyId(7));
        waitFor(() -> ended.eventInfo != null);
        // Event 7 has ended, so its button reads as the see-winner label and starts the winner
        // page with the same id.
        assertEquals(ended.getString(R.string.title_see_winner), ended.eventButton.getText().toString());
        ended.eventButton.performClick();
        assertEquals(7L, shadowOf(ended).getNextStartedActivity().getLongExtra("keyId", 0));
    }

    @Test
    public void winnerPageTellsWhetherIWon() throws Exception {
        signIn();
        EventWinnerActivity a = start(EventWinnerActivity.class, keyId(7));
        waitFor(() -> a.eventInfo != null);
        // The winner page loads the server's winners page with idx set to the event id.
        assertEquals(server.url() + "/web/event/winners?idx=7", shadowOf(a.webView).getLastLoadedUrl());
        a.eventButton.performClick();
        // The member won event 7 and gets its message; event 8 below gives the not-won message
        // instead.
        assertEquals("축하합니다! 치킨 기프티콘에 당첨되었습니다.", dialogMessage());

        EventWinnerActivity lost = start(EventWinnerActivity.class, keyId(8));
        waitFor(() -> lost.eventInfo != null);
        lost.eventButton.performClick();
        assertEquals(lost.getString(R.string.info_event_not_win_info), dialogMessage());
    }

    @Test
    public void homeAndSideMenuOpenEventsAndPoints() throws Exception {
        signIn();
        MainActivity home = start(MainActivity.class, new Intent());
        // Two entry points lead to events (bottom menu, side menu) and two to points (home
        // shortcut, side menu).
        assertEquals(EventMainActivity.class.getName(), clickOpens(home, R.id.ll_bottom_menu_3).getComponent().getClassName());
        assertEquals(EventMainActivity.class.getName(), clickOpens(home, R.id.tv_left_menu_event).getComponent().getClassName());
        assertEquals(PointMainActivity.class.getName(), clickOpens(home, R.id.ll_point).getComponent().getClassName());
        assertEquals(PointMainActivity.class.getName(), clickOpens(home, R.id.tv_left_menu_point).getComponent().getClassName());
    }

    @Test
    public void winnerScreenWithoutEventEnds() {
        // Android runs no further steps of a screen that finishes in onCreate
        EventWinnerActivity a = Robolectric.buildActivity(EventWinnerActivity.class, new Intent()).create().get();
        assertTrue(a.isFinishing());
        assertNull(a.webView);
    }
}
