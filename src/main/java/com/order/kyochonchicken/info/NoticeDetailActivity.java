/*
 * Shows one notice. onCreate reads the notice's idx from the keyId extra. initViews then leads to
 * onReady, which sends NOTICE_DETAIL with the logged-in member number (or an empty one) and that
 * idx. onResult parses the reply and fills the title, the date and an HTML body in a WebView.
 */
package com.order.kyochonchicken.info;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.model.kyochon.ResponseNoticeInfo;

import app.ads.MainDrawerActivity;
import app.net.http.ApiResponseParser;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.PayRequestData;
import app.prefs.Prefs;

import org.json.JSONObject;

/**
 * One notice, opened with its idx in the keyId extra; the contents are HTML.
 */
public class NoticeDetailActivity extends MainDrawerActivity {

    public long noticeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_detail);

        noticeId = getIntent().getLongExtra("keyId", 0);
        // A missing keyId reads as 0, so a screen opened without an idx closes immediately and
        // never sends a request.
        if (noticeId <= 0) {
            finish();
        } else {
            initViews(this, false, getString(R.string.notice_title));
        }
    }

    @Override
    public void onReady() {
        prepareLoadingDialog(context);
        PayRequestData params = new PayRequestData(ApiType.Registry.NOTICE_DETAIL);
        // Guests send an empty memberNo rather than leaving the parameter out.
        params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
        params.putParam("idx", noticeId);
        ApiTask.start(context, params, this);
    }

    @Override
    public void onResult(PayRequestData requestData) {
        super.onResult(requestData);

        // The base handles every reply first; this screen reacts only to its own detail request.
        if (requestData.header == ApiType.Registry.NOTICE_DETAIL) {
            dismissLoading();

            JSONObject jObj = (JSONObject) new ApiResponseParser().parseResponse(requestData);
            // If parsing yields null, the loading dialog is still dismissed but the views keep
            // their layout defaults.
            if (jObj != null) {
                ResponseNoticeInfo noticeInfo = new ResponseNoticeInfo(jObj);
                ((TextView) findViewById(R.id.tv_title)).setText(noticeInfo.getTitle());
                ((TextView) findViewById(R.id.tv_date)).setText(noticeInfo.getRegDt());
                ((WebView) findViewById(R.id.wv)).loadDataWithBaseURL(null, noticeInfo.getNoticeContents(), "text/html", "UTF-8", null);
            }
        }
    }
}
