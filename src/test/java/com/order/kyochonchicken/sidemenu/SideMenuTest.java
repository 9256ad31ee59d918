/*
 * Checks the home screen's left drawer: when signed in it shows the member's name and grade and
 * each entry starts its screen with the expected extras, and when signed out an entry leads on to
 * the login screen. home builds MainActivity, openSideMenu clicks the nav-left button and idles
 * the main looper so the drawer has opened before any entry is tapped. tap first drains every
 * intent started earlier, so the intent it returns belongs to that one click.
 */
package com.order.kyochonchicken.sidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.order.kyochonchicken.AppTestBase;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.coupon.CouponMainActivity;
import com.order.kyochonchicken.event.EventMainActivity;
import com.order.kyochonchicken.info.NoticeMainActivity;
import com.order.kyochonchicken.info.UseInfoActivity;
import com.order.kyochonchicken.intro.LoginActivity;
import com.order.kyochonchicken.main.MainActivity;
import com.order.kyochonchicken.main.PushListActivity;
import com.order.kyochonchicken.menuinfo.MenuMainActivity;
import com.order.kyochonchicken.mypage.MyPageMainActivity;
import com.order.kyochonchicken.mypage.SettingActivity;
import com.order.kyochonchicken.order.OrderMainActivity;
import com.order.kyochonchicken.point.PointMainActivity;
import com.order.kyochonchicken.store.StoreMainActivity;
import com.order.kyochonchicken.webview.KyochonWebviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class SideMenuTest extends AppTestBase {

    /** The home screen. */
    static MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the home screen's left drawer, as the nav-left tap does. */
    static MainActivity openSideMenu() {
        MainActivity main = home();
        main.findViewById(R.id.iv_nav_left).performClick();
        // Runs the work the click posted, such as opening the drawer, before the tests look up the
        // drawer's views.
        ShadowLooper.idleMainLooper();
        return main;
    }

    static Intent tap(MainActivity main, int id) {
        while (shadowOf(main).getNextStartedActivity() != null) ;
        return clickOpens(main, id);
    }

    @Test
    public void showsTheMembershipSummaryAndOpensEachEntry() throws Exception {
        signIn();
        MainActivity main = openSideMenu();
        TextView grade = main.findViewById(R.id.tv_left_menu_grade_nm);
        // The grade is filled in asynchronously after sign-in, so it is polled first; the name is
        // checked only after that wait.
        waitFor(() -> "VIP".equals(grade.getText().toString()));
        assertEquals("홍길동", ((TextView) main.findViewById(R.id.tv_left_menu_nm)).getText().toString());

        Object[][] entries = {
                {R.id.iv_left_menu_mypage, MyPageMainActivity.class}, {R.id.iv_left_menu_push, PushListActivity.class},
                {R.id.tv_left_menu_point, PointMainActivity.class}, {R.id.tv_left_menu_coupon, CouponMainActivity.class},
                {R.id.tv_left_menu_menu, MenuMainActivity.class}, {R.id.tv_left_menu_store, StoreMainActivity.class},
                {R.id.tv_left_menu_event, EventMainActivity.class}, {R.id.tv_left_menu_notice, NoticeMainActivity.class},
                {R.id.tv_left_menu_use_info, UseInfoActivity.class}, {R.id.tv_left_menu_setting, SettingActivity.class}};
        // Each pair is a view id and the activity its click must start; only the component class
        // is compared, not the extras.
        for (Object[] entry : entries) {
            assertEquals(((Class<?>) entry[1]).getName(), tap(main, (Integer) entry[0]).getComponent().getClassName());
        }
        // The pick-up entry opens the order screen on tab 1; the default of -1 makes a missing
        // extra fail the check.
        Intent packing = tap(main, R.id.ll_left_menu_packing);
        assertEquals(OrderMainActivity.class.getName(), packing.getComponent().getClassName());
        assertEquals(1, packing.getIntExtra("intentKeyTabIndex", -1));

        // Each term link opens the web view screen, and its int "type" extra selects the document;
        // the default of 0 appears in no pair, so a missing extra fails.
        int[][] terms = {{R.id.tv_left_menu_user_info_policy, 2}, {R.id.tv_left_menu_video_info_policy, 8},
                {R.id.tv_left_menu_privite_location_policy, 9}, {R.id.tv_left_menu_location_terms, 10}};
        for (int[] term : terms) {
            Intent intent = tap(main, term[0]);
            assertEquals(KyochonWebviewActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(term[1], intent.getIntExtra("type", 0));
        }

        // The company info entry hands an ACTION_VIEW intent with a fixed address to another app
        // instead of opening an app screen.
        Intent company = tap(main, R.id.tv_left_menu_company_info);
        assertEquals(Intent.ACTION_VIEW, company.getAction());
        assertEquals("https://www.ftc.go.kr/bizCommPop.do?wrkr_no=5138116574", company.getDataString());

        // the gift shop stays shut until the device id is ready: a message instead of the screen
        assertEquals(null, tap(main, R.id.tv_left_menu_gift_buy));
        assertTrue(dialog().isShowing());
    }

    @Test
    public void loggedOutAnEntryOffersTheLogin() throws Exception {
        // No signIn here, so the drawer is used while signed out.
        MainActivity main = openSideMenu();
        Intent point = tap(main, R.id.tv_left_menu_point);
        // Built from the intent the drawer produced, so the screen starts as if it had been
        // launched from the menu.
        PointMainActivity screen = Robolectric.buildActivity(PointMainActivity.class, point).setup().get();
        // peek leaves the intent queued, so getNextStartedActivity on the next line can still read
        // it.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
