package com.order.kyochonchicken.mypage;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.order.kyochonchicken.AppTestBase;

import org.robolectric.Robolectric;

import app.net.http.PaycoTokenHelper;
import app.prefs.Prefs;

/** The member pages' tests: a signed-in member with the access token the launch fetches. */
public abstract class MyPageTestBase extends AppTestBase {
    public static final String COMPLETE = "https://main.shop.example/api/complete";

    /** signIn(), then the token by refresh, stored by the screens' base as the launch does it. */
    public static void signInWithToken() throws Exception {
        signIn();
        MyPageMainActivity page = Robolectric.buildActivity(MyPageMainActivity.class).setup().get();
        new PaycoTokenHelper().requestToken(page, page);
        waitFor(() -> !Prefs.getPaycoAccessTokenNo().isEmpty());
    }

    public static WebViewClient client(WebView webView) {
        return shadowOf(webView).getWebViewClient();
    }
}
