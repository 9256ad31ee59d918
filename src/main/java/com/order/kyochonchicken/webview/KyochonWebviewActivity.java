/*
 * Opens one of several site pages in a web view, picked by the integer type extra. onCreate reads
 * the type and an optional title, falling back to a title per type, and onReady loads the matching
 * page. Type 1 is the address search, which reports the chosen address through a JavaScript
 * bridge; the bridge turns it into a zip code and address result and closes the screen. The other
 * types show policy and terms pages or, for type 7, a page that is given the stored member number.
 */
package com.order.kyochonchicken.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.order.kyochonchicken.R;

import app.ads.MainDrawerActivity;
import app.net.http.ApiTask;
import app.prefs.AppUtils;
import app.prefs.Prefs;
import app.webview.WebviewChromeClient;
import app.webview.WebviewClient;

import org.json.JSONException;
import org.json.JSONObject;

public class KyochonWebviewActivity extends MainDrawerActivity {
    public static final int DEFAULT_TYPE = 0;

    public WebView webView;

    /**
     * Read once in onCreate with a default of 1; it selects both the title and the page.
     */
    public int type;

    @Override
    public void onReady() {
        // the address search page hands its result back through this bridge
        if (type == 1) {
            // The bridge is added before loadUrl below so that the loaded page already has the
            // WebViewBridge object when its scripts run.
            webView.addJavascriptInterface(new AppDataBridge(context), "WebViewBridge");
        }

        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView.setVerticalScrollBarEnabled(true);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webView.setWebChromeClient(new WebviewChromeClient(this));
        webView.setWebViewClient(new WebviewClient(this));
        // Stays empty for types with no case here, such as 0 or 6, and then nothing is loaded.
        String url = "";

        switch (type) {
            case 1:
                url = ApiTask.serverUrl("https://main.shop.example") + "/common/callZip.do";
                break;
            case 2:
                url = ApiTask.serverUrl("https://main.shop.example") + "/customer/privacy.do";
                break;
            case 3:
                url = ApiTask.serverUrl("https://main.shop.example") + "/customer/agree.do";
                break;
            case 4:
                url = ApiTask.serverUrl("https://main.shop.example") + "/customer/marketingUsage.do";
                break;
            case 5:
                url = ApiTask.serverUrl("https://main.shop.example") + "/customer/locationBasedService.do";
                break;
            case 8:
                url = ApiTask.serverUrl("https://main.shop.example") + "/customer/cctvInformation.do";
                break;
            case 9:
                url = ApiTask.serverUrl("https://main.shop.example") + "/customer/personalLocationInformation.do";
                break;
            case 10:
                url = ApiTask.serverUrl("https://main.shop.example") + "/customer/locationInformation.do";
                break;
            case 7:
                // The page receives the stored member number as a query parameter.
                url = ApiTask.serverUrl("https://main.shop.example") + "/app/req_auth_hp.do?memberNo=" + Prefs.getPaycoMemberNo();
                break;
        }

        if (!AppUtils.isEmpty2(url))
            webView.loadUrl(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kyochon_webview);

        Intent i = getIntent();
        // Without a type extra the address search is shown.
        type = i.getIntExtra("type", 1);
        String title = i.getStringExtra("intentKeyTitle");
        webView = findViewById(R.id.web_view);

        // A title passed by the caller wins; otherwise each type has its own title string, and
        // unknown types get an empty title.
        if (AppUtils.isEmpty2(title)) {
            switch (type) {
                case 1:
                    title = getString(R.string.title_add_addr);
                    break;
                case 2:
                    title = getString(R.string.title_useinfo_agree_1);
                    break;
                case 3:
                    title = getString(R.string.title_useinfo_agree_2);
                    break;
                case 4:
                    title = getString(R.string.title_useinfo_agree_3);
                    break;
                case 5:
                    title = getString(R.string.title_useinfo_agree_4);
                    break;
                case 8:
                    title = getString(R.string.title_useinfo_agree_5);
                    break;
                case 9:
                    title = getString(R.string.title_location_policy);
                    break;
                case 10:
                    title = getString(R.string.title_location_terms);
                    break;
                case 7:
                    title = getString(R.string.title_adult_auth);
                    break;
                default:
                    title = "";
                    break;
            }
        }

        initViews(this, false, title);
    }

    /**
     * Exposed to page JavaScript as WebViewBridge; only its annotated method can be called from
     * the page.
     */
    public class AppDataBridge {
        public AppDataBridge(Context context) {
        }

        /**
         * Accepts a JSON string from the page and, for address data, ends the screen with the zip
         * code and address as its result. For example, dataType ADDR, roadAddress "X-ro 1",
         * buildingName "Tower" and zonecode "12345" give intentKeyAddr "X-ro 1 (Tower)" and
         * intentKeyZip "12345".
         */
        @JavascriptInterface
        public void setAppData(String json) {
            if (AppUtils.isEmpty2(json))
                return;

            try {
                String address = "";
                JSONObject jsonObject = new JSONObject(json);

                // Other data types, or address data with neither address field, are dropped
                // without setting a result.
                if ("ADDR".equals(jsonObject.getString("dataType")) && (jsonObject.has("address") || jsonObject.has("roadAddress"))) {
                    // The road address is used when present and non-empty; otherwise the plain
                    // address field is used.
                    if (AppUtils.hasValue(jsonObject, "roadAddress") && !AppUtils.isEmpty2(jsonObject.getString("roadAddress"))) {
                        address = jsonObject.getString("roadAddress");
                    } else {
                        address = jsonObject.getString("address");
                    }

                    // getString throws when buildingName or zonecode is absent, so such data ends
                    // in the catch below and the screen stays open.
                    String buildingName = jsonObject.getString("buildingName");
                    final String zip = jsonObject.getString("zonecode");

                    if (!AppUtils.isEmpty2(buildingName)) {
                        address += " (" + buildingName + ")";
                    }

                    Intent intent = new Intent();
                    intent.putExtra("intentKeyZip", zip);
                    intent.putExtra("intentKeyAddr", address);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            } catch (JSONException e) {
                // malformed data from the page is ignored
            }
        }
    }
}
