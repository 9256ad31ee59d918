/*
 * Drives the PAYCO web pages reached from the login screen against the test server and checks what
 * each completion leaves in Prefs and in the activity result. signInPage opens the sign-in page,
 * loginPageMovedTo follows its link to a sub-page as a tap would, complete submits the data file's
 * member and returns the completion address, and signsIn hands the page's result back to the login
 * screen. The steps must run in that order within a test, and the assertions on stored flags and
 * tokens read state that earlier steps of the same test wrote into Prefs.
 */
package com.order.kyochonchicken.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.intro.Launch;
import com.order.kyochonchicken.intro.LoginActivity;
import com.order.kyochonchicken.main.MainActivity;
import com.order.kyochonchicken.webview.PaycoWebviewActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;

import app.prefs.Prefs;

/** Sign-up, find id, reset password and SNS sign-up: pages the login page links to, ended by the completion URL. */
public class PaycoPagesTest extends MyPageTestBase {

    /** The login screen's PAYCO sign-in page. */
    static PaycoWebviewActivity signInPage(LoginActivity login) {
        // Taps the login button and builds the activity from the intent that click opens. It then
        // requires the loaded URL to be the OAuth authorize address, so every later step starts
        // from that page.
        PaycoWebviewActivity web = start(PaycoWebviewActivity.class, clickOpens(login, R.id.tv_btn_login));
        assertTrue(loaded(web.webView).contains("/oauth2/authorize?"));
        return web;
    }

    /** The login screen's PAYCO page, moved on to its link to the given page as a tap would. */
    public static PaycoWebviewActivity loginPageMovedTo(LoginActivity login, String page) throws Exception {
        PaycoWebviewActivity web = signInPage(login);
        // The link is made absolute with the server's base URL and offered to the page's client as
        // a tap. onPageFinished then runs with whatever address the web view actually loaded, so
        // the screen is set up for the new page.
        client(web.webView).shouldOverrideUrlLoading(web.webView, server.url() + link(web, page));
        client(web.webView).onPageFinished(web.webView, loaded(web.webView));
        return web;
    }

    /** The address the sign-in page the web view shows links to for the page. */
    static String link(PaycoWebviewActivity web, String page) throws Exception {
        // page goes into the pattern as is and must be followed by '?' and a query up to the
        // closing quote. For page "/join", an anchor href="/join?x=1" gives "/join?x=1". The
        // assertion fails when the served sign-in page has no such link.
        Matcher link = Pattern.compile("href=\"(" + page + "\\?[^\"]+)\"").matcher(served(web.webView));
        assertTrue(link.find());
        return link.group(1);
    }

    /** Sends the page's form with the data file's member's name and phone: the address it ends at. */
    static String complete(PaycoWebviewActivity web) throws Exception {
        JSONObject member = server.data.getJSONObject("member");
        // The name is URL-encoded but the phone number is sent as stored. The returned address is
        // also the assertion message, so a failure shows where the form ended.
        String end = submit(loaded(web.webView),
                "name=" + Uri.encode(member.getString("name")) + "&phone=" + member.getString("cellphoneNumber"));
        assertTrue(end, end.startsWith(COMPLETE));
        return end;
    }

    /** Hands the page's result back to the login screen, which signs in as the data file's member. */
    static void signsIn(LoginActivity login, PaycoWebviewActivity web) throws Exception {
        // The login screen receives the PAYCO activity's own intent, result code and result data,
        // as if that activity had just returned.
        shadowOf(login).receiveResult(web.getIntent(), shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        // Signing in completes asynchronously, so the member-number check only runs once Prefs
        // reports a login.
        waitFor(Prefs::isLoggedIn);
        assertEquals(server.data.getJSONObject("member").getString("memberNo"), Prefs.getPaycoMemberNo());
    }

    @Test
    public void signUpFromTheLoginScreenSignsIn() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        PaycoWebviewActivity join = loginPageMovedTo(login, "/join");
        assertEquals(join.getString(R.string.title_register), text(join, R.id.v_nav_center));
        String end = complete(join);
        // Finishing the load of the completion address is what makes the page store the code and
        // finish.
        client(join.webView).onPageFinished(join.webView, end);
        assertTrue(Prefs.getBoolean2("pref_register_status"));
        // The completion address's code query parameter must be the value stored, encrypted, as
        // the OAuth token.
        String code = Uri.parse(end).getQueryParameter("code");
        assertEquals(code, Prefs.getEncryptedString("pref_payco_oauth_token"));
        assertTrue(join.isFinishing());
        // Sign-up finishes with RESULT_CANCELED, yet signsIn below still expects the login screen
        // to sign the data file's member in.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(join).getResultCode());

        signsIn(login, join);
        // After sign-in, the next launch target is the main screen and the registration flag has
        // been cleared.
        assertEquals(MainActivity.class.getName(), Launch.next(login).getComponent().getClassName());
        assertFalse(Prefs.getBoolean2("pref_register_status"));
    }

    @Test
    public void snsSignUpFromTheSignInPageSignsIn() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        PaycoWebviewActivity web = loginPageMovedTo(login, "/sns/signup");
        client(web.webView).onPageFinished(web.webView, complete(web));
        // Unlike sign-up, SNS sign-up returns RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        signsIn(login, web);
    }

    @Test
    public void findIdAndResetPasswordEndAtTheCompletionUrl() throws Exception {
        String[] pages = {"/find-id/certification", "/reset-password/profile-form"};
        int[] titles = {R.string.title_search_id, R.string.title_search_pwd};
        for (int i = 0; i < pages.length; i++) {
            // Each page starts from a new login screen; titles[i] is the title expected for
            // pages[i].
            PaycoWebviewActivity web = loginPageMovedTo(start(LoginActivity.class, null), pages[i]);
            assertEquals(web.getString(titles[i]), text(web, R.id.v_nav_center));
            client(web.webView).onPageFinished(web.webView, complete(web));
            assertTrue(web.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(web).getResultCode());
        }
        // Neither page stores a token or sets the registration flag; an empty string is what the
        // encrypted getter returns when no token was stored.
        assertEquals("", Prefs.getEncryptedString("pref_payco_oauth_token"));
        assertFalse(Prefs.getBoolean2("pref_register_status"));
    }
}
