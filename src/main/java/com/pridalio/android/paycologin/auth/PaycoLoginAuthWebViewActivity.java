/*
 * Hosts a web view that runs the sign-in, sign-up or terms-agreement pages of the identity host
 * and turns their callback URLs into activity results. onCreate reads the action type, then
 * buildAuthUrl fills authUrl and resultCode before initWebView loads it; if the third-party flag
 * in the preferences is still unknown, it starts a remote query instead. AuthWebViewClient
 * intercepts navigation: an authorization code goes to requestAccessToken, an agreement callback
 * finishes with the token data, and bridge URLs let the page ask for the device phone number. It
 * also requests phone and SMS permissions on certain pages and, while resumed, passes a six-digit
 * code from an incoming SMS into the page through JavaScript.
 */
package com.pridalio.android.paycologin.auth;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.order.kyochonchicken.R;
import com.pridalio.android.paycologin.widget.TitleMenuView;

import payco.core.LangType;
import payco.core.SdkConfig;
import payco.core.api.MemberApi;
import payco.core.dialog.ConfirmDialogBuilder;
import payco.core.dialog.JsAlertDialog;
import payco.core.dialog.JsConfirmDialog;
import payco.core.dialog.JsDialog;
import payco.core.log.Logger;
import payco.core.model.agreement.AgreementData;
import payco.core.preference.ThirdPartyPreferences;
import app.login.session.ActionType;
import app.login.session.AuthTokenActivity;
import app.login.session.BridgeConstants;
import app.login.session.ResultCode;
import app.login.session.ResultDialogListener;
import app.server.ServerConfig;
import app.login.session.SessionManager;
import app.login.session.ThirdPartyYnCallback;
import app.login.session.TitleMenuListener;
import payco.core.util.DeviceInfo;
import payco.core.util.ErrorInfo;
import payco.core.util.LocaleUtils;
import payco.core.util.NetworkUtils;
import payco.core.util.SchemeUtils;
import payco.core.util.StringUtils;

import java.net.URISyntaxException;
import java.util.Locale;
import java.util.regex.Pattern;

public class PaycoLoginAuthWebViewActivity extends AuthTokenActivity {
    public static final String TAG = PaycoLoginAuthWebViewActivity.class.getSimpleName();

    /**
     * Assigned in initWebView and null until then, which onBackPressed checks for; the SMS
     * receiver and fillPhoneNumber also call loadUrl on it.
     */
    public WebView webView = null;
    /**
     * Filled by buildAuthUrl and loaded by initWebView, so buildAuthUrl has to run first; an
     * action type outside the three handled cases leaves it empty.
     */
    public String authUrl = "";
    /**
     * Read from the launching intent's authActionType extra; onPageStarted compares it with JOIN
     * to choose which permissions the certify page asks for.
     */
    public ActionType authActionType = null;

    /**
     * Set only by the agreement case of buildAuthUrl from the provisionTokenInfo extra; the
     * agreement callback writes the page's serviceExtra into its locale and returns it as a result
     * extra.
     */
    public AgreementData tokenInfo = null;

    /**
     * Passed unchanged to requestAccessToken together with resultCode; the shown code never
     * assigns it, so that call gets -1 unless something else sets it.
     */
    public int requestCode = -1;
    /**
     * Failure result for the current flow: buildAuthUrl sets the login or join failure code, and
     * the activity finishes with it when the authorization callback carries no code.
     */
    public int resultCode = 0;
    /**
     * Replaced in onCreate by the SDK setting before any URL or dialog text is built; used as
     * userLocale in the URLs and to localize titles and dialogs.
     */
    public LangType language = LangType.KOREAN;

    //js 로 부터 전달 받은 콜백 함수명
    public String javascriptCallback;

    /**
     * Set in onCreate; updateTitle writes the page title into its center.
     */
    public TitleMenuView titleMenuView;

    /**
     * True while a permission request started by onPageStarted is pending; it suppresses further
     * requests until onRequestPermissionsResult clears it for one of this screen's request codes.
     */
    public boolean permissionRequested = false;

    /**
     * Holds the latest alert or confirm dialog opened for the page so onDestroy can cancel and
     * dismiss it.
     */
    public JsDialog jsDialog;

    @Override
    public void onResume() {
        super.onResume();
        // Registered on every resume and removed in onPause, so SMS codes are forwarded only while
        // the screen is in the foreground; the two calls must stay paired, because unregistering a
        // receiver that is not registered throws.
        registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause, mirroring the registration in onResume.
        unregisterReceiver(smsReceiver);
        super.onPause();
    }

    /**
     * SMS 수신을 위한 receiver.
     * payco로부터 수신된 인증번호를 파싱하여 인증번호 입력 폼에 자동으로 채운다.
     * RECEIVE_SMS 퍼미션을 필요로 한다.
     */
    public BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Drops broadcasts with any other action, even though the filter only lists
            // SMS_RECEIVED.
            if (!intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                return;
            }

            StringBuilder smsMessage = new StringBuilder();
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // Each element of the pdus extra is one raw PDU; a long SMS arrives as several,
                // which are rebuilt here in order.
                Object[] pdus = (Object[])bundle.get("pdus");
                SmsMessage[] sms = new SmsMessage[pdus.length];
                for (int i = 0; i < pdus.length; i++) {
                    sms[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
                }
                for (SmsMessage message : sms) {
                    // Bodies are appended to one buffer, so a code split across PDUs is found once
                    // the parts are joined; the check below runs after each part on the text
                    // gathered so far.
                    smsMessage.append(message.getMessageBody().trim());
                    String address = message.getDisplayOriginatingAddress().trim();
                    if (StringUtils.isNotEmpty(smsMessage.toString()) && smsMessage.toString().contains("[PAYCO]")) {
                        // The code is the text between the last '[' and the last ']' of the joined
                        // body, e.g. a body ending in [123456] yields 123456.
                        String inputNumbers = smsMessage.toString().substring(
                                smsMessage.toString().lastIndexOf("[") + 1,
                                smsMessage.toString().lastIndexOf("]")
                        );
                        // Only exactly six digits from the expected sender number are forwarded;
                        // the page function fillSmsInfo receives the string "0" and the code.
                        if (Pattern.matches("\\d{6}",inputNumbers) && address.equals("15446891")) {
                            webView.loadUrl(String.format("javascript:fillSmsInfo(\"0\", \"%1$s\");", inputNumbers));
                        }
                    }

                }
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //이 화면에서 요청한 퍼미션 코드인지 확인
        if ((requestCode & 0xa443000) != 172240896) {
            return;
        }
        // Clearing the flag lets the next page start request again if something is still denied.
        permissionRequested = false;
        //READ_PHONE_STATE 가 포함된 요청인지 확인
        if ((requestCode & 0xa443001) == 172240897) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (permission.equals(Manifest.permission.READ_PHONE_STATE)){
                    // Only a granted READ_PHONE_STATE leads to an action here; RECEIVE_SMS results
                    // are not acted on in this method.
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        fillPhoneNumber();
                    }
                }
            }
        }
    }



    /**
     * 단말기 번호 자동 채움을 위해 기기의 단말 번호를 읽어 웹 페이지에 전달한다.
     * READ_PHONE_STATE 가 필요하다.
     */
    public final void fillPhoneNumber() {
        // The locale is fixed to Korea, so the country-code branch below always runs.
        Locale locale = Locale.KOREA;
        // The callback name comes from the getPhoneNumber bridge URL; without it there is no page
        // function to call, so nothing is sent.
        if (javascriptCallback == null) {
            Logger.error(TAG, "Not found javascript callback for filling phone number");
            return;
        }
        String carrierName;
        // A failure reading the carrier name is logged and treated as an empty name, which later
        // blanks the number as well.
        try {
            SessionManager.getInstance();
            carrierName = ((TelephonyManager) SessionManager.context.getSystemService(Context.TELEPHONY_SERVICE))
                    .getNetworkOperatorName();
        } catch (Exception e) {
            Logger.error(DeviceInfo.TAG, e.getMessage(), e);
            carrierName = "";
        }
        String phoneNumber = "";
        try {
            SessionManager.getInstance();
            TelephonyManager telephonyManager = (TelephonyManager) SessionManager.context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                phoneNumber = telephonyManager.getLine1Number();
            } else {
                phoneNumber = "";
            }
            //뒤 10자리만 사용
            if (StringUtils.isNotEmpty(phoneNumber)) {
                // Keeps the last 10 characters; a value shorter than 10 makes substring throw,
                // which the catch logs, leaving phoneNumber as it was read.
                phoneNumber = phoneNumber.substring(phoneNumber.length() - 10);
            }
        } catch (Exception e) {
            Logger.error(DeviceInfo.TAG, e.getMessage(), e);
        }
        // A number is passed on only when a carrier name was also found; otherwise it is blanked
        // and no script runs.
        if (StringUtils.isNotEmpty(carrierName) && StringUtils.isNotEmpty(phoneNumber)) {

        } else {
            phoneNumber = "";
        }

        if (StringUtils.isNotEmpty(phoneNumber)) {
            if (Locale.KOREA.equals(locale) || Locale.KOREAN.equals(locale)) {
                // Worked example: a 10-digit tail starting with 0 loses that 0 and becomes +82
                // followed by the remaining 9 digits; a tail not starting with 0 gets +82 in front
                // as it is.
                if (phoneNumber.startsWith("0")) {
                    phoneNumber = phoneNumber.substring(1);
                }
                phoneNumber = String.format("+%d%s", 82, phoneNumber);
            }
            //js 함수 인자 목록 생성 (문자열은 따옴표로 감싼다)
            Object[] params = {"0", phoneNumber};
            StringBuilder paramBuilder = new StringBuilder("");
            // Arguments are joined with commas and strings wrapped in double quotes, so the script
            // becomes callback("0","+82...") using the validated callback name.
            for (int i = 0; i < params.length; i++) {
                if (i >= 1) {
                    paramBuilder.append(",");
                }
                Object param = params[i];
                paramBuilder.append(param instanceof String ? String.format("\"%s\"", param) : param.toString());
            }
            webView.loadUrl(String.format("javascript:%s(%s);", javascriptCallback, paramBuilder.toString()));
        }
    }



    /**
     * 웹 뷰 url 로딩을 처리해주는 웹 뷰 클라이언트
     */
    public class AuthWebViewClient extends WebViewClient {

        /**
         * @param targetUrl 요청 URL
         * @param comparePath 비교 경로
         * @return 비교 경로가 일치하는지 여부
         */
        public final boolean isPathEqual(String targetUrl, String comparePath) {
            Uri uri = Uri.parse(targetUrl);
            return comparePath.equals(uri.getEncodedPath());
        }

        /**
         * Returns true only when the page currently shown has the same host and scheme as the base
         * URL of the configured id host, both compared case-insensitively; a page with no URL yet
         * gives false. Port and path are not compared.
         */
        private boolean isTrustedPage(WebView view) {
            String pageUrl = view.getUrl();
            if (pageUrl == null) {
                return false;
            }
            Uri base = ServerConfig.baseUrl(SdkConfig.getServerConfig().getIdHost()).build();
            Uri page = Uri.parse(pageUrl);
            return base.getHost() != null && base.getHost().equalsIgnoreCase(page.getHost())
                    && base.getScheme() != null && base.getScheme().equalsIgnoreCase(page.getScheme());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            String isBackButton;
            try {
                // getQueryParameter throws on an opaque URI such as about:blank or a javascript:
                // URL; that is caught here and treated as if the parameter were absent.
                isBackButton = Uri.parse(url).getQueryParameter("isBackButton");
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage() + "|| Error URL=" + url, e);
                isBackButton = null;
            }
            if (isBackButton != null && isBackButton.trim().equalsIgnoreCase("false")) {
                // A page that sets isBackButton=false drops earlier history, so onBackPressed
                // cannot return to those pages and closes the activity instead.
                view.clearHistory();
            }
            // An empty title is skipped so updateTitle never replaces the header with a blank
            // string.
            if (StringUtils.isNotEmpty(view.getTitle())) {
                PaycoLoginAuthWebViewActivity.updateTitle(PaycoLoginAuthWebViewActivity.this, view.getTitle());
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url == null) {
                view.loadUrl(url);
                return false;
            }
            // about:blank is left to the web view by returning false; every other path reaching
            // the end returns true, meaning the navigation was handled here.
            if (url.startsWith("about:blank")) {
                return false;
            }

            if (SchemeUtils.isAppScheme(url) || url.startsWith("market:")) {
                if (url.startsWith("market:")) {
                    // market: links go to the system; if no app can handle them the failure is
                    // only logged.
                    Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(Uri.parse(url));
                    Context appContext = view.getContext();
                    try {
                        appContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Logger.error(TAG, "Activity not found for url=" + url, e);
                    }
                }
                else if (SchemeUtils.isAppScheme(url)) {
                    try {
                        Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The intent: URI is parsed, then component and selector are cleared so
                        // only its action, data and package decide which app opens.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        String packageName = intent.getPackage();
                        if (packageName != null) {
                            Context appContext = view.getContext();
                            PackageManager packageManager = appContext.getPackageManager();
                            // A package that has a launch intent is treated as installed and the
                            // parsed intent is started; otherwise the store details page for that
                            // package opens. An intent without a package is not launched at all.
                            Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
                            if (launchIntent != null) {
                                appContext.startActivity(intent);
                            }
                            else {
                                appContext.startActivity(new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        .setData(Uri.parse("market://details?id=" + packageName)));
                            }
                        }
                    } catch (URISyntaxException | ActivityNotFoundException e) {
                        Logger.error(SchemeUtils.TAG, "Raised exception when launching a application of the credit card : " + e.getMessage(), e);
                    }
                }
            }
            else {
                // This is the redirect_uri set by buildAuthUrl for login and join; it is caught
                // here and never loaded.
                if (url.startsWith("https://payco/oauth2.0/appCallback")) {
                    Uri uri = Uri.parse(url);
                    String code = uri.getQueryParameter("code");
                    String serviceExtra = uri.getQueryParameter("serviceExtra");
                    // A missing serviceExtra becomes an empty string so the trim below never sees
                    // null.
                    if (StringUtils.isEmpty(serviceExtra)){
                        serviceExtra = "";
                    }

                    if (StringUtils.isNotEmpty(code)) {
                        // The trimmed code is exchanged through requestAccessToken with the flow's
                        // failure code; with no code the activity finishes with that failure code
                        // instead.
                        requestAccessToken(code.trim(), serviceExtra.trim(), resultCode, requestCode);
                    } else {
                        Logger.error(TAG, "AuthWebView response code not found:url=" + url);
                        finishWithResult(resultCode);
                    }
                }

                else if (url.startsWith("https://payco/agreement/appCallback")) {
                    // A serviceExtra value, when present, overwrites tokenInfo.locale before the
                    // token data is returned with AGREEMENT_SUCCESS.
                    Uri uri = Uri.parse(url);
                    String serviceExtra = uri.getQueryParameter("serviceExtra");
                    if (StringUtils.isNotEmpty(serviceExtra)){
                        tokenInfo.locale = serviceExtra;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("provisionTokenInfo", tokenInfo);
                    PaycoLoginAuthWebViewActivity.this.setResult(ResultCode.AGREEMENT_SUCCESS.getResultCode(), intent);
                    PaycoLoginAuthWebViewActivity.this.finish();
                }
                //브릿지 호출
                else if (url.startsWith(BridgeConstants.getPhoneNumberUrl) || url.startsWith(BridgeConstants.getSmsAuthUrl)) {
                    Uri uri = Uri.parse(url);
                    if (uri.getHost().equals(BridgeConstants.getPhoneNumberAction)) {
                        String callback = uri.getQueryParameter(BridgeConstants.callbackParam);
                        // The phone number request is ignored unless the current page passes
                        // isTrustedPage and the callback is a dotted identifier, e.g.
                        // window.app_fill passes while fill();x does not, since the name is pasted
                        // straight into the javascript: URL in fillPhoneNumber.
                        if (!isTrustedPage(view) || callback == null || !Pattern.matches("[A-Za-z_$][\\w$.]*", callback)) {
                            return true;
                        }
                        javascriptCallback = callback;
                        // Without the permission only the callback is stored; a later
                        // READ_PHONE_STATE grant in onRequestPermissionsResult uses it.
                        if (SdkConfig.hasPermission(PaycoLoginAuthWebViewActivity.this, Manifest.permission.READ_PHONE_STATE)) {
                            fillPhoneNumber();
                        }
                    }
                    else if (uri.getHost().equals(BridgeConstants.getSmsAuthAction)) {
                        uri.getQueryParameter(BridgeConstants.callbackParam);
                    }
                }

                else {
                    // Any other URL is loaded by this same web view rather than left to the
                    // default handling.
                    view.loadUrl(url);
                }
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            if (view == null || url == null) {
                return;
            }
            // All checks are skipped while a request is pending, so pages started during the
            // permission dialog do not queue another request.
            if (permissionRequested) {
                return;
            }
            ErrorInfo errorInfo = null;
            //회원가입 - SMS permission auth
            if (isPathEqual(url, "/certificate/mobile/certify.nhn") && authActionType == ActionType.JOIN) {
                errorInfo = new ErrorInfo(172240898, Manifest.permission.RECEIVE_SMS);
            }
            else if (isPathEqual(url, "/joinMobileIdForPay.nhn")) {
                errorInfo = new ErrorInfo(172240897, Manifest.permission.READ_PHONE_STATE);
            }
            else if (isPathEqual(url, "/certificate/mobile/certify.nhn")
                    || isPathEqual(url, "/joinMobile.nhn")
                    || isPathEqual(url, "/phoneOwnerFindPwd.nhn")
                    || isPathEqual(url, "/certificate/phoneOwner/certifyPreprocess.nhn")) {
                errorInfo = new ErrorInfo(172240899, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS);
            }
            if (errorInfo != null) {
                Activity activity = PaycoLoginAuthWebViewActivity.this;
                boolean requested = false;
                //허용되지 않은 퍼미션이 있으면 요청한다
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity != null) {
                    boolean allGranted = true;
                    for (String permission : errorInfo.args) {
                        if (!SdkConfig.hasPermission(activity, permission)) {
                            allGranted = false;
                            break;
                        }
                    }
                    // If any single permission is missing, the whole list is requested, including
                    // ones already granted.
                    if (!allGranted) {
                        activity.requestPermissions(errorInfo.args, errorInfo.code);
                        requested = true;
                    }
                }
                if (requested) {
                    permissionRequested = true;
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Passes result code 0 to the dialog, not the flow's resultCode field.
            showErrorDialog(PaycoLoginAuthWebViewActivity.this, 0);
        }
    }

    public static void showErrorDialog(final PaycoLoginAuthWebViewActivity activity, final int resultCode) {
        // Does nothing once the activity is finishing; otherwise it shows the empty placeholder
        // view and picks the no-network text when offline, else the generic load error text.
        if (activity.isFinishing()) {
            return;
        }
        activity.findViewById(R.id.com_pridalio_android_paycologin_auth_webview_empty).setVisibility(View.VISIBLE);
        int messageId = (NetworkUtils.isNetworkConnected(activity) == false)
                ? R.string.com_pridalio_android_paycologin_network_state_not_available
                : R.string.com_pridalio_android_paycologin_webview_error_msg;
        ConfirmDialogBuilder alert = new ConfirmDialogBuilder(activity);
        alert.setMessageText(LocaleUtils.getLocalizedString(activity, activity.language, messageId));
        // The confirm button's listener is built from the activity and the resultCode given to
        // this method.
        alert.setPositiveButton(LocaleUtils.getLocalizedString(activity,
                activity.language, R.string.com_pridalio_android_paycologin_confirm),
                new ResultDialogListener(activity, resultCode))
                .create().show();
    }

    public static void updateTitle(PaycoLoginAuthWebViewActivity activity, String title) {
        // When the page title equals the localized error title, the SDK default title is shown
        // instead; otherwise the trimmed page title is used.
        if (LocaleUtils.getLocalizedString(activity, activity.language, R.string.com_pridalio_android_paycologin_webview_error).equals(title.trim())) {
            activity.titleMenuView.setCenterTitle(SdkConfig.getDefaultTitle());
        } else {
            activity.titleMenuView.setCenterTitle(title.trim());
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void initWebView() {
        webView = (WebView)findViewById(R.id.com_pridalio_android_paycologin_auth_webview);
        // The client is installed before the loadUrl at the end, so the very first navigation is
        // already intercepted.
        webView.setWebViewClient(new AuthWebViewClient());

        WebSettings setting = webView.getSettings();
        // JavaScript is needed for the javascript: URLs that the SMS receiver and fillPhoneNumber
        // load and for the page's own alert and confirm calls.
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setLoadWithOverviewMode(true);
        setting.setUseWideViewPort(true);

        setting = webView.getSettings();
        // The default agent string gets a suffix after a semicolon: an SDK marker, the SDK
        // version, the platform, the OS version and the device model, joined by |.
        String userAgent = String.format("%1$s;%2$s|%3$s|%4$s|%5$s|%6$s", setting.getUserAgentString(), "PAYCOLOGINSDK", "1.5.4", "Android", BridgeConstants.osVersion, BridgeConstants.deviceModel);
        webView.getSettings().setUserAgentString(userAgent);

        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Returning true tells the web view that the custom dialog answers the JsResult;
                // the dialog is kept in jsDialog for cleanup.
                jsDialog = new JsAlertDialog(view,message,language,result).show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                jsDialog = new JsConfirmDialog(view,message,language,result).show();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Titles reported while loading go through updateTitle too, so the error title is
                // replaced by the default here as well.
                PaycoLoginAuthWebViewActivity.updateTitle(PaycoLoginAuthWebViewActivity.this, title);
                super.onReceivedTitle(view, title);
            }
        });

        webView.loadUrl(authUrl);
    }

    public final void buildAuthUrl(ActionType authActionType) {

        // Dispatch uses the enum ordinal, so reordering ActionType constants changes which flow
        // each value builds: 0 login, 1 join, 2 terms agreement.
        switch(authActionType.ordinal()) {
            //로그인
            case 0:
                // The redirect_uri here is the URL that shouldOverrideUrlLoading intercepts to
                // read the authorization code.
                final Uri.Builder uriBuilder = ServerConfig.baseUrl(SdkConfig.getServerConfig().getIdHost())
                        .appendPath("oauth2.0")
                        .appendPath("authorize")
                        .appendQueryParameter("serviceProviderCode", SdkConfig.getServiceProviderCode())
                        .appendQueryParameter("response_type", "code")
                        .appendQueryParameter("titleYN", "N")
                        .appendQueryParameter("viewType", "mobile_app")
                        .appendQueryParameter("client_id", SdkConfig.getClientId())
                        .appendQueryParameter("redirect_uri", "https://payco/oauth2.0/appCallback")
                        .appendQueryParameter("termsYN", "Y") //이용약관
                        .appendQueryParameter("smsAuthInfoYn", "Y")
                        .appendQueryParameter("userLocale", this.language.localeCode) //언어
                        .build().buildUpon();

                //실행 모드에 따라 SDK 버전 표기를 달리한다
                int runMode = SdkConfig.getEnvironment().ordinal();
                // Environment ordinal 0 gives the -demo suffix, 1 the -alpha suffix, and any other
                // value the plain version.
                uriBuilder.appendQueryParameter("sdkVersion",
                        runMode != 0 ? runMode != 1 ? "1.5.4" : "1.5.4-alpha" : "1.5.4-demo");

                this.authUrl = uriBuilder.build().toString();
                this.resultCode = ResultCode.LOGIN_FAIL.getResultCode();
                break;

            //회원가입
            case 1:
                // Same request as login except viewType is app_join and the version tag does not
                // depend on the environment.
                final Uri.Builder joinUriBuilder = ServerConfig.baseUrl(SdkConfig.getServerConfig().getIdHost())
                        .appendPath("oauth2.0")
                        .appendPath("authorize")
                        .appendQueryParameter("serviceProviderCode", SdkConfig.getServiceProviderCode())
                        .appendQueryParameter("response_type", "code")
                        .appendQueryParameter("titleYN", "N")
                        .appendQueryParameter("viewType", "app_join")
                        .appendQueryParameter("client_id", SdkConfig.getClientId())
                        .appendQueryParameter("redirect_uri", "https://payco/oauth2.0/appCallback")
                        .appendQueryParameter("termsYN", "Y") //이용약관
                        .appendQueryParameter("smsAuthInfoYn", "Y")
                        .appendQueryParameter("userLocale", this.language.localeCode)
                        .build().buildUpon();
                joinUriBuilder.appendQueryParameter("sdkVersion", "1.5.4");

                this.authUrl = joinUriBuilder.build().toString();
                this.resultCode = ResultCode.JOIN_FAIL.getResultCode();
                break;

            //약관 동의
            case 2:
                AgreementData provisionTokenInfo = (AgreementData)getIntent().getSerializableExtra("provisionTokenInfo");
                this.tokenInfo = provisionTokenInfo;
                // The agreement flow needs the provisionTokenInfo extra; its serviceName is sent
                // as the token parameter.
                String token = tokenInfo.serviceName;
                String locale = this.language.localeCode;

                // The third-party flag chooses between the offer page and the provision page;
                // onCreate calls this directly only once the flag is non-null.
                if (ThirdPartyPreferences.getInstance().getThirdParty()) {
                    this.authUrl =  ServerConfig.baseUrl(SdkConfig.getServerConfig().getIdHost())
                            .appendPath("viewServiceOffer.nhn")
                            .appendQueryParameter("token", token)
                            .appendQueryParameter("titleYN", "N")
                            .appendQueryParameter("userLocale", locale)
                            .build().toString();
                }
                else {
                    this.authUrl = ServerConfig.baseUrl(SdkConfig.getServerConfig().getIdHost())
                            .appendPath("viewServiceProvision.nhn")
                            .appendQueryParameter("token", token)
                            .appendQueryParameter("titleYN", "N")
                            .appendQueryParameter("userLocale", locale)
                            .build().toString();
                }

                break;
            // Other action types leave authUrl and resultCode unchanged.
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigates inside the web view while it has history, and only then leaves the
        // activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Language is read first because the URLs, titles and dialogs built afterwards use it.
        this.language = SdkConfig.getLanguage();
        setContentView(R.layout.com_pridalio_android_paycologin_auth_webview);
        titleMenuView = (TitleMenuView)findViewById(R.id.com_pridalio_android_paycologin_title_menu_view);
        titleMenuView.setTitleClickListener(new TitleMenuListener(this));

        Intent intent = getIntent();
        authActionType = (ActionType)intent.getSerializableExtra("authActionType");

        final ThirdPartyPreferences preferences = ThirdPartyPreferences.getInstance();
        if (preferences.getThirdParty() == null) {
            // When the flag is unknown the web view is neither configured nor loaded here; the
            // callback receives this activity and the preferences, and MemberApi starts the query
            // with the provider code and client id.
            ThirdPartyYnCallback callback = new ThirdPartyYnCallback(this, preferences);
            MemberApi.getThirdPartyYn(SdkConfig.getServiceProviderCode(), SdkConfig.getClientId(), callback);
        }
        else {
            // buildAuthUrl must come before initWebView, which loads authUrl.
            buildAuthUrl(authActionType);
            initWebView();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        //js dialog 이 있을 경우 해당 js dialog 를 해제한다.
        if(jsDialog!=null)
        {
            // Runs after super.onDestroy: the dialog is cancelled, its AlertDialog dismissed only
            // if still showing, and both references cleared so nothing keeps pointing at the
            // closed window.
            jsDialog.cancel();
            AlertDialog dialog = jsDialog.dialog;
            if (dialog != null && dialog.isShowing()) {
                jsDialog.dialog.dismiss();
            }
            jsDialog.dialog = null;
            jsDialog=null;
        }
    }
}
