/*
 * Drives the PAYCO login SDK with Robolectric against the test server's data. A plain activity
 * calls LoginLauncher, the auth web-view activity it starts is fed the server's pages and callback
 * addresses, and the finished screen's result goes back through
 * LoginSessionManager.onActivityResult2. Each test first registers an SnsLoginHandler on the
 * shared LoginManager, so finished logins collect in results and failure messages in failures. The
 * helpers must run in order: open waits for the web view, signIn posts the credentials to the
 * loaded page, and follow passes the returned address to the web view client and waits for the
 * screen to finish.
 */
package com.order.kyochonchicken.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.order.kyochonchicken.AppTestBase;
import com.order.kyochonchicken.R;
import com.pridalio.android.paycologin.auth.PaycoLoginAuthWebViewActivity;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.intro.SnsLoginHandler;
import app.login.session.ActionType;
import app.login.session.LoginLauncher;
import app.login.session.LoginSessionManager;
import app.login.session.RequestCode;
import app.login.session.ResultCode;
import app.login.session.SessionManager;
import payco.core.ApiRequest;
import payco.core.LoginManager;
import payco.core.SdkConfig;
import payco.core.model.agreement.AgreementData;
import payco.core.preference.LoginPreferences;
import payco.core.preference.ThirdPartyPreferences;

/**
 * The PAYCO login SDK copy as KyochonApplication configures it, against the stand-in ID server
 * (PaycoSdkRoutes): a caller starts the login and hands its activity result to the SDK.
 */
public class PaycoLoginSdkTest extends AppTestBase {
    private Application app;
    /**
     * The server's member record: its id and password sign in, and its memberNo and refreshToken
     * are what the results are compared with.
     */
    private JSONObject member;
    /**
     * Filled by the handler's onLoginFinished in call order, so results.get(0) is the first login
     * that finished in the running test.
     */
    private final List<ApiRequest> results = new ArrayList<>();
    /**
     * Messages passed to onLoginFailed, in the order they arrive.
     */
    private final List<String> failures = new ArrayList<>();

    @Before
    public void setUpCaller() throws Exception {
        app = RuntimeEnvironment.getApplication();
        member = server.data.getJSONObject("member");
        // an installed APK is signed: SignatureCipher keys the SDK's preferences with the certificate
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("308201a2a003020102")};
        // The handler sits on the LoginManager singleton's session holder, so it outlives this
        // test object; each @Before replaces it with one that writes to the new instance's lists.
        LoginManager.getInstance().sdkHelper.sessionHolder.client = new SnsLoginHandler() {
            @Override
            public void onLoginFinished(ApiRequest request) {
                results.add(request);
            }

            @Override
            public void onLoginFailed(String message) {
                failures.add(message);
            }
        };
    }

    /** A screen that starts the SDK's login and is its current activity. */
    private Activity caller() {
        // setup() takes the activity through create, start and resume; setting
        // LoginSessionManager.currentActivity makes it the screen that the SDK's later steps start
        // activities from.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LoginSessionManager.currentActivity = caller;
        return caller;
    }

    private PaycoLoginAuthWebViewActivity open(Intent intent) {
        // page and client read from auth.webView, so the helper waits until the activity has set
        // it.
        PaycoLoginAuthWebViewActivity auth = Robolectric.buildActivity(PaycoLoginAuthWebViewActivity.class, intent).setup().get();
        waitFor(() -> auth.webView != null);
        return auth;
    }

    private static String page(PaycoLoginAuthWebViewActivity auth) {
        // The last address the shadow web view was told to load: the authorize page after setup,
        // and later the javascript: calls the activity injects.
        return shadowOf(auth.webView).getLastLoadedUrl();
    }

    private static WebViewClient client(PaycoLoginAuthWebViewActivity auth) {
        return shadowOf(auth.webView).getWebViewClient();
    }

    private String signIn(PaycoLoginAuthWebViewActivity auth) throws Exception {
        // Posts the URI-encoded id and password to the current page through submit and returns the
        // address the server answers with, which follow then hands on as the callback.
        return submit(page(auth), "id=" + Uri.encode(member.getString("id")) + "&password=" + Uri.encode(member.getString("password")));
    }

    /** Hands the page's next address to the web view's client and waits for the screen to finish. */
    private static ShadowActivity follow(PaycoLoginAuthWebViewActivity auth, String url) {
        // Called directly, as the web view would on a redirect; the activity sets its result and
        // finishes, and waitFor polls until isFinishing is true.
        client(auth).shouldOverrideUrlLoading(auth.webView, url);
        waitFor(auth::isFinishing);
        return shadowOf(auth);
    }

    /** Job 1's login from LoginLauncher to the caller's result. */
    private Intent logIn(Activity caller) throws Exception {
        // Needs the handler from setUpCaller and a caller from caller(); it asserts the SDK asked
        // for RequestCode.LOGIN and RESULT_OK, then returns the result intent without passing it
        // to onActivityResult2.
        LoginLauncher.startLogin(caller);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(RequestCode.LOGIN.getRequestCode(), started.requestCode);
        PaycoLoginAuthWebViewActivity auth = open(started.intent);
        ShadowActivity result = follow(auth, signIn(auth));
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        return result.getResultIntent();
    }

    @Test
    public void logsInThroughTheWebPage() throws Exception {
        Activity caller = caller();
        LoginLauncher.startLogin(caller);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        PaycoLoginAuthWebViewActivity auth = open(started.intent);
        // The client's third-party flag is already stored as TRUE by the time the page is open.
        assertEquals(Boolean.TRUE, ThirdPartyPreferences.getInstance().getThirdParty());
        Uri page = Uri.parse(page(auth));
        // Clearing the query leaves just the authorize endpoint on the test server; the two query
        // parameters are checked on their own.
        assertEquals(server.url() + "/oauth2.0/authorize", page.buildUpon().clearQuery().build().toString());
        assertEquals("mobile_app", page.getQueryParameter("viewType"));
        assertEquals("FRIENDS", page.getQueryParameter("serviceProviderCode"));

        String callback = signIn(auth);
        ShadowActivity shadow = follow(auth, callback);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(member.getString("refreshToken"), shadow.getResultIntent().getStringExtra("refresh_token"));
        // The server data maps each issued access token to its member number, and SessionManager
        // already holds that token before the SDK is handed the result.
        assertEquals(member.getString("memberNo"), server.data.getJSONObject("tokens").getString(SessionManager.accessToken));
        // Passing the result to the SDK is what calls onLoginFinished, with the same access and
        // refresh tokens.
        LoginManager.getInstance().sdkHelper.onActivityResult2(caller, started.requestCode, shadow.getResultCode(), shadow.getResultIntent());
        assertEquals(SessionManager.accessToken, results.get(0).loginResult.accessToken);
        assertEquals(member.getString("refreshToken"), results.get(0).loginResult.refreshToken);

        // the page's code is good once: used again, the server refuses it and the login fails
        PaycoLoginAuthWebViewActivity again = open(started.intent);
        // The same callback, and so the same code, is replayed in a fresh screen built from the
        // same intent.
        ShadowActivity failed = follow(again, callback);
        // The screen ends with LOGIN_FAIL and the stored access token is emptied.
        assertEquals(ResultCode.LOGIN_FAIL.getResultCode(), failed.getResultCode());
        assertEquals("", SessionManager.accessToken);
        // the caller hands the failure on and is told
        LoginManager.getInstance().sdkHelper.onActivityResult2(caller, started.requestCode, failed.getResultCode(), failed.getResultIntent());
        assertEquals(app.getString(R.string.com_pridalio_android_paycologin_auth_login_fail_msg), failures.get(0));
        // The failed attempt adds nothing to results, which still holds only the first login.
        assertEquals(1, results.size());
    }

    @Test
    public void joinsAndAgreesInTheirPages() throws Exception {
        // With thirdPartyYn set to N for the SDK's client id, the agreement below opens
        // viewServiceProvision, while the third-party client in the one-time code test gets
        // viewServiceOffer.
        server.data.getJSONObject("paycoSdk").getJSONObject("clients").getJSONObject(SdkConfig.getClientId()).put("thirdPartyYn", "N");
        // A JOIN action loads the page with viewType app_join but ends in the same callback and
        // refresh token as a login.
        Intent join = new Intent(app, PaycoLoginAuthWebViewActivity.class).putExtra("authActionType", ActionType.JOIN);
        PaycoLoginAuthWebViewActivity auth = open(join);
        assertEquals("app_join", Uri.parse(page(auth)).getQueryParameter("viewType"));
        ShadowActivity joined = follow(auth, signIn(auth));
        assertEquals(Activity.RESULT_OK, joined.getResultCode());
        assertEquals(member.getString("refreshToken"), joined.getResultIntent().getStringExtra("refresh_token"));

        // a client that is not third party agrees to the terms (viewServiceProvision) with a terms token
        server.data.getJSONObject("paycoSdk").getJSONObject("agreementTokens").put("terms-1",
                new JSONObject().put("kind", "terms").put("serviceProviderCode", "FRIENDS"));
        // serviceName names the provision token and matches the agreementTokens key terms-1;
        // serviceCode comes back in the result unchanged.
        AgreementData token = new AgreementData();
        token.serviceCode = "onetime-1";
        token.serviceName = "terms-1";
        PaycoLoginAuthWebViewActivity agreement = open(new Intent(app, PaycoLoginAuthWebViewActivity.class)
                .putExtra("authActionType", ActionType.SERVICE_AGREEMENT).putExtra("provisionTokenInfo", token));
        Uri page = Uri.parse(page(agreement));
        assertEquals("/viewServiceProvision.nhn", page.getPath());
        // Posting agree=Y to the provision page gives the address that ends the screen with
        // AGREEMENT_SUCCESS.
        ShadowActivity agreed = follow(agreement, submit(page.toString(), "agree=Y"));
        assertEquals(ResultCode.AGREEMENT_SUCCESS.getResultCode(), agreed.getResultCode());
        AgreementData info = (AgreementData) agreed.getResultIntent().getSerializableExtra("provisionTokenInfo");
        assertEquals("onetime-1", info.serviceCode);
        // The returned AgreementData carries the locale ko_KR, and the server records FRIENDS as
        // its first agreement.
        assertEquals("ko_KR", info.locale);
        assertEquals("FRIENDS", server.data.getJSONObject("paycoSdk").getJSONArray("agreements").getString(0));
    }

    @Test
    public void onetimeCodeLoginAgreesFirst() throws Exception {
        Activity caller = caller();
        // Both codes belong to the member, so each can be exchanged for a token.
        server.data.getJSONObject("paycoSdk").getJSONObject("onetimeCodes").put("onetime-1", member.getString("memberNo"))
                .put("onetime-2", member.getString("memberNo"));
        LoginSessionManager sdk = LoginManager.getInstance().sdkHelper;
        // Mimics what the PAYCO app returns for a one-time code request: the member id, the SDK's
        // client id and app name, and this package name; each call copies it and adds its own
        // code.
        Intent payco = new Intent().putExtra("id", member.getString("id")).putExtra("clientId", SdkConfig.getClientId())
                .putExtra("clientPackageName", app.getPackageName()).putExtra("appName", SdkConfig.getAppName());
        sdk.onActivityResult2(caller, RequestCode.ONETIME.getRequestCode(), ResultCode.ONETIME_SUCCESS.getResultCode(),
                new Intent(payco).putExtra("onetimeCode", "onetime-1"));

        // returnCode 430: the agreement screen opens with the provision token (a third-party client)
        waitFor(() -> shadowOf(caller).peekNextStartedActivityForResult() != null);
        // The exchange finishes after onActivityResult2 returns, so the test first waits until the
        // SDK has started a screen from the caller.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(RequestCode.AGREEMENT.getRequestCode(), started.requestCode);
        PaycoLoginAuthWebViewActivity agreement = open(started.intent);
        assertEquals("/viewServiceOffer.nhn", Uri.parse(page(agreement)).getPath());
        ShadowActivity agreed = follow(agreement, submit(page(agreement), "agree=Y"));
        sdk.onActivityResult2(caller, started.requestCode, agreed.getResultCode(), agreed.getResultIntent());
        // Handing the agreement result back lets the SDK finish the pending one-time login, which
        // calls onLoginFinished once.
        waitFor(() -> results.size() == 1);
        assertEquals(member.getString("memberNo"), server.data.getJSONObject("tokens").getString(results.get(0).loginResult.accessToken));
        assertEquals(member.getString("id"), SessionManager.userId);

        // agreed once, the next one-time code gives the token at once
        LoginSessionManager.currentActivity = caller;
        // The caller is made current again first, so any screen the SDK would start for onetime-2
        // is recorded on it, where the assertNull below looks.
        sdk.onActivityResult2(caller, RequestCode.ONETIME.getRequestCode(), ResultCode.ONETIME_SUCCESS.getResultCode(),
                new Intent(payco).putExtra("onetimeCode", "onetime-2"));
        waitFor(() -> results.size() == 2);
        assertEquals(SessionManager.accessToken, results.get(1).loginResult.accessToken);
        // No agreement screen was started for the second code.
        assertNull(shadowOf(caller).getNextStartedActivityForResult());
    }

    @Test
    public void keepsTheSessionEncryptedUntilLogout() throws Exception {
        logIn(caller());
        String token = SessionManager.accessToken;
        // Besides the token, the login stores its lifetime, 3600, and the member's id.
        assertEquals(3600, SessionManager.expiresIn);
        assertEquals(member.getString("id"), SessionManager.userId);
        // The preference file keeps the token under access_token, but the stored string does not
        // contain the plain token.
        String stored = app.getSharedPreferences("com.pridalio.android.paycologin", Context.MODE_PRIVATE).getString("access_token", null);
        assertNotNull(stored);
        assertFalse(stored.contains(token));

        // After restart the token and user id are read back from that file and match, so the
        // stored form turns back into the same values.
        restart();
        assertEquals(token, SessionManager.accessToken);
        assertEquals(member.getString("id"), SessionManager.userId);

        // clearSession also removes the third-party flag, so the next restart finds an empty token
        // and a null flag.
        SessionManager.getInstance().clearSession();
        restart();
        assertEquals("", SessionManager.accessToken);
        assertNull(ThirdPartyPreferences.getInstance().getThirdParty());
    }

    /** A new process: the SDK's stores are read back from the preference file. */
    private void restart() {
        // Nulling the singletons forces new instances that read the preference file, and emptying
        // the static session fields leaves init as the only way they can be filled again.
        LoginPreferences.instance = null;
        ThirdPartyPreferences.instance = null;
        SessionManager.accessToken = "";
        SessionManager.userId = "";
        SessionManager.getInstance().init(app);
    }

    @Test
    public void handsTheAdvertisingIdOverAfterLogin() throws Exception {
        logIn(caller());
        // The ID reaches the server only some time after login, so the test polls the server's
        // advertisingIds map, keyed by member number, until it holds this device's ID.
        String aid = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
        JSONObject ids = server.data.getJSONObject("paycoSdk").getJSONObject("advertisingIds");
        waitFor(() -> aid.equals(ids.optString(member.optString("memberNo"))));
    }

    @Test
    public void pageFillsPhoneNumberAndSmsCode() throws Exception {
        // The page is opened straight from an intent with the LOGIN action, without a caller.
        PaycoLoginAuthWebViewActivity auth = open(new Intent(app, PaycoLoginAuthWebViewActivity.class).putExtra("authActionType", ActionType.LOGIN));
        // Reading the line number needs READ_PHONE_STATE, which is granted after the page has
        // opened.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setNetworkOperatorName("SKTelecom");
        shadowOf(phone).setLine1Number("01012345678");
        // The page asks through a payco: address naming its callback, and the activity answers by
        // loading a javascript: call; 01012345678 goes out as +821012345678, with the leading 0
        // dropped and +82 put in front.
        client(auth).shouldOverrideUrlLoading(auth.webView, "payco://getPhoneNumber?callback=fillPhoneNumber");
        assertEquals("javascript:fillPhoneNumber(\"0\",\"+821012345678\");", page(auth));

        // These three messages leave the page as it was: one from another sender, one without the
        // [PAYCO] prefix and one with a five-digit code.
        sms("15441234", "[PAYCO] 인증번호 [123456]");
        sms("15446891", "인증번호 [123456]");
        sms("15446891", "[PAYCO] 인증번호 [12345]");
        assertEquals("javascript:fillPhoneNumber(\"0\",\"+821012345678\");", page(auth));
        // Only this message, from 15446891 with the prefix and a six-digit code, calls fillSmsInfo
        // with 654321.
        sms("15446891", "[PAYCO] 인증번호 [654321]를 입력해 주세요.");
        assertEquals("javascript:fillSmsInfo(\"0\", \"654321\");", page(auth));
    }

    /** An SMS as the telephony service broadcasts it (one GSM deliver PDU, UCS-2 text). */
    private void sms(String sender, String text) {
        // Sender digits are packed two to a byte with the second digit in the high nibble, so
        // 15441234 becomes 0x51, 0x44, 0x21, 0x43; the loop reads pairs, so a sender must have an
        // even number of digits.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The text goes in as UTF-16BE bytes, so a message of n characters takes 2n bytes.
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        pdu.write(0);
        pdu.write(4);
        // The address length counts digits, not bytes.
        pdu.write(sender.length());
        pdu.write(0x81);
        for (int i = 0; i < sender.length(); i += 2) {
            pdu.write((sender.charAt(i + 1) - '0') << 4 | (sender.charAt(i) - '0'));
        }
        // The last header byte is the body length in bytes; as one byte it holds lengths up to
        // 255.
        pdu.writeBytes(new byte[] {0, 8, 0x52, 0x20, 0x11, 0x01, 0, 0, 0, (byte) body.length});
        pdu.writeBytes(body);
        // The PDU travels in a pdus array, as the telephony service sends it; idling the main
        // looper lets the activity's receiver run before the caller checks the page.
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] {pdu.toByteArray()}));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pageDialogsAndOtherAppsLinks() throws Exception {
        PaycoLoginAuthWebViewActivity auth = open(new Intent(app, PaycoLoginAuthWebViewActivity.class).putExtra("authActionType", ActionType.LOGIN));
        WebChromeClient chrome = shadowOf(auth.webView).getWebChromeClient();
        List<Boolean> answers = new ArrayList<>();
        // onJsAlert is called as the web view would call it; the JsResult's listener records the
        // answer, here true once the alert's positive button is pressed.
        chrome.onJsAlert(auth.webView, page(auth), "인증번호를 확인해 주세요.", new JsResult(result -> answers.add(result.getResult())));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("인증번호를 확인해 주세요.", shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirm is answered with the negative button: answers gets no second entry, and the
        // shadow reports this JsResult as cancelled.
        JsResult confirm = new JsResult(result -> answers.add(result.getResult()));
        chrome.onJsConfirm(auth.webView, page(auth), "취소할까요?", confirm);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(true), answers);
        assertTrue(shadowOf(confirm).wasCancelled());

        // A market: address is not loaded; it starts a view intent with the same data.
        client(auth).shouldOverrideUrlLoading(auth.webView, "market://details?id=com.example.card");
        assertEquals("market://details?id=com.example.card", shadowOf(app).getNextStartedActivity().getDataString());
        String cardApp = "intent://pay?order=1#Intent;scheme=cardpay;package=com.example.card;end";
        // For an intent: address whose package is not installed, the client starts that package's
        // market page instead.
        client(auth).shouldOverrideUrlLoading(auth.webView, cardApp);
        assertEquals("market://details?id=com.example.card", shadowOf(app).getNextStartedActivity().getDataString());
        ComponentName installed = new ComponentName("com.example.card", "com.example.card.Main");
        // Registering a launcher activity for the package makes the package manager report it as
        // installed.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installed);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installed, launcher);
        // Now the same address starts the intent itself: data built from its cardpay scheme and
        // path, aimed at that package.
        client(auth).shouldOverrideUrlLoading(auth.webView, cardApp);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("cardpay://pay?order=1", opened.getDataString());
        assertEquals("com.example.card", opened.getPackage());
    }
}
