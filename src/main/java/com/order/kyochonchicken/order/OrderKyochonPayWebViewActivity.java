/*
 * Hosts a payment web page in a WebView and turns its return navigation into an activity result
 * for the caller. onCreate reads the payUrl and type extras, sets up JavaScript and the two
 * WebView clients, then loads payUrl; from then on the WebViewClient sees each navigation. A
 * navigation to the app scheme URL ends the screen with a result code chosen from the status text
 * in that URL. Any other URL is loaded back into the same WebView. The type extra is kept in
 * payType so it can be echoed back in the result.
 */
package com.order.kyochonchicken.order;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.base.KyochonApplication;

import app.ads.MainDrawerActivity;
import app.analytics.Tracker;
import app.prefs.AppConstants;

public class OrderKyochonPayWebViewActivity extends MainDrawerActivity {

    public WebView webView;

    public static final int     DEFAULT_VALUE = 0;

    /**
     * Result codes sent back to the caller: MESSAGE_OK (200) carries a pay error message,
     * RETURN_OK (100) carries only a type.
     */
    private static final int    MESSAGE_OK = 200, RETURN_OK = 100;

    /**
     * Type extra from the starting intent, echoed in every result except the back case.
     */
    public String               payType                = "";

    Handler mHandler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment_webview);

        new KyochonApplication();

        Intent intent = getIntent();
        String payUrl = intent.getStringExtra("payUrl");
        // An empty payment URL closes the screen.
        if(payUrl.isEmpty()){
            finish();
        }
        payType = intent.getStringExtra("type");


        initViews(this, false, getString(R.string.title_pay));

        webView = (WebView) findViewById(R.id.web_view);
        // Remote debugging of the page is turned on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView.setVerticalScrollBarEnabled(true);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        // Page scripts may open windows, but with multiple-window support off such requests load
        // in this single WebView.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportMultipleWindows(false);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                // Console output is read and discarded; returning true marks it as handled so the
                // WebView does not log it itself.
                cm.message();
                final int i = AppConstants.DEFAULT_INT;
                return true;
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                final int i = AppConstants.DEFAULT_INT;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                final int i = AppConstants.DEFAULT_INT;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                final int i = AppConstants.DEFAULT_INT;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                {
                    // Only URLs starting with the app scheme URL end this screen; every other URL
                    // keeps loading inside this WebView.
                    if (url.startsWith(Tracker.getInstance().getSchemeUrl(context))) {
                        // Status checks are substring tests on the full URL, tried in the order
                        // ok, pay_error, back, and a scheme URL with none of them falls to the
                        // last branch. For example, scheme?status=pay_error&message=Declined
                        // returns MESSAGE_OK with message Declined.
                        Uri parsedUri = Uri.parse(url);
                        if(parsedUri.toString().contains("status=ok")) {
                            // Success closes the screen without calling setResult, so the caller
                            // gets the default canceled result.
                            finish();
                            return false;
                        }else {
                            if(parsedUri.toString().contains("status=pay_error")){

                                Intent intent = new Intent();
                                intent.putExtra("type",payType);
                                intent.putExtra("message",parsedUri.getQueryParameter("message"));
                                setResult(MESSAGE_OK,intent);
                                finish();

                            }else{

                                if(parsedUri.toString().contains("status=back")) {

                                    Intent intent = new Intent();
                                    // The back case reports the fixed type back instead of
                                    // payType.
                                    intent.putExtra("type","back");
                                    setResult(RETURN_OK,intent);
                                    finish();

                                }else {

                                    Intent intent = new Intent();
                                    intent.putExtra("type",payType);
                                    setResult(RETURN_OK,intent);
                                    finish();
                                }
                            }
                        }
                    } else {
                        // Loading the URL here and returning true keeps navigation inside this
                        // WebView.
                        view.loadUrl(url);
                    }
                    return true;
                }
            }

        });

        webView.loadUrl(payUrl);
    }
}
