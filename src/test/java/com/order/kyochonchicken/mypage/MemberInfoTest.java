/*
 * Tests of the member info screens reached after a password check in a web view. openMemberInfo
 * signs in with a token, opens the check page from my page and submits a wrong password and then
 * the right one, which finishes the check screen and opens member info. The tests then check the
 * profile, password and phone changes ending on their ticket pages, and email edit validation and
 * saving. They also check withdrawal with logout, and that screens opened without their extras
 * finish without a request.
 */
package com.order.kyochonchicken.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.intro.LoginActivity;
import com.order.kyochonchicken.webview.PaycoWebviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.ads.MainDrawerActivity;
import app.prefs.Prefs;

public class MemberInfoTest extends MyPageTestBase {

    /** My page -> password check page (a wrong password first) -> member info, its profile loaded. */
    public static MemberInfoActivity openMemberInfo() throws Exception {
        // A token is needed because the check page's URL carries a ticket.
        signInWithToken();
        MyPageMainActivity page = start(MyPageMainActivity.class, null);
        PaycoWebviewActivity check = start(PaycoWebviewActivity.class, clickOpens(page, R.id.tv_member_info));
        assertTrue(loaded(check.webView).contains("/confirm-password?ticket=ticket-"));
        // submit gives null for the wrong password, so the flow stays on the check page.
        assertNull(submit(loaded(check.webView), "value=wrong"));
        // The password is URI-encoded so special characters survive in the form value.
        // Robolectric's WebView does not run pages, so the finished page is reported to the client
        // by hand.
        client(check.webView).onPageFinished(check.webView, submit(loaded(check.webView),
                "value=" + Uri.encode(server.data.getJSONObject("member").getString("password"))));
        assertTrue(check.isFinishing());
        // Member info is opened from the intent the check screen started as it finished.
        MemberInfoActivity info = start(MemberInfoActivity.class, shadowOf(check).getNextStartedActivity());
        waitFor(() -> !text(info, R.id.tv_name).isEmpty());
        return info;
    }

    @Test
    public void memberInfoShowsTheProfileAfterThePasswordCheck() throws Exception {
        MemberInfoActivity info = openMemberInfo();
        assertEquals("홍길동", text(info, R.id.tv_name));
        assertEquals("tester@example.com", text(info, R.id.tv_id));
        assertEquals("1990.01.01", text(info, R.id.tv_birth));
        assertEquals(info.getString(R.string.txt_male), text(info, R.id.tv_gender));
        assertEquals("010-1234-5678", text(info, R.id.tv_cell_phone));
        assertEquals("tester@example.com", text(info, R.id.tv_email));
    }

    @Test
    public void passwordAndPhoneChangeEndOnTheirTicketPages() throws Exception {
        // A fresh controller is built on the opened screen's intent so the test can drive pause
        // and resume on it.
        ActivityController<MemberInfoActivity> controller = Robolectric.buildActivity(MemberInfoActivity.class,
                openMemberInfo().getIntent()).setup();
        MemberInfoActivity info = controller.get();
        waitFor(() -> !text(info, R.id.tv_cell_phone).isEmpty());
        // entries, pages and forms pair up by index: the password change, then the cell phone
        // change.
        int[] entries = {R.id.tv_edit_pwd, R.id.tv_cell_phone};
        String[] pages = {"/change-password?ticket=ticket-", "/change-cellphone-number?ticket=ticket-"};
        String[] forms = {"value=new1234!", "value=01098765432"};
        for (int i = 0; i < entries.length; i++) {
            PaycoWebviewActivity change = start(PaycoWebviewActivity.class, clickOpens(info, entries[i]));
            assertTrue(loaded(change.webView).contains(pages[i]));
            client(change.webView).onPageFinished(change.webView, submit(loaded(change.webView), forms[i]));
            // Each change page must finish once its form is submitted.
            assertTrue(change.isFinishing());
        }
        // back on member info, the profile is read again
        controller.pause().resume();
        // The submitted 01098765432 is shown as 010-9876-5432 after the reload.
        waitFor(() -> text(info, R.id.tv_cell_phone).equals("010-9876-5432"));
    }

    @Test
    public void emailChangeMustDifferAndBeValidAndIsKept() throws Exception {
        ActivityController<MemberInfoActivity> controller = Robolectric.buildActivity(MemberInfoActivity.class,
                openMemberInfo().getIntent()).setup();
        MemberInfoActivity info = controller.get();
        waitFor(() -> !text(info, R.id.tv_email).isEmpty());
        EmailEditActivity edit = start(EmailEditActivity.class, clickOpens(info, R.id.tv_email));
        // The current email is split at "@" into its id and suffix fields.
        assertEquals("tester", edit.emailInput.getText().toString());
        assertEquals("example.com", edit.emailSuffixInput.getText().toString());

        // Confirming the unchanged email gives info_input_new_email. A suffix of "example" then
        // gives info_input_email.
        edit.findViewById(R.id.tv_btn_confirm).performClick();
        assertEquals(edit.getString(R.string.info_input_new_email), dialogMessage());
        edit.emailSuffixInput.setText("example");
        edit.findViewById(R.id.tv_btn_confirm).performClick();
        assertEquals(edit.getString(R.string.info_input_email), dialogMessage());

        ((EditText) edit.findViewById(R.id.et_email)).setText("new.mail");
        edit.emailSuffixInput.setText("example.org");
        edit.findViewById(R.id.tv_btn_confirm).performClick();
        waitFor(edit::isFinishing);
        assertEquals("new.mail@example.org", server.data.getJSONObject("member").getString("email"));
        // back on member info, the profile is read again
        controller.pause().resume();
        waitFor(() -> text(info, R.id.tv_email).equals("new.mail@example.org"));
    }

    @Test
    public void withdrawLeavesTheMembershipAndLogsOut() throws Exception {
        WithdrawActivity withdraw = start(WithdrawActivity.class, clickOpens(openMemberInfo(), R.id.iv_withdraw));
        withdraw.findViewById(R.id.tv_btn_withdraw).performClick();
        assertEquals(withdraw.getString(R.string.withdraw_confirm), dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The done message appears only after the server marks the member withdrawn. The local
        // login is already cleared before that dialog is dismissed.
        waitFor(() -> withdraw.getString(R.string.withdraw_done).equals(dialogMessage()));
        assertTrue(server.data.getJSONObject("member").getBoolean("withdrawn"));
        assertFalse(Prefs.isLoggedIn());
        // Dismissing the done dialog starts login and finishes the withdraw screen.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        Intent login = shadowOf(withdraw).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(withdraw.isFinishing());
    }

    @Test
    public void screensOpenedWithoutTheirExtrasEndWithoutARequest() throws Exception {
        signInWithToken();
        // The screens are built with no intent extras and driven only through create.
        Class<?>[] screens = {MemberInfoActivity.class, EmailEditActivity.class,
                MobileGiftOrderDetailActivity.class, PaperGiftOrderDetailActivity.class};
        for (Class<?> screen : screens) {
            // a screen finished in onCreate goes on to onDestroy, not to onResume
            MainDrawerActivity activity = Robolectric.buildActivity(screen.asSubclass(MainDrawerActivity.class)).create().get();
            ShadowLooper.idleMainLooper();
            assertTrue(activity.isFinishing());
            // A loadingDialog that is still null is taken as the sign that no request was started.
            assertNull(activity.loadingDialog);
        }
    }
}
