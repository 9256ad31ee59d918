package com.order.kyochonchicken;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.order.kyochonchicken.intro.Launch;
import com.order.kyochonchicken.webview.KyochonWebviewActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.db.CartDatabase;
import app.login.session.SessionManager;
import app.prefs.Prefs;
import payco.core.preference.LoginPreferences;
import payco.core.preference.ThirdPartyPreferences;
import standin.StandInServer;

/**
 * Starts the stand-in server once, resets its data before each test and points the app at it.
 * Singletons that hold a test's Context are dropped before and after it, as a new process would have them.
 * The static helpers below (screens, texts, dialogs, web pages, the looper's clock) serve every area's tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    public static StandInServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) server = StandInServer.start();
        server.reset();
        System.setProperty("app.server.url", server.url());
        dropSingletons();
        // Android starts the manifest's providers with the process; Robolectric leaves it to the test
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /** Dropped after each test too, so that the next test's application starts with none, as a new process would. */
    @After
    public void dropSingletons() throws Exception {
        Prefs.preferences = null;
        Prefs.editor = null;
        CartDatabase.instance = null;
        SessionManager.instance = null;
        LoginPreferences.instance = null;
        ThirdPartyPreferences.instance = null;
        Field broadcasts = LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        // Picasso's loads report through its own looper, whose queue Robolectric clears between tests: a load still
        // running as a test ends would hold every later load of that picture
        Field images = Picasso.class.getDeclaredField("singleton");
        images.setAccessible(true);
        Picasso picasso = (Picasso) images.get(null);
        images.set(null, null);
        if (picasso != null) picasso.shutdown();
    }

    /** The state a finished sign-in leaves for the data file's member (the token is fetched by refresh). */
    public static void signIn() throws Exception {
        JSONObject member = server.data.getJSONObject("member");
        Prefs.putBoolean("pref_is_auth_done", true);
        Prefs.putBoolean("pref_login_status", true);
        Prefs.putEncryptedString("pref_payco_member_no", member.getString("memberNo"));
        Prefs.putEncryptedString("pref_payco_member_nm", member.getString("name"));
        Prefs.putEncryptedString("pref_payco_refresh_token_no", member.getString("refreshToken"));
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks a view of the screen; gives the screen the click started. */
    public static Intent clickOpens(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    public static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The message of the latest alert dialog while it shows, else null. */
    public static String dialogMessage() {
        AlertDialog dialog = dialog();
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Presses a button (DialogInterface.BUTTON_...) of the latest alert dialog and runs what it posts. */
    public static void clickDialog(int which) {
        dialog().getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** What a page does when its form is sent: the address it goes on to, or null where it stays (a page of another host is served by the stand-in). */
    public static String submit(String pageUrl, String form) throws Exception {
        Uri page = Uri.parse(pageUrl);
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + page.getEncodedPath()
                + (page.getEncodedQuery() == null ? "" : "?" + page.getEncodedQuery())).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        String body = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher next = Pattern.compile("location\\.replace\\(\"([^\"]+)\"\\)").matcher(body);
        return next.find() ? next.group(1) : null;
    }

    /** The page a web view last loaded, as the stand-in serves it with the headers the app gave; it must be the stand-in's. */
    public static String served(WebView webView) throws Exception {
        String url = loaded(webView);
        assertTrue(url, url.startsWith(server.url()));
        URLConnection connection = new URL(url).openConnection();
        Map<String, String> headers = shadowOf(webView).getLastAdditionalHttpHeaders();
        if (headers != null) headers.forEach(connection::setRequestProperty);
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Chooses the postal search page's address holding the words and hands it to the app's bridge, as the page's form does. */
    public static void chooseAddress(KyochonWebviewActivity page, String words) throws Exception {
        Matcher option = Pattern.compile("<option value='([^']*" + words + "[^']*)'").matcher(served(page.webView));
        assertTrue(option.find());
        ((KyochonWebviewActivity.AppDataBridge) shadowOf(page.webView).getJavascriptInterface("WebViewBridge")).setAppData(option.group(1));
    }

    /** Waits until the image view shows its picture (image loads wait on the looper's clock). */
    public static void showsPicture(View image) {
        Launch.waitInTime(() -> ((ImageView) image).getDrawable() != null);
    }

    /** The URL a web view last loaded, once it has one. */
    public static String loaded(WebView webView) {
        waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** Runs the main looper's tasks due within this many milliseconds (time passes on its clock). */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }
}
