/*
 * Ends the member's membership: the withdraw button opens a confirmation, confirming sends the
 * withdraw request, and onResult either clears the stored login and, after a notice, restarts the
 * task at LoginActivity, or shows the server's message.
 */
package com.order.kyochonchicken.mypage;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.intro.LoginActivity;

import app.ads.MainDrawerActivity;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.PayRequestData;
import app.net.http.PaycoResponseParser;
import app.prefs.AppUtils;
import app.prefs.Prefs;

/**
 * 회원탈퇴: leaves the membership after a confirmation, then logs out to the login screen.
 */
public class WithdrawActivity extends MainDrawerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);

        initViews(this, false, getString(R.string.withdraw_title));
    }

    @Override
    public void onReady() {
        findViewById(R.id.tv_btn_withdraw).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_btn_withdraw) {
            // Cancel has no listener, so nothing is sent unless the confirm button is pressed.
            AppUtils.createAlertDialog(context, null, getString(R.string.withdraw_confirm),
                    getString(R.string.btn_cancel), null,
                    getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            prepareLoadingDialog(context);
                            PayRequestData params = new PayRequestData(ApiType.Membership.withdraw);
                            params.putParam("companyCode", "C10015");
                            params.putParam("memberNo", Prefs.getPaycoMemberNo());
                            ApiTask.start(context, params, WithdrawActivity.this);
                        }
                    }).show();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onResult(PayRequestData data) {
        super.onResult(data);

        // Any other reply goes only to the parent's onResult; the loading dialog opened on confirm
        // closes here.
        if (data.header == ApiType.Membership.withdraw) {
            dismissLoading();

            // Success is decided by data.posCode being "0", not by what the parser returns.
            new PaycoResponseParser().extractResult(context, data);
            if ("0".equals(data.posCode)) {
                // The login is cleared before the notice shows, so it is gone even if the app
                // closes before OK is pressed.
                LoginActivity.clearLogin();
                AppUtils.createMessageDialogWithListener(context, getString(R.string.withdraw_done),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clearing the task removes every member screen, so Back cannot
                                // return to them.
                                startActivity(new Intent(WithdrawActivity.this, LoginActivity.class)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                                finish();
                            }
                        }).show();
            } else {
                // On failure the member stays logged in; data.payId is shown as the message, with
                // a generic error when it is empty.
                AppUtils.createMessageDialog(context,
                        AppUtils.isEmpty2(data.payId) ? getString(R.string.info_system_error) : data.payId).show();
            }
        }
    }
}
