/*
 * Shows the member's invitation code and reward details and lets the user copy the code. onReady
 * sends INVITATION_INFO with a fixed company code and the stored member number and name. onResult
 * reads the raw JSON from the response's regDate field. A code of 0 means success, and the
 * AES-encrypted "result" is then decrypted with the key and IV held by Tracker. That decrypted
 * data fills the code, promotion and reward views. After each INVITATION_INFO reply, a
 * MEMBER_LOOKUP request follows. The copy button puts the shown code on the clipboard through the
 * ClipboardManager obtained in onCreate.
 */
package com.order.kyochonchicken.mypage;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.order.kyochonchicken.R;

import app.ads.MainDrawerActivity;
import app.analytics.Tracker;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.PayRequestData;
import app.prefs.Prefs;
import app.progress.AppHelpersKt;

import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitationInfoActivity extends MainDrawerActivity {
    public TextView invitationCodeText;
    public TextView promotionText;
    public TextView recommenderRewardText;
    public TextView joinRewardText;

    /**
     * Obtained in onCreate and used only by the copy click.
     */
    public ClipboardManager clipboardManager;
    public ClipData clipData;

    @Override
    public void onReady() {
        invitationCodeText = findViewById(R.id.tv_cd);
        promotionText = findViewById(R.id.tv_caution);
        LinearLayout copyText = findViewById(R.id.lv_copy);

        joinRewardText = findViewById(R.id.tv_join_member);
        recommenderRewardText = findViewById(R.id.tv_recommender);

        copyText.setOnClickListener(this);

        // The loading dialog shown here is dismissed in onResult on both the success and
        // JSON-error paths.
        prepareLoadingDialog(context);
        PayRequestData params = new PayRequestData(ApiType.ApiResultCode.INVITATION_INFO);
        // Fails fast with a NullPointerException if Tracker has no instance.
        Objects.requireNonNull(Tracker.getInstance());
        params.putParam("companyCode", "C10015");
        params.putParam("memberNo", Prefs.getPaycoMemberNo());
        params.putParam("name", Prefs.getPaycoMemberNm());
        ApiTask.start(context, params, this);

    }

    @Override
    public void onResult(PayRequestData payRequestData) {
        super.onResult(payRequestData);

        if (payRequestData.header == ApiType.ApiResultCode.INVITATION_INFO) {
            try {
                // The raw response body travels in the regDate field of the request data.
                String jsonString = payRequestData.regDate;
                JSONObject jsonResponse = null;
                if (jsonString != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        // A "code" of 0 marks success. Otherwise posCode and payId take the
                        // server's code and message, and the message is shown as a toast.
                        if (jsonObject.has("code") && jsonObject.getInt("code") == 0) {
                            payRequestData.posCode = "0";

                            if (jsonObject.has("result")) {
                                String results = jsonObject.getString("result");
                                Objects.requireNonNull(Tracker.getInstance());
                                Objects.requireNonNull(Tracker.getInstance());
                                // the result payload is AES encrypted
                                String decrypted = AppHelpersKt.decryptAes(results, Tracker.getInstance().AES256_KEY_3, Tracker.getInstance().AES256_IV_3);
                                // If decryption output is not valid JSON, the inner catch swallows
                                // the error and jsonResponse stays null, so no view is updated.
                                jsonResponse = new JSONObject(decrypted);
                            }
                            payRequestData.posCode = "0";
                        } else {
                            payRequestData.posCode = jsonObject.getString("code");
                            payRequestData.payId = jsonObject.getString("message");
                            Toast.makeText(getApplicationContext(), payRequestData.payId, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e){
                        e.getLocalizedMessage();
                    }
            }
                if(jsonResponse != null && jsonResponse.has("invitationCode")){
                    String invitationCode = jsonResponse.getString("invitationCode");
                    invitationCodeText.setText(invitationCode);
                }
                // The nested "result" object must hold promotionInfo and rewardList; if either is
                // missing, the outer catch still dismisses loading.
                if (jsonResponse != null && jsonResponse.has("result")) {
                    jsonResponse = new JSONObject(jsonResponse.getJSONObject("result").toString());
                    String promotion = jsonResponse.getString("promotionInfo");
                    promotionText.setText(promotion);

                    JSONArray rewardArray = new JSONArray(jsonResponse.getJSONArray("rewardList").toString());
                    for (int i = 0; i < rewardArray.length(); i++) {
                        JSONObject rewardObject = new JSONObject(rewardArray.get(i).toString());
                        String rewardPoint = rewardObject.getString("rewardPoint");
                        String rewardTarget = rewardObject.getString("rewardTarget");

                        // A "RECOMMENDER" target fills the recommender view and any other target
                        // fills the join view; when several entries share a target, the last one
                        // wins.
                        if(rewardTarget.equals("RECOMMENDER")) {
                            recommenderRewardText.setText(rewardPoint);
                        } else {
                            joinRewardText.setText(rewardPoint);
                        }
                    }
                }
                dismissLoading();
            } catch (JSONException e) {
                e.printStackTrace();
                dismissLoading();
            }
            // Sent after every INVITATION_INFO reply, whether parsing succeeded or failed.
            PayRequestData params = new PayRequestData(ApiType.ApiConfigHolder.MEMBER_LOOKUP);
            params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
            ApiTask.start(context, params, this);
        }
    }

    @Override
    public void onClick(View view) {
        // The case has no break, so every click, including copy, also reaches super.onClick.
        switch (view.getId()){
            case R.id.lv_copy:
                clipData = ClipData.newPlainText("text", invitationCodeText.getText().toString());
                clipboardManager.setPrimaryClip(clipData);

                // The copy is confirmed with a short toast.
                Toast.makeText(getApplicationContext(), "초대 코드가 복사되었습니다.", Toast.LENGTH_SHORT).show();
        }
        super.onClick(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        initViews(this, true, getString(R.string.invite_friend));

        clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
    }


}
