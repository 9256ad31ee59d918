/*
 * Shows the winner notice of one event. onCreate reads the id from "keyId" and closes for a
 * non-positive id. onReady binds the views, sets up the WebView with the winner clients and sends
 * an EVENT_DETAIL request. onResult loads the event's winner notice URL into the WebView and sets
 * up the share button.
 */
package com.order.kyochonchicken.event;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.model.kyochon.ResponseEventInfo;

import app.ads.MainDrawerActivity;
import app.net.http.ApiResponseParser;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.PayRequestData;
import app.prefs.AppUtils;
import app.prefs.Prefs;
import app.web.EventWinnerChromeClient;
import app.web.EventWinnerShareListener;
import app.web.EventWinnerWebClient;

import org.json.JSONObject;

public class EventWinnerActivity extends MainDrawerActivity {
    public static final int DEFAULT_ID = 0;

    public long eventId;

    public TextView titleView3;
    public TextView dateView;
    public WebView webView;
    public TextView eventButton;

    public ResponseEventInfo eventInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_winner);

        eventId = getIntent().getLongExtra("keyId", DEFAULT_ID);

        // finish() does not end onCreate, so the return is what keeps initViews from running on an
        // activity that is closing.
        if (eventId <= 0) {
            finish();
            return;
        }

        initViews(this, false, getString(R.string.title_see_winner));
    }

    @Override
    public void onReady() {
        titleView3 = findViewById(R.id.tv_title);
        dateView = findViewById(R.id.tv_date);
        eventButton = findViewById(R.id.tv_btn_event);

        webView = findViewById(R.id.wv);
        webView.getSettings().setJavaScriptEnabled(true);
        // This is a static, process-wide switch, on only when the app is marked debuggable.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView.setVerticalScrollBarEnabled(true);
        webView.setWebChromeClient(new EventWinnerChromeClient(this));
        webView.setWebViewClient(new EventWinnerWebClient(this));

        prepareLoadingDialog(context);
        PayRequestData params = new PayRequestData(ApiType.Registry.EVENT_DETAIL);
        // Logged-out users send an empty memberNo.
        params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
        params.putParam("idx", eventId);
        ApiTask.start(context, params, this);
    }

    @Override
    public void onResult(PayRequestData requestData) {
        super.onResult(requestData);

        // Only EVENT_DETAIL responses dismiss the loading dialog and fill the screen.
        if (requestData.header == ApiType.Registry.EVENT_DETAIL) {
            dismissLoading();

            ApiResponseParser parser = new ApiResponseParser();
            JSONObject jObj = (JSONObject) parser.parseResponse(requestData);
            eventInfo = jObj == null ? null : new ResponseEventInfo(jObj);

            if (eventInfo != null) {
                titleView3.setText(eventInfo.getTitle());
                dateView.setText(eventInfo.getEventAppViewText());

                // This loads a URL, not inline HTML. An empty URL makes the WebView INVISIBLE,
                // which keeps its layout space, unlike GONE.
                if (AppUtils.isEmpty2(eventInfo.getWinnerNoticeUrl())) {
                    webView.setVisibility(View.INVISIBLE);
                } else {
                    eventInfo.getWinnerNoticeUrl();
                    webView.loadUrl(eventInfo.getWinnerNoticeUrl());
                    webView.setVisibility(View.VISIBLE);
                }

                // Only the exact value "N" hides the button; any other value, including null,
                // shows the share button.
                if ("N".equals(eventInfo.getLinkType())) {
                    eventButton.setVisibility(View.GONE);
                } else {
                    eventButton.setOnClickListener(new EventWinnerShareListener(this));
                    eventButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
