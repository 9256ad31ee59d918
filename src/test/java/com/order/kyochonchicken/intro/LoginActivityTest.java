/*
 * Tests signing in through the login screen's web page against the test server. `signInOnPage`
 * opens the page screen from the login button, posts the id and password with `Launch.signInPage`
 * (or reuses an earlier page's last URL), and reports that URL as the finished page. The page
 * screen's result is then handed back to the login screen. One test starts from the launcher and
 * checks the stored profile and tokens; the other checks that a wrong password and a reused code
 * both show the login failure message.
 */
package com.order.kyochonchicken.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.order.kyochonchicken.AppTestBase;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.main.MainActivity;
import com.order.kyochonchicken.webview.PaycoWebviewActivity;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.prefs.Prefs;

/** Log in with a PAYCO ID: the sign-in page, its code, the token, the profile and the membership number. */
public class LoginActivityTest extends AppTestBase {

    /**
     * Opens the sign-in page from the login screen, signs in there (or replays an earlier page's last
     * URL) and hands the page's last URL to the app; returns that URL.
     */
    static String signInOnPage(LoginActivity login, String id, String password, String replay) throws Exception {
        login.findViewById(R.id.tv_btn_login).performClick();
        ShadowActivity.IntentForResult page = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(6, page.intent.getIntExtra("type", 0));
        PaycoWebviewActivity web = (PaycoWebviewActivity) Launch.start(page.intent);
        // A replay skips the post and offers the same completion URL, with the same code, a second
        // time.
        String completion = replay != null ? replay : Launch.signInPage(shadowOf(web.webView).getLastLoadedUrl(), id, password);
        // Finishing the page at the redirect target is how the web screen learns the outcome and
        // sets its result.
        shadowOf(web.webView).getWebViewClient().onPageFinished(web.webView, completion);
        shadowOf(login).receiveResult(page.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        return completion;
    }

    @Test
    public void logsInFromTheLauncherWithTheDataFileMember() throws Exception {
        // With first-run auth marked done, the launcher routes to the login screen instead of the
        // permission screen.
        Prefs.putBoolean("pref_is_auth_done", true);
        IntroActivity intro = Launch.launch();
        LoginActivity login = (LoginActivity) Launch.start(Launch.leaveQueue(intro, Launch.toQueue(intro, () -> intro.banners != null)));
        JSONObject member = server.data.getJSONObject("member");
        signInOnPage(login, member.getString("id"), member.getString("password"), null);
        // Login completes asynchronously after the page result, so the test waits before reading
        // the stored member data.
        waitFor(Prefs::isLoggedIn);

        assertEquals(member.getString("memberNo"), Prefs.getPaycoMemberNo());
        assertEquals(member.getString("name"), Prefs.getPaycoMemberNm());
        assertEquals(member.getString("cellphoneNumber"), Prefs.getPaycoMemberPhoneNo());
        assertEquals(member.getString("refreshToken"), Prefs.getEncryptedString("pref_payco_refresh_token_no"));
        // The server's token map keys the access token the app stored to this member's number.
        assertEquals(member.getString("memberNo"), server.data.getJSONObject("tokens").getString(Prefs.getPaycoAccessTokenNo()));
        assertEquals(MainActivity.class.getName(), Launch.next(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordOrAReplayedCodeShowsTheLoginMessage() throws Exception {
        JSONObject member = server.data.getJSONObject("member");
        Intent screen = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
        LoginActivity login = (LoginActivity) Launch.start(screen);
        String failed = login.getString(R.string.com_pridalio_android_paycologin_auth_login_fail_msg);
        // A wrong password leaves the member signed out and shows the failure message; the dialog
        // is dismissed so the next check sees a fresh one.
        signInOnPage(login, member.getString("id"), "wrong", null);
        assertEquals(failed, dialogMessage());
        assertFalse(Prefs.isLoggedIn());
        dialog().dismiss();

        String completion = signInOnPage(login, member.getString("id"), member.getString("password"), null);
        waitFor(Prefs::isLoggedIn);
        LoginActivity again = (LoginActivity) Launch.start(screen);
        signInOnPage(again, null, null, completion);
        // The reused code is refused on the server's reply, which arrives later, hence the wait.
        // The login screen stays open for another try.
        waitFor(() -> dialog().isShowing() && !Prefs.isLoggedIn());
        assertEquals(failed, dialogMessage());
        assertFalse(again.isFinishing());
    }
}
