package com.order.kyochonchicken.sidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.order.kyochonchicken.AppTestBase;
import com.order.kyochonchicken.base.KyochonApplication;
import com.order.kyochonchicken.coupon.CouponGiftRegistActivity;
import com.order.kyochonchicken.coupon.CouponMainActivity;
import com.order.kyochonchicken.empty.AppLinkSchemeActivity;
import com.order.kyochonchicken.event.EventDetailActivity;
import com.order.kyochonchicken.event.EventMainActivity;
import com.order.kyochonchicken.giftcard.GiftMainActivity;
import com.order.kyochonchicken.info.NoticeDetailActivity;
import com.order.kyochonchicken.info.NoticeMainActivity;
import com.order.kyochonchicken.intro.IntroActivity;
import com.order.kyochonchicken.intro.LoginActivity;
import com.order.kyochonchicken.main.MainActivity;
import com.order.kyochonchicken.menuinfo.MenuDetailActivity;
import com.order.kyochonchicken.menuinfo.MenuMainActivity;
import com.order.kyochonchicken.model.kyochon.ResponseBannerInfo;
import com.order.kyochonchicken.mypage.MobileGiftOrderDetailActivity;
import com.order.kyochonchicken.mypage.MyPageMainActivity;
import com.order.kyochonchicken.mypage.OrderListActivity;
import com.order.kyochonchicken.order.OrderMainActivity;
import com.order.kyochonchicken.point.PointMainActivity;
import com.order.kyochonchicken.stamp.StampMainActivity;
import com.order.kyochonchicken.webview.PaycoWebviewActivity;
import com.order.kyochonchicken.wellconn.TracerActivity;

import java.net.URLDecoder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import app.banner.BannerPageClickListener;
import app.link.SchemeLinkActivity;
import app.progress.AppHelpersKt;

public class LinkTest extends AppTestBase {

    /** Starts a link screen as another app's task (taskRoot) or over the running app, and gives what it opened. */
    static <T extends Activity> Intent open(Class<T> screen, Intent intent, boolean taskRoot) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        // The task-root flag is set before setup, since setup is when the screen is created and
        // decides where to go.
        shadowOf(controller.get()).setIsTaskRoot(taskRoot);
        T activity = controller.setup().get();
        // Every link screen must finish during setup, whatever it opens.
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        // the app-link screen first starts the traffic queue
        if (next != null && next.getComponent().getClassName().equals(TracerActivity.class.getName())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    static Intent link(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    static void check(Intent intent, Object[] expected) {
        // expected[0] labels the failure and expected[1] is the screen class; when present,
        // expected[2] and expected[3] are an extra's key and value, compared with equals, so a
        // Long 7L does not equal an Integer 7.
        assertEquals(String.valueOf(expected[0]), ((Class<?>) expected[1]).getName(), intent.getComponent().getClassName());
        if (expected.length > 2) assertEquals(String.valueOf(expected[0]), expected[3], intent.getExtras().get((String) expected[2]));
    }

    @Test
    public void eachSchemeLinkPathOpensItsScreen() throws Exception {
        signIn();
        // For example /event?idx=7 must open EventDetailActivity with keyId 7 as a long, while
        // /event without idx opens the event list on tab 0.
        Object[][] paths = {
                {"/main", MainActivity.class}, {"/menu", MenuMainActivity.class},
                {"/menu?idx=M100", MenuDetailActivity.class, "intentKeyItemId", "M100"}, {"/stamp", StampMainActivity.class},
                {"/event_coupon?idx=EC1", CouponGiftRegistActivity.class, "coupon", "EC1"},
                {"/event", EventMainActivity.class, "tabIndex", 0}, {"/event?idx=7", EventDetailActivity.class, "keyId", 7L},
                {"/coupon", CouponMainActivity.class}, {"/gift", OrderListActivity.class, "intentKeyTabIndex", 1},
                {"/gift?idx=G1", MobileGiftOrderDetailActivity.class, "orderNo", "G1"}, {"/point", PointMainActivity.class},
                {"/mypage", MyPageMainActivity.class}, {"/order", OrderListActivity.class, "intentKeyTabIndex", 0},
                {"/order?idx=R1", PaycoWebviewActivity.class, "orderNo", "R1"}, {"/notice", NoticeMainActivity.class},
                {"/notice?idx=2", NoticeDetailActivity.class, "keyId", 2L},
                {"/packaging", OrderMainActivity.class, "intentKeyTabIndex", 1},
                {"/delivery", OrderMainActivity.class, "intentKeyTabIndex", 0}, {"/login", LoginActivity.class}};
        for (Object[] path : paths) {
            // Each path is opened over the running app, not as a task root.
            check(open(SchemeLinkActivity.class, link("orderapp://order" + path[0]), false), path);
        }
    }

    @Test
    public void aPushTapStartingTheAppOpensItsScreenAfterTheLaunch() throws Exception {
        signIn();
        Intent tap = new Intent().putExtra("pushTypeKey", "EVENT").putExtra("referenceValueKey", (String) null);
        assertEquals(IntroActivity.class.getName(), open(SchemeLinkActivity.class, tap, true).getComponent().getClassName());
        assertEquals("orderapp://order/event", KyochonApplication.instance.deeplinkUri.toString());
        // the launch ends on the home screen, which hands the link on once its data is loaded
        MainActivity main = SideMenuTest.home();
        // The home screen hands the link on only after its data has loaded, so the test waits for
        // a started screen.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(EventMainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The link is cleared once it has been handed on.
        assertNull(KyochonApplication.instance.deeplinkUri);
    }

    @Test
    public void loggedOutALinkWaitsForTheLogin() {
        // Signed out, the coupon link opens LoginActivity and is kept for after the login.
        Intent next = open(SchemeLinkActivity.class, link("orderapp://order/coupon"), false);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("orderapp://order/coupon", KyochonApplication.instance.deeplinkUri.toString());
    }

    @Test
    public void appLinksAndBranchLinksOpenTheirScreens() throws Exception {
        signIn();
        // An app link's path opens its screen as a scheme path would; /open with key event and id
        // 5 becomes MainActivity with applinkurl /event?idx=5 and the applink flag, leaving the
        // final screen to the home screen.
        check(open(AppLinkSchemeActivity.class, link("https://app.brand.example/point"), false), new Object[] {"app link", PointMainActivity.class});
        Intent branch = open(AppLinkSchemeActivity.class, link("https://app.brand.example/open?key=event&id=5"), false);
        check(branch, new Object[] {"branch", MainActivity.class, "applinkurl", "/event?idx=5"});
        assertTrue(branch.getBooleanExtra("applink", false));
    }

    @Test
    public void aLaunchWithoutDataEndsTheScreen() {
        // With no data neither screen starts anything, though both still finish, as open asserts.
        assertNull(open(SchemeLinkActivity.class, new Intent(), false));
        assertNull(open(AppLinkSchemeActivity.class, new Intent(), false));
    }

    /**
     * linkAppContCd and linkWebUrl both carry target, so one helper serves screen and web banners;
     * the tests use linkType A for screens and W for web pages.
     */
    static ResponseBannerInfo banner(String linkType, String appType, String target) throws Exception {
        return new ResponseBannerInfo(new JSONObject().put("linkType", linkType).put("linkAppType", appType)
                .put("linkAppContCd", target).put("linkWebType", "N").put("linkWebUrl", target));
    }

    @Test
    public void bannerLinksOpenTheirScreens() throws Exception {
        signIn();
        MainActivity main = SideMenuTest.home();
        Object[][] banners = {
                {"EVENT", EventDetailActivity.class, "keyId", 7L, "7"}, {"EVENT", EventMainActivity.class, null, null, ""},
                {"NOTICE", NoticeDetailActivity.class, "keyId", 2L, "2"}, {"NOTICE", NoticeMainActivity.class, null, null, ""},
                {"MENU", MenuDetailActivity.class, "intentKeyItemId", "M100", "M100"}, {"MENU", MenuMainActivity.class, null, null, ""},
                {"DELIVERY_ORDER", OrderMainActivity.class, "intentKeyTabIndex", 0, ""},
                {"PACKAGING_ORDER", OrderMainActivity.class, "intentKeyTabIndex", 1, ""},
                {"STAMP_LIST", StampMainActivity.class, null, null, ""}, {"POINT_LIST", PointMainActivity.class, null, null, ""},
                {"MEMBERSHIP_COUPON", CouponMainActivity.class, "tabIndex", 0, ""},
                {"MOBILE_COUPON", CouponMainActivity.class, "tabIndex", 1, ""},
                {"EVENT_COUPON", CouponGiftRegistActivity.class, null, null, ""},
                {"GIFT_MOBILE", GiftMainActivity.class, "tabIndex", 0, ""}, {"GIFT_PAPER", GiftMainActivity.class, "tabIndex", 1, ""}};
        for (Object[] b : banners) {
            while (shadowOf(main).getNextStartedActivity() != null) ;
            // The loop first drains every screen already started, so check sees only this
            // banner's; an empty target opens the list screen and a non-empty one the detail, so
            // EVENT with 7 gives EventDetailActivity with keyId 7L.
            main.openBannerLink(banner("A", (String) b[0], (String) b[4]), false);
            // Rows without an extra key are cut down to label and class before check.
            check(shadowOf(main).getNextStartedActivity(), b[2] == null ? new Object[] {b[0], b[1]} : b);
        }
        // the home pager's own banners, the data file's: a tap opens each one's screen
        waitFor(() -> main.bannerList != null && main.bannerList.size() == 3);
        Class<?>[] opened = {PointMainActivity.class, CouponMainActivity.class, OrderMainActivity.class};
        for (int i = 0; i < opened.length; i++) {
            new BannerPageClickListener(main).onPageClick(main.bannerPager, i);
            assertEquals(opened[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }

        String page = "https://www.example.com/event/view.do?member=";
        // With false, the web banner's address is opened unchanged.
        main.openBannerLink(banner("W", null, page), false);
        assertEquals(page, shadowOf(main).getNextStartedActivity().getDataString());
        // With true, the member's data is appended to the address, AES-encrypted and URL-encoded.
        main.openBannerLink(banner("W", null, page), true);
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The test takes the part after page, URL-decodes and decrypts it, and reads the member
        // number and name back as JSON.
        String member = AppHelpersKt.decryptAes(URLDecoder.decode(browser.getDataString().substring(page.length()), "UTF-8"),
                "YOUR_AES256_KEY_PLACEHOLDER_HERE", "YOUR_IV_16_BYTES");
        assertEquals("100000001", new JSONObject(member).getString("memberNo"));
        assertEquals("홍길동", new JSONObject(member).getString("memberNm"));
    }
}
