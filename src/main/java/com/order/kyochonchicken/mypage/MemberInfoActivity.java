/*
 * Shows the logged-in member's profile and links to the screens that change it. onCreate finishes
 * unless the intent carries pwd_confirmed set to true. onReady wires the clicks and requests
 * MEMBER_PROFILE with the bearer access token. onResult parses the reply into memberInfo and fills
 * the phone, email, name, id, birthday and gender views. onResume requests the profile again while
 * canExit is false, so coming back from an edit screen shows fresh data. Clicks open the webview
 * for the password or phone, the withdraw screen, or EmailEditActivity with the current email.
 */
package com.order.kyochonchicken.mypage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.model.payco.ResponseIDMemberInfo;
import com.order.kyochonchicken.webview.PaycoWebviewActivity;

import app.ads.MainDrawerActivity;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.PaycoMemberParser;
import app.net.http.PayRequestData;
import app.prefs.AppUtils;
import app.prefs.Prefs;

public class MemberInfoActivity extends MainDrawerActivity {

    /**
     * Null until the first profile reply arrives; the email click reads it.
     */
    public ResponseIDMemberInfo memberInfo;

    public TextView cellPhoneText, emailText;

    @Override
    public void onReady() {
        cellPhoneText = findViewById(R.id.tv_cell_phone);
        TextView editPwdText = findViewById(R.id.tv_edit_pwd);
        emailText = findViewById(R.id.tv_email);

        findViewById(R.id.tv_cell_phone).setOnClickListener(this);
        findViewById(R.id.tv_edit_pwd).setOnClickListener(this);
        findViewById(R.id.tv_email).setOnClickListener(this);

        findViewById(R.id.iv_withdraw).setOnClickListener(this);

        requestMemberInfo();
    }

    /**
     * Shows loading and asks for the PROFILE scope; the reply is handled in onResult with the
     * MEMBER_PROFILE header.
     */
    public final void requestMemberInfo() {
        prepareLoadingDialog(context);
        PayRequestData params = new PayRequestData(ApiType.LegacyApiType.MEMBER_PROFILE);
        params.addHeader("Authorization", "Bearer " + Prefs.getPaycoAccessTokenNo());
        params.putParam("scope", "PROFILE");
        ApiTask.start(context, params, this);
    }

    @Override
    public void onResult(PayRequestData payRequestData) {
        super.onResult(payRequestData);
        dismissLoading();

        if (payRequestData.header == ApiType.LegacyApiType.MEMBER_PROFILE) {
            PaycoMemberParser parser = new PaycoMemberParser();
            memberInfo = parser.parseMemberInfo(context, payRequestData);

            cellPhoneText.setText(AppUtils.formatPhoneNumber(memberInfo.getCellphoneNumber(), false));
            // The lines that follow rewrite the birthday from yyyyMMdd to yyyy.MM.dd, so 19900102
            // becomes 1990.01.02, and show the female label for any gender other than "MALE".
            emailText.setText(memberInfo.getEmail());

            ((TextView) findViewById(R.id.tv_name)).setText(memberInfo.getName());
            ((TextView) findViewById(R.id.tv_id)).setText(memberInfo.getId());
            ((TextView) findViewById(R.id.tv_birth)).setText(
                    AppUtils.formatDateString(memberInfo.getBirthday(), "yyyyMMdd", "yyyy.MM.dd")
            );
            ((TextView) findViewById(R.id.tv_gender)).setText(getString("MALE".equals(memberInfo.getGender()) ? R.string.txt_male : R.string.txt_female));


            // canExit is left false, so each later onResume requests the profile again.
            if (this.canExit) {
                this.canExit = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Password and phone changes open the same webview screen, distinguished by type 4 or
            // type 5.
            case R.id.tv_edit_pwd: {
                Intent intent = new Intent(this, PaycoWebviewActivity.class);
                intent.putExtra("type", 4);
                startActivity(intent);
                break;
            }

            case R.id.tv_cell_phone: {
                Intent intent = new Intent(this, PaycoWebviewActivity.class);
                intent.putExtra("type", 5);
                startActivity(intent);
                break;
            }

            case R.id.iv_withdraw:{
                Intent intent = new Intent(this, WithdrawActivity.class);
                startActivity(intent);
                break;
            }

            case R.id.tv_email: {
                Intent intent = new Intent(this, EmailEditActivity.class);
                // Passes the current email along; EmailEditActivity closes itself if that value is
                // empty.
                intent.putExtra("email", memberInfo.getEmail());
                startActivity(intent);
                break;
            }

            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_info);

        // A missing extra and an explicit false both finish the screen.
        if (!getIntent().hasExtra("pwd_confirmed") || !getIntent().getBooleanExtra("pwd_confirmed", false)) {
            finish();
            return;
        }

        initViews(this, true, getString(R.string.title_edit_info));
    }

    @Override
    public void onResume() {
        super.onResume();
        // While canExit is false, every resume re-requests the profile, including the first one
        // after onReady.
        if (!canExit) {
            requestMemberInfo();
        }
    }
}
