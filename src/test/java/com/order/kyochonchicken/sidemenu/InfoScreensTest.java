/*
 * Checks the information screens against the test server: the paged notice list and one notice's
 * detail, the empty notice case, usage guides and a guide's images, the push settings screen both
 * signed in and refused, and each terms web page by its type. Each test builds its activity with
 * Robolectric and waits until the server's answer has reached the views before asserting.
 */
package com.order.kyochonchicken.sidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.order.kyochonchicken.AppTestBase;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.info.NoticeDetailActivity;
import com.order.kyochonchicken.info.NoticeMainActivity;
import com.order.kyochonchicken.info.UseInfoActivity;
import com.order.kyochonchicken.info.UseInfoDetailActivity;
import com.order.kyochonchicken.mypage.SettingActivity;
import com.order.kyochonchicken.webview.KyochonWebviewActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

public class InfoScreensTest extends AppTestBase {

    @Test
    public void noticesArePagedAndOneOpensByItsId() throws Exception {
        NoticeMainActivity list = Robolectric.buildActivity(NoticeMainActivity.class).setup().get();
        // The first page holds ten notices, newest first: the server has twelve, so the top one is
        // number 12.
        waitFor(() -> list.noticeList.size() == 10);
        assertEquals("공지사항 12", list.noticeList.get(0).getTitle());
        // the list stops scrolling at its end: the next page is appended
        list.onScroll(list.listView, 0, 10, 10);
        // onScroll with first item 0, ten visible and ten in total marks the end of the list, and
        // the idle state then asks for the next page.
        list.onScrollStateChanged(list.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list.noticeList.size() == 12);
        // Another idle state, once nothing is left to load, leaves pageNumber at 2.
        list.onScrollStateChanged(list.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(2, list.pageNumber);

        // Position 11 is the last and oldest notice; its id 1 is passed as the long extra keyId.
        list.listView.performItemClick(null, 11, 11);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(1L, open.getLongExtra("keyId", 0));
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, open).setup().get();
        waitFor(() -> text(detail, R.id.tv_title).equals("공지사항 1"));
        assertEquals("2025.01.01", text(detail, R.id.tv_date));
        // The notice body is loaded into the web view as data, not fetched from an address.
        assertEquals("<p>공지사항 1 내용</p>", shadowOf((WebView) detail.findViewById(R.id.wv)).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void noNoticesShowTheEmptyView() throws Exception {
        // With an empty notices array the server returns no notices.
        server.data.put("notices", new JSONArray());
        NoticeMainActivity list = Robolectric.buildActivity(NoticeMainActivity.class).setup().get();
        waitFor(() -> list.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.listView.getVisibility());
    }

    @Test
    public void usageGuidesListAndOneOpensByItsCode() throws Exception {
        UseInfoActivity list = Robolectric.buildActivity(UseInfoActivity.class).setup().get();
        waitFor(() -> list.titles.size() == 3);
        // Position 1 is the coupon guide, which the detail screen opens by its code string.
        list.listView.performItemClick(null, 1, 1);
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals("coupon", open.getStringExtra("useInfoCode"));
        UseInfoDetailActivity detail = Robolectric.buildActivity(UseInfoDetailActivity.class, open).setup().get();
        waitFor(() -> text(detail, R.id.v_nav_center).equals("쿠폰 이용안내"));
        // The detail adds one view per guide picture, and this guide has one.
        assertEquals(1, ((LinearLayout) detail.findViewById(R.id.ll_img)).getChildCount());
        showsPicture(((LinearLayout) detail.findViewById(R.id.ll_img)).getChildAt(0));
    }

    @Test
    public void settingsShowAndChangeThePushConsent() throws Exception {
        signIn();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The push flag arrives on and the ad flag off; clicking the ad box sends the change,
        // which the server records as adReceiveYn Y while nightReceiveYn stays N.
        waitFor(() -> setting.pushCheck.isChecked());
        assertFalse(setting.adCheck.isChecked());
        setting.adCheck.performClick();
        waitFor(() -> "Y".equals(server.data.optJSONObject("pushConfig").optString("adReceiveYn")));
        assertEquals("N", server.data.getJSONObject("pushConfig").getString("nightReceiveYn"));
        assertTrue(setting.adCheck.isChecked());
    }

    @Test
    public void settingsRefusedByTheMembershipShowItsMessage() throws Exception {
        // Without signIn the server refuses the settings request; its message is shown in a dialog
        // and the boxes stay unchecked.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        waitFor(() -> dialog() != null);
        assertEquals("잘못된 요청입니다.", dialogMessage());
        assertFalse(setting.pushCheck.isChecked());
    }

    @Test
    public void eachTermsPageHasItsAddressAndTitle() throws Exception {
        // Each row gives the type extra, the path loaded from the test server and the title string
        // resource.
        Object[][] pages = {
                {2, "/customer/privacy.do", R.string.title_useinfo_agree_1}, {3, "/customer/agree.do", R.string.title_useinfo_agree_2},
                {4, "/customer/marketingUsage.do", R.string.title_useinfo_agree_3},
                {5, "/customer/locationBasedService.do", R.string.title_useinfo_agree_4},
                {8, "/customer/cctvInformation.do", R.string.title_useinfo_agree_5},
                {9, "/customer/personalLocationInformation.do", R.string.title_location_policy},
                {10, "/customer/locationInformation.do", R.string.title_location_terms}};
        for (Object[] page : pages) {
            Intent intent = new Intent().putExtra("type", (Integer) page[0]);
            KyochonWebviewActivity web = Robolectric.buildActivity(KyochonWebviewActivity.class, intent).setup().get();
            // loaded gives the address the web view was told to load and served the page the test
            // server returned; the title must appear in that page and in the navigation bar.
            assertEquals(server.url() + page[1], loaded(web.webView));
            assertTrue(served(web.webView).contains(web.getString((Integer) page[2])));
            assertEquals(web.getString((Integer) page[2]), text(web, R.id.v_nav_center));
        }
    }
}
