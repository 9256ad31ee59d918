/*
 * Shows a web page for identity verification. onCreate reads the page address from the url extra
 * and finds the web view, and onReady configures the view and loads that address, so onReady
 * depends on onCreate having run first.
 */
package com.order.kyochonchicken.webview;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.order.kyochonchicken.R;

import app.ads.MainDrawerActivity;
import app.webview.AuthChromeClient;
import app.webview.AuthWebViewClient;

public class KyochonAuthActivity extends MainDrawerActivity {
    public static final int DEFAULT_TYPE = 0;

    public WebView webView;

    public String url;

    @Override
    public void onReady() {
        // Remote debugging of page content is turned on only when the app is built as debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView.setVerticalScrollBarEnabled(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(false);
        // HTTPS pages shown here never load HTTP sub-resources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webView.setWebChromeClient(new AuthChromeClient(this));
        webView.setWebViewClient(new AuthWebViewClient(this));
        webView.loadUrl(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kyochon_webview);

        Intent i = getIntent();
        // A missing extra leaves url null.
        url = i.getStringExtra("url");
        webView = findViewById(R.id.web_view);
        initViews(this, false, "본인 인증");
    }
}
