/*
 * Reads and changes the member's three push-consent flags on the membership server. onReady binds
 * the three check boxes and asks for the current flags; each box tap sends an update carrying all
 * three flags at once; onResult treats both replies alike and sets the boxes from the returned
 * flags. A failed update triggers a fresh read so the boxes show the server's values again.
 */
package com.order.kyochonchicken.mypage;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.model.payco.ResponsePushConfigInfo;

import app.ads.MainDrawerActivity;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.PayRequestData;
import app.net.http.PaycoResponseParser;
import app.prefs.AppUtils;
import app.prefs.Prefs;

import org.json.JSONObject;

/**
 * 설정: the member's push consent (all pushes, advertising pushes, night pushes) as the membership
 * keeps it. Each tap saves all three.
 */
public class SettingActivity extends MainDrawerActivity {

    /**
     * Bound in onReady before any request is sent, so onClick and onResult can use them.
     */
    public CheckBox pushCheck, adCheck, nightCheck;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initViews(this, false, getString(R.string.setting_title));
    }

    @Override
    public void onReady() {
        pushCheck = findViewById(R.id.cb_push);
        adCheck = findViewById(R.id.cb_ad);
        nightCheck = findViewById(R.id.cb_night);

        pushCheck.setOnClickListener(this);
        adCheck.setOnClickListener(this);
        nightCheck.setOnClickListener(this);

        requestPushConfig();
    }

    /**
     * The read and the update carry the same fixed company code and the stored member number;
     * callers add the flags.
     */
    public final PayRequestData newPushRequest(ApiType type) {
        PayRequestData params = new PayRequestData(type);
        params.putParam("companyCd", "C10015");
        params.putParam("memberKey", Prefs.getPaycoMemberNo());
        return params;
    }

    public final void requestPushConfig() {
        // The loading dialog is closed in onResult when either push reply arrives.
        prepareLoadingDialog(context);
        ApiTask.start(context, newPushRequest(ApiType.Membership.pushConfig), this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_push:
            case R.id.cb_ad:
            // Android toggles a CheckBox before its click listener runs, so isChecked already
            // holds the tapped value; ticking ad with push on and night off sends Y, Y, N.
            case R.id.cb_night: {
                prepareLoadingDialog(context);
                PayRequestData params = newPushRequest(ApiType.Membership.pushConfigUpdate);
                params.putParam("pushReceiveYn", pushCheck.isChecked() ? "Y" : "N");
                params.putParam("adReceiveYn", adCheck.isChecked() ? "Y" : "N");
                params.putParam("nightReceiveYn", nightCheck.isChecked() ? "Y" : "N");
                ApiTask.start(context, params, this);
                break;
            }
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onResult(PayRequestData data) {
        super.onResult(data);

        // Any other reply is left to the parent's onResult.
        if (data.header == ApiType.Membership.pushConfig || data.header == ApiType.Membership.pushConfigUpdate) {
            dismissLoading();

            // Both replies carry the consent as it now stands.
            JSONObject result = new PaycoResponseParser().extractResult(context, data);
            if (result != null) {
                ResponsePushConfigInfo config = new ResponsePushConfigInfo(result);
                pushCheck.setChecked("Y".equals(config.getPushReceiveYn()));
                adCheck.setChecked("Y".equals(config.getAdReceiveYn()));
                nightCheck.setChecked("Y".equals(config.getNightReceiveYn()));
            } else {
                AppUtils.createMessageDialog(context,
                        AppUtils.isEmpty2(data.payId) ? getString(R.string.info_system_error) : data.payId).show();
                // A refused change puts the boxes back as they are kept.
                if (data.header == ApiType.Membership.pushConfigUpdate) {
                    // Only the update re-reads; a failed first read leaves the boxes as the layout
                    // set them.
                    requestPushConfig();
                }
            }
        }
    }
}
