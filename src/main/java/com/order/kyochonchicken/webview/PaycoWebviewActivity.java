/*
 * Runs an external login service's account flows in a web view: sign-up, ID lookup, password
 * reset, change and check, phone change, login, SNS sign-up and an order receipt. onReady either
 * loads a page built from the type or, for flows needing a ticket or token, calls sendApiRequest
 * and lets onResult load the page once the reply arrives. loadPaycoPage's clients watch each
 * finished page for the callback address, then store codes, set a result, log the sign-up or close
 * the screen as the flow requires. The type field changes as the user moves between flows;
 * originalType keeps the starting one.
 */
package com.order.kyochonchicken.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.igaworks.v2.core.AbxCommon;
import com.igaworks.v2.core.AdBrixRm;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.mypage.MemberInfoActivity;

import app.ads.MainDrawerActivity;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.PayRequestData;
import app.net.http.PaycoMemberParser;
import app.net.http.PaycoResponseParser;
import app.prefs.AppUtils;
import app.prefs.Prefs;
import app.progress.AppHelpersKt;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaycoWebviewActivity extends MainDrawerActivity {
    public WebView webView;

    /**
     * Current flow code, matching the Korean labels in the switches below. onPageFinished
     * reassigns it when the user navigates into another flow, so later callbacks are handled as
     * that flow.
     */
    public int type;
    /**
     * The flow the screen was opened with, copied in onCreate before any navigation; onPageStarted
     * uses it to recognise an SNS sign-up even after type has changed.
     */
    public int originalType;
    public String orderNo;
    /**
     * Only case 7 of onReady reads it, as the full page address to open.
     */
    public String url;

    /**
     * True until the first page finishes, so the loading dialog is dismissed once and not on later
     * pages.
     */
    public boolean firstLoad = true;

    public Activity parentActivity = null;

    @Override
    public void onReady() {
        String path = "";
        String query = "";

        try {
            // Types 1 to 3 open a page with the callback address as callbackUrl, while 4, 5, 8 and
            // 9 leave path empty and wait for onResult to load a page.
            switch (type) {
                case 1: //회원가입
                    path = "/join";
                    query = "callbackUrl=" + AppUtils.urlEncode("https://main.shop.example/api/complete");
                    break;
                case 2: //아이디찾기
                    path = "/find-id";
                    query = "callbackUrl=" + AppUtils.urlEncode("https://main.shop.example/api/complete");
                    break;
                case 3: //비밀번호찾기
                    path = "/reset-password";
                    query = "callbackUrl=" + AppUtils.urlEncode("https://main.shop.example/api/complete");
                    break;
                case 4: //비밀번호변경(회원정보수정)
                case 5: //휴대폰번호변경(회원정보수정)
                case 8: //비밀번호확인(회원정보수정)
                case 9: //주문내역
                    sendApiRequest();
                    break;
                case 6: //로그인
                    path = "/oauth2/authorize";

                    // The extra login options are sent as JSON in URL-safe Base64 with no padding
                    // or line breaks, and state=kcLogin is what onPageFinished later checks before
                    // it accepts the code.
                    JSONObject extraJson = new JSONObject();
                    extraJson.put("viewAutoLogin", false);
                    String extraStr = extraJson.toString();

                    String stateStr = new String(Base64.encode(
                            extraStr.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING)
                    );

                    query = "redirect_uri=" + AppUtils.urlEncode("https://main.shop.example/api/complete")
                            + "&state=kcLogin" + "&loginExtraJson=" + stateStr;
                    break;
                case 7: //간편(SNS회원가입)
                    // Here path is a full address, which loadPaycoPage loads as is for type 7.
                    path = url;
                    break;
            }
        } catch (JSONException e) {
            // the login page is still opened, only without a query
        }

        if (path.length() > 0) {
            loadPaycoPage(path, query);
        }
    }

    /**
     * Maps the current type to the navigation title, with a general title for unknown codes; it is
     * called again whenever onPageFinished changes type.
     */
    public final String getTitleText() {
        String title = "";

        switch (type) {
            case 1: //회원가입
                title = getString(R.string.title_register);
                break;
            case 2: //아이디찾기
                title = getString(R.string.title_search_id);
                break;
            case 3: //비밀번호찾기
                title = getString(R.string.title_search_pwd);
                break;
            case 4: //비밀번호변경(회원정보수정)
                title = getString(R.string.title_edit_pwd);
                break;
            case 5: //휴대폰번호변경(회원정보수정)
                title = getString(R.string.title_edit_phone);
                break;
            case 8: //비밀번호확인(회원정보수정)
                title = getString(R.string.title_confirm_pwd);
                break;
            case 9: //주문내역
                title = getString(R.string.title_list_ordered);
                break;
            case 6: //로그인
                title = getString(R.string.title_login);
                break;
            case 7: //간편(SNS회원가입)
                title = getString(R.string.title_sns_register);
                break;
            default:
                title = getString(R.string.title_payco_common);
                break;
        }

        return title;
    }

    /**
     * Requests a ticket (types 4, 5 and 8) or a receipt token (type 9) from the server. This
     * activity is passed to ApiTask.start, and onResult turns the reply into the page to load.
     */
    public final void sendApiRequest() {
        switch (type) {
            case 4: //비밀번호변경(회원정보수정)
                PayRequestData changePwdParam = new PayRequestData(ApiType.LegacyApiType.CHANGE_PASSWORD);
                // The ticket requests authorise with the stored access token as a Bearer header;
                // the receipt request below sends member and order numbers instead.
                changePwdParam.addHeader("Authorization", "Bearer " + Prefs.getPaycoAccessTokenNo());
                changePwdParam.putParam("callbackUrl", "https://main.shop.example/api/complete");
                ApiTask.start(context, changePwdParam, this);
                break;
            case 5: //휴대폰번호변경(회원정보수정)
                PayRequestData changePhoneParam = new PayRequestData(ApiType.LegacyApiType.CHANGE_PHONE);
                changePhoneParam.addHeader("Authorization", "Bearer " + Prefs.getPaycoAccessTokenNo());
                changePhoneParam.putParam("callbackUrl", "https://main.shop.example/api/complete");
                changePhoneParam.putParam("popupYn", "N");
                ApiTask.start(context, changePhoneParam, this);
                break;
            case 8: //비밀번호확인(회원정보수정)
                PayRequestData confirmPwdParam = new PayRequestData(ApiType.LegacyApiType.CONFIRM_PASSWORD);
                confirmPwdParam.addHeader("Authorization", "Bearer " + Prefs.getPaycoAccessTokenNo());
                confirmPwdParam.putParam("callbackUrl", "https://main.shop.example/api/complete");
                ApiTask.start(context, confirmPwdParam, this);
                break;
            case 9: //주문내역
                PayRequestData membershipParam = new PayRequestData(ApiType.ApiResultCode.MEMBERSHIP_RECEIPT);
                membershipParam.putParam("companyCode", "YOUR_COMPANY_CODE");
                membershipParam.putParam("memberNo", Prefs.getPaycoMemberNo());
                membershipParam.putParam("orderNo", orderNo);
                ApiTask.start(context, membershipParam, this);
                break;
        }
    }

    /**
     * Configures the web view and loads a page. For type 7, path is a full address; for type 9,
     * path is the receipt page and query is the token sent as a Bearer header. Otherwise the login
     * server base, path, query and fixed flags are joined, so type 2 gives base +
     * /find-id?callbackUrl=...&appYn=Y&logoYn=N&titleYn=N. Each call installs fresh clients.
     */
    public final void loadPaycoPage(String path, String query) {
        webView.getSettings().setJavaScriptEnabled(true);
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView.setVerticalScrollBarEnabled(true);

        webView.setWebChromeClient(new WebChromeClient() {
                                       @Override
                                       public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                                           return super.onJsPrompt(view, url, message, defaultValue, result);
                                       }

                                       @Override
                                       public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                                           // Returning true marks console messages as handled, so
                                           // they are not passed on to the default logging.
                                           return true;
                                       }
                                   }
        );

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Reaching the login selection page ends the screen; originalType, not type,
                // decides whether this is also logged as a completed SNS sign-up.
                if (url.contains("/login/select")) {
                    if (originalType == 7) {
                        AbxCommon.signUp(AdBrixRm.CommonSignUpChannel.Google);
                        AppHelpersKt.logCompleteRegistration(parentActivity, "sns");
                    }
                    finish();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Phone links open the dialer, and the current page is reloaded.
                if (url.startsWith("tel:")) {
                    Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(call);
                    view.reload();
                    return true;
                }

                // Every other link is loaded inside this web view, so navigation never moves to an
                // external browser.
                view.loadUrl(url);
                return true;
            }

            @SuppressWarnings("all")
            @Override
            public void onPageFinished(WebView view, String url) {
                if (firstLoad && loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                    firstLoad = false;
                }

                // The flow is over once a page under the callback address finishes; the code and
                // state come from its query string.
                if (url.contains("https://main.shop.example/api/complete")) {
                    Uri uri = getCallbackData(url);

                    if (type == 6) {
                        String code = uri.getQueryParameter("code");
                        String state = uri.getQueryParameter("state");
                        // A code is accepted only with the state sent at login or with
                        // kcSnsConnect; it is stored encrypted and handed to the caller as
                        // oauthCode.
                        if ("kcLogin".equals(state) || "kcSnsConnect".equals(state)) {
                            Prefs.putEncryptedString("pref_payco_oauth_token", code);
                            Intent intent = new Intent();
                            intent.putExtra("oauthCode", code);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    } else if (type == 1) {
                        // Sign-up completion stores the code and a registered flag and logs a
                        // brand sign-up, but sets no result for the caller.
                        String code = uri.getQueryParameter("code");
                        Prefs.putBoolean("pref_register_status", true);
                        Prefs.putEncryptedString("pref_payco_oauth_token", code);
                        AbxCommon.signUp(AdBrixRm.CommonSignUpChannel.Google);
                        AppHelpersKt.logCompleteRegistration(PaycoWebviewActivity.this, "brand");
                        finish();
                    } else if (type == 7) {
                        // An SNS sign-up is marked and logged, but the screen stays open.
                        Prefs.putBoolean("pref_register_status", true);
                        AbxCommon.signUp(AdBrixRm.CommonSignUpChannel.Google);
                        AppHelpersKt.logCompleteRegistration(PaycoWebviewActivity.this, "sns");
                    } else if (type == 2 || type == 3
                            || type == 4 || type == 5) {
                        finish();
                    } else if (type == 8) {
                        // A confirmed password reopens the member info screen with pwd_confirmed
                        // set; type 9 and other types do nothing at the callback.
                        Intent intent = new Intent(PaycoWebviewActivity.this, MemberInfoActivity.class);
                        intent.putExtra("pwd_confirmed", true);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // Pages outside the callback retag the flow by path, so a user who goes from
                    // login to the join page gets type 1, the sign-up title and sign-up handling
                    // at the callback. The checks run in this order, and the first match wins.
                    if (url.contains("/find-id/certification")) {
                        type = 2;
                        setNavTitle(getTitleText());
                    } else if (url.contains("/reset-password/profile-form")) {
                        type = 3;
                        setNavTitle(getTitleText());
                    } else if (url.contains("/join")) {
                        type = 1;
                        setNavTitle(getTitleText());
                    } else if (url.contains("/oauth2/authorize")) {
                        type = 6;
                        setNavTitle(getTitleText());
                    }
                }
            }
        });

        // The dialog prepared here is dismissed by onPageFinished on the first finished page.
        prepareLoadingDialog(context);

        if (type == 7) {
            webView.loadUrl(path);
        } else if (type == 9) {
            Map<String, String> headersMap = new HashMap<>();
            headersMap.put("Authorization", "Bearer " + query);

            webView.loadUrl(path, headersMap);
        } else {
            String prodURL = ApiTask.serverUrl("https://login.shop.example") + path + "?" + query + "&appYn=Y&logoYn=N&titleYn=N";

            webView.loadUrl(prodURL);
        }
    }

    private Uri getCallbackData(String url) {
        return Uri.parse(url);
    }

    /**
     * Turns each API reply from sendApiRequest into a page. Ticket replies open the matching
     * change or confirm page with ticket=<value> as the query, and the receipt reply opens the
     * membership receipt page with the token, if any, as the query.
     */
    @Override
    public void onResult(PayRequestData data) {
        super.onResult(data);

        String path = null;
        String query = null;

        if (data.header == ApiType.LegacyApiType.CHANGE_PASSWORD) { //비밀번호변경(회원정보수정)
            PaycoMemberParser ticketParser = new PaycoMemberParser();
            String ticket = ticketParser.parseTicket(context, data);
            path = "/change-password";
            query = "ticket=" + ticket;
        } else if (data.header == ApiType.LegacyApiType.CHANGE_PHONE) { //휴대폰번호변경(회원정보수정)
            PaycoMemberParser ticketParser = new PaycoMemberParser();
            String ticket = ticketParser.parseTicket(context, data);
            path = "/change-cellphone-number";
            query = "ticket=" + ticket;
        } else if (data.header == ApiType.LegacyApiType.CONFIRM_PASSWORD) { //비밀번호확인(회원정보수정)
            PaycoMemberParser ticketParser = new PaycoMemberParser();
            String ticket = ticketParser.parseTicket(context, data);
            path = "/confirm-password";
            query = "ticket=" + ticket;
        } else if (data.header == ApiType.ApiResultCode.MEMBERSHIP_RECEIPT) {
            PaycoResponseParser responseParser = new PaycoResponseParser();
            JSONObject responseResult = responseParser.extractResult(context, data);

            if (responseResult != null && responseResult.has("token")) {
                try {
                    query = responseResult.getString("token");
                } catch (JSONException e) {
                    // the receipt page is opened without a token
                }
            }

            // The receipt page is loaded even when no token was found, in which case query stays
            // null.
            path = ApiTask.serverUrl("https://app-membership.payco.com") + "/membership/receipt.nhn";
        }

        // Replies of any other kind leave path null and load nothing.
        if (path != null) {
            loadPaycoPage(path, query);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payco_webview);

        Intent i = getIntent();
        // A missing type extra starts the sign-up flow.
        type = i.getIntExtra("type", 1);
        url = i.getStringExtra("url");
        orderNo = i.getStringExtra("orderNo");

        webView = findViewById(R.id.web_view);
        parentActivity = this;
        originalType = type;

        initViews(this, false, getTitleText());
    }
}
