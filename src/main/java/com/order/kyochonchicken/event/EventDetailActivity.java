/*
 * Shows the detail of one event. onCreate reads the id from the "keyId" extra and closes if it is
 * not positive; otherwise it runs initViews with the event title. onReady, an override from
 * MainDrawerActivity, binds the views, configures the WebView and sends an EVENT_DETAIL request.
 * onResult parses the response into eventInfo, fills the title, date and HTML body, and chooses
 * what the bottom button does from the event type.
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
import app.web.EventDetailBannerListener;
import app.web.EventDetailChromeClient;
import app.web.EventDetailWebClient;
import app.web.EventWinnerOpenListener;

import org.json.JSONObject;

public class EventDetailActivity extends MainDrawerActivity {
    public static final int DEFAULT_ID = 0;

    public long eventId;

    public TextView titleView2;
    public TextView dateView;
    public WebView webView;
    public TextView eventButton;

    public ResponseEventInfo eventInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);

        // A missing extra yields DEFAULT_ID 0, which the check below treats like any invalid id.
        eventId = getIntent().getLongExtra("keyId", DEFAULT_ID);

        if(eventId <= 0) {
            finish();
        } else {
            initViews(this, false, getString(R.string.title_event));
        }
    }

    @Override
    public void onReady() {
        titleView2 = findViewById(R.id.tv_title);
        dateView = findViewById(R.id.tv_date);
        eventButton = findViewById(R.id.tv_btn_event);

        webView = findViewById(R.id.wv);
        webView.getSettings().setJavaScriptEnabled(true);
        // Remote debugging of WebView contents is on only when the app is marked debuggable. This
        // is a static, process-wide switch, so it affects every WebView in the app.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        webView.setVerticalScrollBarEnabled(true);
        webView.setWebChromeClient(new EventDetailChromeClient(this));
        webView.setWebViewClient(new EventDetailWebClient(this));

        prepareLoadingDialog(context);
        PayRequestData params = new PayRequestData(ApiType.Registry.EVENT_DETAIL);
        // Logged-out users send an empty memberNo rather than leaving the parameter out.
        params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
        params.putParam("idx", eventId);
        ApiTask.start(context, params, this);
    }

    @Override
    public void onResult(PayRequestData requestData) {
        super.onResult(requestData);

        // Only EVENT_DETAIL responses dismiss the loading dialog and update the screen.
        if (requestData.header == ApiType.Registry.EVENT_DETAIL) {
            dismissLoading();

            ApiResponseParser parser = new ApiResponseParser();
            JSONObject jObj = (JSONObject) parser.parseResponse(requestData);
            // A null parse result leaves eventInfo null, and the views keep their layout defaults.
            eventInfo = jObj == null ? null : new ResponseEventInfo(jObj);

            if (eventInfo != null) {
                titleView2.setText(eventInfo.getTitle());
                dateView.setText(eventInfo.getEventAppViewText());

                if(AppUtils.isEmpty2(eventInfo.getEventContents())) {
                    webView.setVisibility(View.INVISIBLE);
                } else {
                    // The body is loaded as an HTML string with a null base URL, so relative links
                    // and images inside it have no origin to resolve against.
                    webView.loadDataWithBaseURL(null, eventInfo.getEventContents(), "text/html", "UTF-8", null);
                    webView.setVisibility(View.VISIBLE);
                }

                // Type "P" shows a link button unless linkType is "N", labelled with linkName or a
                // default string. Any other type shows a winner-notice button only when
                // winnerNoticeYn is "Y", so type "E" with "N" hides the button.
                if ("P".equals(eventInfo.getEventType())) {
                    if("N".equals(eventInfo.getLinkType())) {
                        eventButton.setVisibility(View.GONE);
                    } else {
                        eventButton.setText(AppUtils.isEmpty2(eventInfo.getLinkName()) ?
                                getString(R.string.btn_go_event) : eventInfo.getLinkName());
                        eventButton.setOnClickListener(new EventDetailBannerListener(this));
                        eventButton.setVisibility(View.VISIBLE);

                    }
                } else {
                    if("Y".equals(eventInfo.getWinnerNoticeYn())) {
                        eventButton.setText(getString(R.string.title_see_winner));
                        eventButton.setOnClickListener(new EventWinnerOpenListener(this));
                        eventButton.setVisibility(View.VISIBLE);

                    } else {
                        eventButton.setVisibility(View.GONE);

                    }
                }
            }
        }
    }
}
