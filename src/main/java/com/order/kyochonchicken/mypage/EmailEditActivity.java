/*
 * Edits the member's email address. onCreate reads the current address from the "email" extra and
 * finishes at once if it is empty. onReady splits that address into the local-part and domain
 * fields. The confirm button rebuilds the address, rejects one that is unchanged or invalid, and
 * sends MEMBER_EMAIL_UPDATE with the bearer access token. onResult closes the screen on success
 * and otherwise shows an error message.
 */
package com.order.kyochonchicken.mypage;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.order.kyochonchicken.R;

import app.ads.MainDrawerActivity;
import app.net.http.ApiType;
import app.net.http.ApiTask;
import app.net.http.PaycoMemberParser;
import app.net.http.PayRequestData;
import app.prefs.AppUtils;
import app.prefs.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailEditActivity extends MainDrawerActivity {
    /**
     * Read from the intent in onCreate; onReady prefills from it, and the confirm check compares
     * against it.
     */
    public String originalEmail = null;
    public EditText emailInput, emailSuffixInput;

    @Override
    public void onReady() {
        emailInput = findViewById(R.id.et_email);
        emailSuffixInput = findViewById(R.id.et_email_suffix);

        if (!AppUtils.isEmpty2(originalEmail) && originalEmail.contains("@")) {
            String[] email = originalEmail.split("@");
            emailInput.setText(email[0]);
            emailSuffixInput.setText(email[1]);
        }

        findViewById(R.id.tv_btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailInput.getText().toString().trim() + "@" + emailSuffixInput.getText().toString().trim();

                // The unchanged-address check runs before format validation, so re-entering the
                // same address gets its own message.
                if (email.equals(originalEmail)) {
                    AppUtils.createMessageDialog(context, getString(R.string.info_input_new_email)).show();
                    return;
                }

                if (!AppUtils.isValidEmail(email)) {
                    AppUtils.createMessageDialog(context, getString(R.string.info_input_email)).show();
                    return;
                }

                prepareLoadingDialog(context);
                PayRequestData params = new PayRequestData(ApiType.LegacyApiType.MEMBER_EMAIL_UPDATE);
                // The request carries the stored access token as a bearer header and wraps the
                // address in a "member" JSON object.
                params.addHeader("Authorization", "Bearer " + Prefs.getPaycoAccessTokenNo());
                JSONObject member = new JSONObject();
                try {
                    member.put("email", email);
                } catch (JSONException e) {
                    // a non-null key never fails here
                }
                params.putParam("member", member);
                ApiTask.start(context, params, EmailEditActivity.this);

            }
        });
    }

    @Override
    public void onResult(PayRequestData payRequestData) {
        super.onResult(payRequestData);

        if (payRequestData.header == ApiType.LegacyApiType.MEMBER_EMAIL_UPDATE) {
            PaycoMemberParser parser = new PaycoMemberParser();
            boolean success = parser.checkResult(payRequestData);
            // The error text starts as the generic system error. Success clears it, and a failure
            // uses payId when that is non-empty.
            String errMsg = context.getString(R.string.info_system_error);

            if (success) {
                errMsg = "";
            } else {
                errMsg = AppUtils.isEmpty2(payRequestData.payId) ? errMsg : payRequestData.payId;
            }

            // An empty message means success and closes the screen.
            if (AppUtils.isEmpty2(errMsg)) {
                finish();
            } else {
                AppUtils.createMessageDialog(context, errMsg).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_edit);

        originalEmail = getIntent().getStringExtra("email");
        if(AppUtils.isEmpty2(originalEmail)) {
            finish();
            return;
        }
        initViews(this, false, getString(R.string.title_edit_email));
    }
}
