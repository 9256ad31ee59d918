package com.order.kyochonchicken.intro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.main.MainActivity;
import com.order.kyochonchicken.webview.PaycoWebviewActivity;

import app.ads.MainDrawerActivity;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.PayRequestData;
import app.net.http.PaycoMemberParser;
import app.net.http.PaycoResponseParser;
import app.net.http.PaycoTokenHelper;
import app.prefs.AppUtils;
import app.prefs.Prefs;

/**
 * Login screen. The PAYCO login page hands back an authorization code, which is exchanged for a
 * token; then the profile and the membership number are stored, the user counts as logged in and
 * main opens.
 */
public class LoginActivity extends MainDrawerActivity {
    public static final int REQUEST_LOGIN = 1000;

    public boolean loginRequested = false;

    /**
     * Logs the member out and forgets the PAYCO tokens, so that the next login asks for new ones.
     */
    public static void clearLogin() {
        Prefs.putBoolean("pref_login_status", false);
        Prefs.putEncryptedString("pref_payco_access_token_no", null);
        Prefs.putEncryptedString("pref_payco_refresh_token_no", null);
        Prefs.putEncryptedString("pref_payco_token_expiry", null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        findViewById(R.id.tv_btn_login).setOnClickListener(this);

        initViews(this, false, getString(R.string.title_login));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_btn_login: {
                Intent intent = new Intent(this, PaycoWebviewActivity.class);
                intent.putExtra("type", 6);
                startActivityForResult(intent, REQUEST_LOGIN);
                break;
            }
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_LOGIN) {
            // The login page has already saved the code under pref_payco_oauth_token, where the
            // token request reads it. Its sign-up page saves its code there too, sets
            // pref_register_status and closes with no result.
            if (Prefs.getBoolean2("pref_register_status") || resultCode == RESULT_OK && data != null && !AppUtils.isEmpty2(data.getStringExtra("oauthCode"))) {
                Prefs.putBoolean("pref_register_status", false);
                clearLogin();
                loginRequested = true;
                prepareLoadingDialog(context);
                new PaycoTokenHelper().requestToken(context, this);
            } else if (resultCode == RESULT_OK) {
                // The login page came back without a code: a wrong password or a refused login.
                showLoginError(getString(R.string.com_pridalio_android_paycologin_auth_login_fail_msg));
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * initViews calls this before any login; the base calls it again once the token is stored.
     */
    @Override
    public void onReady() {
        if (loginRequested) {
            // 회원 프로필 조회 API
            PayRequestData data = new PayRequestData(ApiType.Payco.profile);
            data.addHeader("Authorization", "Bearer " + Prefs.getPaycoAccessTokenNo());
            data.putParam("scope", "PROFILE");
            ApiTask.start(context, data, this);
        }
    }

    @Override
    public void onResult(PayRequestData response) {
        // A refused code is told here; the base would restart this very screen.
        if (response.header == ApiType.Payco.TOKEN && response.regDate != null && response.regDate.contains("\"error\"")) {
            showLoginError(getString(R.string.com_pridalio_android_paycologin_auth_login_fail_msg));
            return;
        }
        super.onResult(response);

        if (response.header == ApiType.Payco.TOKEN) {
            // A granted token goes on through onReady. What is left is a failed request.
            if (!new PaycoMemberParser().checkResult(response)) {
                showLoginError(response.payId);
            }
        } else if (response.header == ApiType.Payco.profile) {
            // 프로필에서 mbrNo 저장
            PaycoMemberParser parser = new PaycoMemberParser();
            parser.parseMemberInfo(context, response);

            if (parser.checkResult(response) && !AppUtils.isEmpty2(Prefs.getPaycoMemberNo())) {
                // 회원번호 조회API 호출
                PayRequestData data = new PayRequestData(ApiType.Membership.memberNo);
                data.putParam("companyCode", "C10015");
                data.putParam("memberNo", Prefs.getPaycoMemberNo());
                ApiTask.start(context, data, this);
            } else {
                showLoginError(response.payId);
            }
        } else if (response.header == ApiType.Membership.memberNo) {
            // 회원번호 조회 결과값 저장
            new PaycoResponseParser().saveMembershipNo(context, response);

            if ("0".equals(response.posCode)) {
                dismissLoading();
                Prefs.putBoolean("pref_login_status", true);
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else {
                showLoginError(response.payId);
            }
        }
    }

    public final void showLoginError(String message) {
        dismissLoading();
        AppUtils.createMessageDialog(context,
                AppUtils.isEmpty2(message) ? getString(R.string.info_system_error) : message).show();
    }
}
