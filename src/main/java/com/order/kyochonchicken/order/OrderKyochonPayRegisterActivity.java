/*
 * Lets the member start registering either a card or a bank account. Tapping the text or the row
 * of either option sets selectedPayType and sends a PAY_REGISTER request with req_type REG_REQ.
 * onResult decodes the reply with the same envelope handling as the management screen. On status
 * ok, it opens the pay web view in register mode at the returned payUrl through resultLauncher.
 */
package com.order.kyochonchicken.order;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.google.gson.Gson;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.base.KyochonApplication;
import com.order.kyochonchicken.model.kyochon.ResponseAddr;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.ads.MainDrawerActivity;
import app.analytics.Tracker;
import app.net.http.ApiTask;
import app.net.http.ApiType.API;
import app.net.http.PayRequestData;
import app.prefs.AppConstants;
import app.prefs.Prefs;
import app.progress.AppHelpersKt;
import app.order.ui.PayRegisterResultHandler;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 카드/계좌등록화면
 */
public class OrderKyochonPayRegisterActivity extends MainDrawerActivity implements View.OnClickListener {

    /**
     * The last chosen type: PACA for card, PABK for account. It stays empty until the first tap.
     */
    public String selectedPayType = "";
    public AlertDialog authDialog = null;

    // 결제수단 등록 웹뷰 실행
    public ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new PayRegisterResultHandler(this));

    /**
     * The base class sees every reply first, then only PAY_REGISTER is handled here. A body with
     * code 0 and a result string is decrypted and parsed. Any other code stores code in posCode
     * and message in payId and stops. A parse failure or a status other than ok leaves the screen
     * unchanged.
     */
    @Override
    public void onResult(PayRequestData payRequestData) {
        super.onResult(payRequestData);
        if (payRequestData.header == API.PAY_REGISTER){
            Gson gson = new Gson();
            JSONObject jsonObject = null;
            if (payRequestData.regDate != null){
                try {
                    JSONObject json = new JSONObject(payRequestData.regDate);
                    if (json.has("code") && json.getInt("code") == 0) {
                        payRequestData.posCode = "0";
                        if (json.has("result")){
                            String resultString = json.getString("result");
                            int defaultInt = AppConstants.DEFAULT_INT;
                            Objects.requireNonNull(Tracker.getInstance());
                            Objects.requireNonNull(Tracker.getInstance());
                            resultString = AppHelpersKt.decryptAes(resultString, "YOUR_AES256_KEY_PLACEHOLDER_0000", "YOUR_IV_16_BYTES");
                            jsonObject = new JSONObject(resultString);
                        }
                        payRequestData.posCode = "0";
                    } else {
                        payRequestData.posCode = json.getString("code");
                        payRequestData.payId = json.getString("message");
                    }
                } catch (JSONException e) {
                    int defaultInt = AppConstants.DEFAULT_INT;
                }
            }
            if (jsonObject == null) {
                return;
            }
            // Gson reflects over the org.json object, so its entries are read under
            // nameValuePairs.
            JsonObject jo2 = JsonParser.parseString(gson.toJson(jsonObject)).getAsJsonObject();
            if(jo2.get("nameValuePairs").getAsJsonObject().get("status").getAsString().equals("ok")){
                Intent intent = new Intent(OrderKyochonPayRegisterActivity.this, OrderKyochonPayWebViewActivity.class);
                intent.putExtra("payUrl", jo2.get("nameValuePairs").getAsJsonObject().get("payUrl").getAsString());
                intent.putExtra("type", "register");
                resultLauncher.launch(intent);
            }
        }
    }

    /**
     * The text and the row of each option share one case, so a tap on either gives the same
     * request. The card and account cases differ only in site_use_pay_type.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvPayRegCard:
            case R.id.llPayRegCard:
                selectedPayType = "PACA";

                PayRequestData params = new PayRequestData(API.PAY_REGISTER);
                // memberNo is empty when logged out, while user_id always carries the stored
                // member number from Prefs.
                params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
                params.putParam("user_id", Prefs.getPaycoMemberNo());
                params.putParam("site_use_pay_type", selectedPayType);
                params.putParam("device_id", KyochonApplication.instance.androidId);
                params.putParam("req_type", "REG_REQ");
                ApiTask.start(context, params, this);
                break;
            case R.id.tvPayRegAccount:
            case R.id.llPayRegAccount:
                selectedPayType = "PABK";

                PayRequestData params1 = new PayRequestData(API.PAY_REGISTER);
                params1.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
                params1.putParam("user_id", Prefs.getPaycoMemberNo());
                params1.putParam("site_use_pay_type", selectedPayType);
                params1.putParam("device_id", KyochonApplication.instance.androidId);
                params1.putParam("req_type", "REG_REQ");
                ApiTask.start(context, params1, this);
                break;
        }
    }

    /**
     * Wires all four option views to onClick. No request is sent until one of them is tapped.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_register);
        ResponseAddr addr = KyochonApplication.instance.address;
        initViews(this, true, getString(R.string.payment_manager_register));

        findViewById(R.id.tvPayRegCard  ).setOnClickListener(this);
        findViewById(R.id.tvPayRegAccount   ).setOnClickListener(this);
        findViewById(R.id.llPayRegCard  ).setOnClickListener(this);
        findViewById(R.id.llPayRegAccount   ).setOnClickListener(this);
    }
}
