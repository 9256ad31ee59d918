/*
 * Tests of my page. The first test checks the member name, point and coupon texts, then the screen
 * each entry opens. Member info goes through the password check web view, and the home screen's
 * member area leads to my page. It ends with logout after confirmation, which clears the login and
 * token and starts login. The second test checks the invitation screen's code, reward amounts and
 * copy button.
 */
package com.order.kyochonchicken.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.intro.LoginActivity;
import com.order.kyochonchicken.main.MainActivity;
import com.order.kyochonchicken.webview.PaycoWebviewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.prefs.Prefs;

public class MyPageTest extends MyPageTestBase {

    @Test
    public void myPageShowsTheMemberAndLeadsToItsScreens() throws Exception {
        signInWithToken();
        // Points and coupon count are read from prefs, so they are set before the screen starts.
        // 12500 shows as "12,500".
        Prefs.putInt("pref_payco_point_amt", 12500);
        Prefs.putInt("pref_payco_coupon_cnt", 3);
        MyPageMainActivity page = start(MyPageMainActivity.class, null);
        assertEquals("홍길동", text(page, R.id.tv_nm));
        assertEquals("12,500", text(page, R.id.tv_point));
        assertEquals("3", text(page, R.id.tv_coupon));

        // member info only after the password check
        Intent next = clickOpens(page, R.id.tv_member_info);
        assertEquals(PaycoWebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(8, next.getIntExtra("type", 0));
        // entries and screens pair up by index.
        int[] entries = {R.id.tv_delivery_addr, R.id.tv_invite_friend, R.id.tv_order_list, R.id.tv_setting};
        Class<?>[] screens = {DeliveryAddrActivity.class, InvitationInfoActivity.class, OrderListActivity.class, SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(screens[i].getName(), clickOpens(page, entries[i]).getComponent().getClassName());
        }

        // the home screen's member area leads here
        Intent fromHome = clickOpens(start(MainActivity.class, null), R.id.ll_member_info);
        assertEquals(MyPageMainActivity.class.getName(), fromHome.getComponent().getClassName());

        // Logout starts nothing at first and only shows a confirm dialog. The positive button
        // clears the login, sets the token to "" and starts login.
        assertNull(clickOpens(page, R.id.tv_logout));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(Prefs.isLoggedIn());
        assertEquals("", Prefs.getPaycoAccessTokenNo());
        Intent login = org.robolectric.Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void invitationShowsTheCodeAndRewardsAndCopiesTheCode() throws Exception {
        signInWithToken();
        InvitationInfoActivity invitation = start(InvitationInfoActivity.class, clickOpens(start(MyPageMainActivity.class, null), R.id.tv_invite_friend));
        // The code is loaded asynchronously, hence the wait for a non-empty text.
        waitFor(() -> !text(invitation, R.id.tv_cd).isEmpty());
        assertEquals("GD7K2Q", text(invitation, R.id.tv_cd));
        assertEquals("친구가 초대 코드로 가입하면 두 사람 모두 포인트를 받습니다.", text(invitation, R.id.tv_caution));
        // The reward amounts are shown with thousands separators.
        assertEquals("2,000", text(invitation, R.id.tv_recommender));
        assertEquals("1,000", text(invitation, R.id.tv_join_member));

        invitation.findViewById(R.id.lv_copy).performClick();
        // The copy button puts the code on the clipboard as the first item of the primary clip and
        // shows a toast.
        assertEquals("GD7K2Q", ((ClipboardManager) invitation.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        assertEquals("초대 코드가 복사되었습니다.", ShadowToast.getTextOfLatestToast());
    }
}
