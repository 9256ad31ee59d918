package com.order.kyochonchicken.mypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.intro.LoginActivity;
import com.order.kyochonchicken.webview.PaycoWebviewActivity;

import org.junit.Test;

import app.prefs.Prefs;

/** Sign-up, find id and reset password: pages the login page moves to, ended by the completion URL. */
public class PaycoPagesTest extends MyPageTestBase {

    /** The login screen's PAYCO page, moved on to the given page as its links would. */
    public static PaycoWebviewActivity loginPageMovedTo(String page) {
        LoginActivity login = start(LoginActivity.class, null);
        PaycoWebviewActivity web = start(PaycoWebviewActivity.class, clickOpens(login, R.id.tv_btn_login));
        assertTrue(loaded(web.webView).contains("/oauth2/authorize?"));
        client(web.webView).onPageFinished(web.webView, "https://login.shop.example" + page);
        return web;
    }

    @Test
    public void signUpStoresTheRegisterStatusAndTheCode() {
        PaycoWebviewActivity join = loginPageMovedTo("/join?appYn=Y");
        assertEquals(join.getString(R.string.title_register), text(join, R.id.v_nav_center));
        client(join.webView).onPageFinished(join.webView, COMPLETE + "?code=join-code-1");
        assertTrue(Prefs.getBoolean2("pref_register_status"));
        assertEquals("join-code-1", Prefs.getEncryptedString("pref_payco_oauth_token"));
        assertTrue(join.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(join).getResultCode());

        // the SNS sign-up page stays open after its completion, until the page moves to the login choice
        Prefs.putBoolean("pref_register_status", false);
        String url = "https://login.shop.example/sns/join?provider=naver";
        PaycoWebviewActivity sns = start(PaycoWebviewActivity.class,
                new Intent().putExtra("type", 7).putExtra("url", url));
        assertEquals(url, loaded(sns.webView));
        client(sns.webView).onPageFinished(sns.webView, COMPLETE);
        assertTrue(Prefs.getBoolean2("pref_register_status"));
        assertFalse(sns.isFinishing());
        client(sns.webView).onPageStarted(sns.webView, "https://login.shop.example/login/select", null);
        assertTrue(sns.isFinishing());
    }

    @Test
    public void findIdAndResetPasswordEndAtTheCompletionUrl() {
        String[] pages = {"/find-id/certification", "/reset-password/profile-form"};
        int[] titles = {R.string.title_search_id, R.string.title_search_pwd};
        for (int i = 0; i < pages.length; i++) {
            PaycoWebviewActivity web = loginPageMovedTo(pages[i]);
            assertEquals(web.getString(titles[i]), text(web, R.id.v_nav_center));
            client(web.webView).onPageFinished(web.webView, COMPLETE + "?code=not-a-login");
            assertTrue(web.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(web).getResultCode());
        }
        assertEquals("", Prefs.getEncryptedString("pref_payco_oauth_token"));
        assertFalse(Prefs.getBoolean2("pref_register_status"));
    }
}
