/*
 * Robolectric tests of the home screen. The first test signs in, seeds two cart rows straight into
 * the cart database and launches through the intro screen to the main screen. It then checks the
 * member summary, the banner pager, the cart badge and the view-all banner dialog, and that each
 * of ten shortcuts starts its expected screen with the right tab extras. The second test starts
 * the main screen with an app-link extra and checks that it forwards to the menu detail with the
 * item id taken from the link's query.
 */
package com.order.kyochonchicken.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.view.View;

import com.order.kyochonchicken.AppTestBase;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.coupon.CouponMainActivity;
import com.order.kyochonchicken.event.EventMainActivity;
import com.order.kyochonchicken.giftcard.GiftMainActivity;
import com.order.kyochonchicken.intro.IntroActivity;
import com.order.kyochonchicken.intro.Launch;
import com.order.kyochonchicken.menuinfo.MenuDetailActivity;
import com.order.kyochonchicken.mypage.MyPageMainActivity;
import com.order.kyochonchicken.mypage.OrderListActivity;
import com.order.kyochonchicken.order.OrderMainActivity;
import com.order.kyochonchicken.point.PointMainActivity;
import com.order.kyochonchicken.store.StoreMainActivity;

import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.banner.BannerDialog;
import app.db.CartDatabase;
import app.prefs.AppUtils;
import app.prefs.Prefs;

/** The home screen: member summary, banners, the shortcuts and the cart badge. */
public class MainActivityTest extends AppTestBase {

    @Test
    public void homeFromTheLauncherShowsTheMemberAndOpensEachShortcut() throws Exception {
        signIn();
        // Stores the intro pop's no-show end time as now plus 1 in the 'D' unit of
        // AppUtils.addToDate, formatted by AppUtils. It is set before the launch so the intro
        // reads it.
        Prefs.putIntroPopNoShowEndTime(AppUtils.formatDateTime(AppUtils.addToDate(new Date(), 1, 'D')));
        // Two rows with distinct item ids, each with count 1 and amount 18000. The badge later
        // reads "2", which both the row count and the summed counts give here, so this seed does
        // not tell those two apart.
        for (String item : new String[]{"M001", "M002"}) {
            ContentValues row = new ContentValues();
            row.put("catCd", "C1");
            row.put("itemId", item);
            row.put("itemNm", item);
            row.put("itemCnt", 1);
            row.put("itemAmt", 18000);
            row.put("itemChickenYn", "Y");
            row.put("itemBurgerYn", "N");
            // Rows go in through the raw db handle before any activity is launched, so the main
            // screen finds them when it first reads the cart.
            CartDatabase.getInstance(RuntimeEnvironment.getApplication()).db.insert("cart", null, row);
        }
        IntroActivity intro = Launch.launch();
        // The intro goes into the queue with a condition that is always true and then leaves it.
        // The intent that comes out is started, and the cast shows this path is expected to end on
        // MainActivity.
        MainActivity main = (MainActivity) Launch.start(Launch.leaveQueue(intro, Launch.toQueue(intro, () -> true)));
        // Both conditions must hold before the views are read: canExit must be false and the
        // banner pager must have shown an image.
        Launch.waitInTime(() -> !main.canExit && Launch.imageShown(main.bannerPager));

        assertEquals("VIP", text(main, R.id.tv_grade_nm));
        // The VIP grade is expected to draw two star views in levelStarLayout.
        assertEquals(2, main.levelStarLayout.getChildCount());
        assertEquals("홍길동", text(main, R.id.tv_nm));
        assertEquals("6,000", text(main, R.id.tv_point));
        assertEquals("15", text(main, R.id.tv_coupon));
        assertEquals("4", text(main, R.id.tv_gift));
        // The "1 / 3" indicator is the first of the three banners that the pager's adapter is
        // checked to hold on the next line.
        assertEquals("1 / 3", text(main, R.id.tv_page));
        assertEquals(3, main.bannerPager.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.cartBadgeView.getVisibility());
        assertEquals("2", main.cartBadgeView.getText().toString());
        assertEquals("2", text(main, R.id.tv_right_cart_chk_cnt));

        main.findViewById(R.id.iv_view_all).performClick();
        BannerDialog all = (BannerDialog) ShadowDialog.getLatestDialog();
        // The dialog's container is filled after it appears, so the test waits until it holds 3
        // children, the same count as the pager.
        Launch.waitInTime(() -> all.bannerContainer.getChildCount() == 3);
        all.dismiss();

        // The shortcuts array pairs with the screens array by index. Delivery and packing both
        // open OrderMainActivity and differ only in their tab extra. Coupon and gift both open
        // CouponMainActivity, and bottom menu 1 opens GiftMainActivity.
        int[] shortcuts = {R.id.ll_delivery, R.id.ll_packing, R.id.ll_member_info, R.id.ll_point, R.id.ll_coupon, R.id.ll_gift,
                R.id.ll_bottom_menu_1, R.id.ll_bottom_menu_2, R.id.ll_bottom_menu_3, R.id.ll_bottom_menu_4};
        Class<?>[] screens = {OrderMainActivity.class, OrderMainActivity.class, MyPageMainActivity.class, PointMainActivity.class,
                CouponMainActivity.class, CouponMainActivity.class, GiftMainActivity.class, StoreMainActivity.class,
                EventMainActivity.class, OrderListActivity.class};
        Intent[] opened = new Intent[shortcuts.length];
        for (int i = 0; i < shortcuts.length; i++) {
            main.findViewById(shortcuts[i]).performClick();
            // Each click's started intent is taken before the next click, so opened[i] always
            // belongs to shortcuts[i].
            opened[i] = Launch.next(main);
            assertEquals(screens[i].getName(), opened[i].getComponent().getClassName());
        }
        // The default of -1 makes a missing extra fail the check instead of passing as 0.
        assertEquals(0, opened[0].getIntExtra("intentKeyTabIndex", -1));
        assertEquals(1, opened[1].getIntExtra("intentKeyTabIndex", -1));
        // opened[5] comes from ll_gift. It carries its tab under the key "tabIndex", not
        // "intentKeyTabIndex", with value 1.
        assertEquals(1, opened[5].getIntExtra("tabIndex", -1));
    }

    @Test
    public void appLinkWithAnIdxOpensItsScreen() throws Exception {
        signIn();
        // The applink flag marks the intent as an app link, and the idx query parameter of
        // applinkurl names the menu, here M001.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("applink", true).putExtra("applinkurl", "kyochon://app/menu?idx=M001");
        MainActivity main = (MainActivity) Launch.start(link);
        Intent opened = Launch.next(main);
        assertEquals(MenuDetailActivity.class.getName(), opened.getComponent().getClassName());
        // The idx value from the URL, M001, arrives on the detail screen as intentKeyItemId.
        assertEquals("M001", opened.getStringExtra("intentKeyItemId"));
    }
}
