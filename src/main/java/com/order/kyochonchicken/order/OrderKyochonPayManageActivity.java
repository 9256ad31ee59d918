/*
 * Shows the member's registered cards and bank accounts in two tabs, all loaded from the server.
 * Each onResume sends an auth check. A fail status asks the user to authenticate in the pay web
 * view. An ok status requests the full pay list, which onResult splits into cardPayList and
 * accountPayList by PAY_TYPE before refreshList shows the list chosen by payType. Delete, password
 * change and leave replies open the pay web view through resultLauncher with a type extra, while
 * an update reply restarts the auth check. Views are bound in onCreate before onResume starts the
 * first request, and refreshList relies on that order.
 */
package com.order.kyochonchicken.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.base.KyochonApplication;
import com.order.kyochonchicken.model.kyochon.RequestKyochonPay;
import com.order.kyochonchicken.model.kyochon.ResponseAddr;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.ads.MainDrawerActivity;
import app.analytics.Tracker;
import app.net.http.ApiTask;
import app.net.http.ApiType.API;
import app.net.http.PayRequestData;
import app.payment.RegisteredCardAdapter;
import app.prefs.AppConstants;
import app.prefs.Prefs;
import app.progress.AppHelpersKt;
import app.order.ui.PayManageResultHandler;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 카드/계좌관리 화면
 */
public class OrderKyochonPayManageActivity extends MainDrawerActivity implements View.OnClickListener {

    /**
     * Holds every entry whose PAY_TYPE is anything other than PACA. It is cleared and refilled on
     * each ok PAY_LIST reply, together with cardPayList.
     */
    public ArrayList<RequestKyochonPay> accountPayList = new ArrayList<>();

    /**
     * Holds entries with PAY_TYPE PACA. It is cleared in the same step as accountPayList, so the
     * two lists always come from the same PAY_LIST reply.
     */
    public ArrayList<RequestKyochonPay> cardPayList    = new ArrayList<>();
    public TabLayout    tabLayout     ;
    public RegisteredCardAdapter adapter;
    public RecyclerView recyclerView;
    public TextView     pwChangeView ;
    public TextView emptyView2;
    public TextView     unsubscribeView ;

    /**
     * Kept in a field because the dialog's button listeners run after create() and dismiss this
     * same instance through it.
     */
    public AlertDialog authDialog = null;
    public AlertDialog dialog = null;

    /**
     * Decides which list refreshList shows. PACA is the card tab at position 0 and PABK is the
     * account tab at position 1. It starts as PACA, so the card list is drawn until a tab change.
     */
    public String payType = "PACA";

    public boolean busy = false;

    // 결제 웹뷰 실행
    public ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new PayManageResultHandler(this));

    /**
     * Redraws the list for the current payType. A non-empty list gets a new RegisteredCardAdapter,
     * which is given this activity as listener plus payType, and that adapter replaces the old
     * one. An empty list hides the RecyclerView and shows emptyView2, leaving the old adapter
     * attached but unseen. It runs after each ok PAY_LIST reply and on each tab selection, and
     * needs the views found in onCreate.
     */
    public void refreshList(){
        if (payType.equals("PACA")){
            if (cardPayList.size() > 0){
                emptyView2.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter = new RegisteredCardAdapter(this, cardPayList, this, payType);
                recyclerView.setAdapter(adapter);
            }else{
                emptyView2.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }else{
            if (accountPayList.size() > 0){
                emptyView2.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter = new RegisteredCardAdapter(this, accountPayList, this, payType);
                recyclerView.setAdapter(adapter);
            }else{
                emptyView2.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Single callback for every ApiTask request this screen starts, dispatched on
     * payRequestData.header. Each branch decodes the same envelope: the raw body in regDate must
     * be JSON with code 0 and a result string, which is decrypted and parsed into jsonObject. Any
     * other code copies code into posCode and message into payId. A parse failure or a missing
     * result leaves jsonObject null, and the branch returns with no UI change. Example:
     * {"code":3,"message":"m"} sets posCode "3" and payId "m", then stops.
     */
    @Override
    public void onResult(PayRequestData payRequestData) {
        if (payRequestData.header == API.PAY_AUTH_CHECK){
            Gson gson = new Gson();
            JSONObject jsonObject = null;
            if (payRequestData.regDate != null){
                try {
                    JSONObject json = new JSONObject(payRequestData.regDate);
                    // Only code 0 can produce a decoded body. If the code key is absent, the else
                    // branch's getString("code") throws, and the catch ends processing with
                    // jsonObject still null.
                    if (json.has("code") && json.getInt("code") == 0) {
                        payRequestData.posCode = "0";
                        if (json.has("result")){
                            String resultString = json.getString("result");
                            int defaultInt = AppConstants.DEFAULT_INT;
                            Objects.requireNonNull(Tracker.getInstance());
                            Objects.requireNonNull(Tracker.getInstance());
                            // The decrypted text must itself be a JSON object. Otherwise the
                            // constructor below throws, the catch swallows it and the branch
                            // returns.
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
            // Gson serializes the org.json object by reflection, so its entries appear under its
            // internal field nameValuePairs. Every lookup below goes through that key.
            JsonObject jo2 = JsonParser.parseString(gson.toJson(jsonObject)).getAsJsonObject();
            // Only the statuses fail and ok are acted on. Any other status leaves the screen as it
            // is.
            if (jo2.get("nameValuePairs").getAsJsonObject().get("status").getAsString().equals("fail")) {
                // On fail the member must authenticate first. No closes this screen. OK opens the
                // pay web view in auth mode at the authUrl from this same response. The dialog is
                // not cancelable, so one of the two buttons must be chosen.
                authDialog = new AlertDialog.Builder(this)
                        .setMessage(getString(R.string.payment_manager_auth))
                        .setNegativeButton("아니오", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                authDialog.dismiss();
                                finish();
                            }
                        })
                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                authDialog.dismiss();
                                Intent intent = new Intent(OrderKyochonPayManageActivity.this, OrderKyochonPayWebViewActivity.class);
                                intent.putExtra("type", "auth");
                                intent.putExtra("payUrl", jo2.get("nameValuePairs").getAsJsonObject().get("authUrl").getAsString());
                                resultLauncher.launch(intent);
                            }
                        })
                        .setCancelable(false)
                        .create();
                authDialog.show();
            }else if(jo2.get("nameValuePairs").getAsJsonObject().get("status").getAsString().equals("ok")){
                // On ok, the list of all registered methods is requested with type all, and its
                // reply comes back to the PAY_LIST branch below.
                PayRequestData params = new PayRequestData(API.PAY_LIST);
                params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
                params.putParam("memberNo", Prefs.getPaycoMemberNo());
                params.putParam("type", "all");
                ApiTask.start(context, params, this);
            }
        }else if (payRequestData.header == API.PAY_LIST){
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
            JsonObject jo2 = JsonParser.parseString(gson.toJson(jsonObject)).getAsJsonObject();
            JsonObject object = jo2.get("nameValuePairs").getAsJsonObject();
            // Any status other than ok closes the screen instead of drawing a list.
            if (object.get("status").getAsString().equals("ok")) {
                // pay_list was a JSONArray in the decrypted object, so after Gson its items sit
                // under values, each wrapped in its own nameValuePairs.
                JsonArray list = object.get("pay_list").getAsJsonObject().get("values").getAsJsonArray();
                accountPayList.clear();
                cardPayList.clear();
                // Example: items with PAY_TYPE PACA, PABK, PACA give cardPayList two entries and
                // accountPayList one, and on the card tab the RecyclerView shows two rows. Any
                // type other than PACA, not only PABK, goes to the account list.
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getAsJsonObject().get("nameValuePairs")
                            .getAsJsonObject().get("PAY_TYPE").getAsString().equals("PACA")){
                        // Gson maps each item's inner map onto the list model by matching field
                        // names.
                        cardPayList.add(gson.fromJson(list.get(i).getAsJsonObject()
                                .get("nameValuePairs").getAsJsonObject(), RequestKyochonPay.class));
                    }else{
                        accountPayList.add(gson.fromJson(list.get(i).getAsJsonObject()
                                .get("nameValuePairs").getAsJsonObject(), RequestKyochonPay.class));
                    }
                }
                // Only the tab selected in payType is drawn now. The other list is shown when its
                // tab is selected.
                refreshList();
            }else{
                finish();
            }
        }else if (payRequestData.header == API.PAY_DELETE) {             // 카드/계좌 삭제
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
            JsonObject jo2 = JsonParser.parseString(gson.toJson(jsonObject)).getAsJsonObject();
            JsonObject object = jo2.get("nameValuePairs").getAsJsonObject();
            if (object.get("status").getAsString().equals("ok")) {
                Intent intent = new Intent(OrderKyochonPayManageActivity.this, OrderKyochonPayWebViewActivity.class);
                intent.putExtra("payUrl", object.get("payUrl").getAsString());
                intent.putExtra("type", "del_ok");
                resultLauncher.launch(intent);
            }else{
                String result = object.get("message").getAsString();
                new AlertDialog.Builder(this).setMessage(result).setPositiveButton("확인", null).show();
            }
        }else if (payRequestData.header == API.PAY_UPDATE) {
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
            JsonObject jo2 = JsonParser.parseString(gson.toJson(jsonObject)).getAsJsonObject();
            JsonObject object = jo2.get("nameValuePairs").getAsJsonObject();
            // The decoded body decides nothing here. Any successfully decoded update reply starts
            // a new auth check, which on ok requests PAY_LIST again, so the list reflects the
            // update.
            PayRequestData params = new PayRequestData(API.PAY_AUTH_CHECK);
            params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
            params.putParam("user_id", Prefs.getPaycoMemberNo());
            ApiTask.start(context, params, this);
        }else if (payRequestData.header == API.PAY_PASSWORD_CHANGE) {   // 비밀번호 변경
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
            JsonObject jo2 = JsonParser.parseString(gson.toJson(jsonObject)).getAsJsonObject();
            JsonObject object = jo2.get("nameValuePairs").getAsJsonObject();
            if (object.get("status").getAsString().equals("ok")) {
                Intent intent = new Intent(OrderKyochonPayManageActivity.this, OrderKyochonPayWebViewActivity.class);
                intent.putExtra("payUrl", object.get("payUrl").getAsString());
                intent.putExtra("type", "pwChange");
                resultLauncher.launch(intent);
            }else if (object.has("message")){
                new AlertDialog.Builder(this).setMessage(object.get("message").getAsString()).setPositiveButton("확인", null).show();
            }
        }else if (payRequestData.header == API.PAY_LEAVE) {   // 서비스 해지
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
            JsonObject jo2 = JsonParser.parseString(gson.toJson(jsonObject)).getAsJsonObject();
            JsonObject object = jo2.get("nameValuePairs").getAsJsonObject();
            if (object.get("status").getAsString().equals("ok")) {
                Intent intent = new Intent(OrderKyochonPayManageActivity.this, OrderKyochonPayWebViewActivity.class);
                intent.putExtra("payUrl", object.get("payUrl").getAsString());
                intent.putExtra("type", "leave_ok");
                resultLauncher.launch(intent);
            }else if (object.has("message")){
                new AlertDialog.Builder(this).setMessage(object.get("message").getAsString()).setPositiveButton("확인", null).show();
            }
        }
    }

    /**
     * The base class handles the click first. llPayReg opens the register screen, and coming back
     * from it triggers onResume, whose auth check reloads the list.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.llPayReg:
                Intent intent = new Intent(this, OrderKyochonPayRegisterActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Only binds views and listeners and sends no request itself. Nothing is listed until
     * onResume's auth check leads to a PAY_LIST reply.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_manage);
        ResponseAddr addr = KyochonApplication.instance.address;
        initViews(this, true, getString(R.string.payment_manager));

        recyclerView = findViewById(R.id.rv_add_pay_type);
        emptyView2 = findViewById(R.id.tv_add_pay_type);
        findViewById(R.id.llPayReg).setOnClickListener(this);
        tabLayout = findViewById(R.id.tl_pay_type_tab);

        pwChangeView  = findViewById(R.id.tvPwChange        );
        unsubscribeView  = findViewById(R.id.tvServiceUnsubscribe);

        // Position 0 selects cards and 1 selects accounts. Any other position keeps the previous
        // payType, and the list is redrawn in every case. Reselecting the current tab does
        // nothing.
        TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        payType = "PACA";
                        break;
                    case 1:
                        payType = "PABK";
                        break;
                }
                refreshList();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        };
        // 탭 선택 리스너 중복 등록 방지
        tabLayout.addOnTabSelectedListener(tabListener);

        // Starts a password change request. site_use_pay_type is PACA whichever tab is selected.
        // memberNo is empty when logged out, while user_id always carries the stored member number
        // from Prefs. The reply arrives in the PAY_PASSWORD_CHANGE branch of onResult.
        pwChangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayRequestData params = new PayRequestData(API.PAY_PASSWORD_CHANGE);
                params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
                params.putParam("user_id", Prefs.getPaycoMemberNo());
                params.putParam("site_use_pay_type", "PACA");
                params.putParam("device_id", KyochonApplication.instance.androidId);
                params.putParam("req_type", "PWD_MOD_REQ");
                ApiTask.start(context, params, OrderKyochonPayManageActivity.this);
            }
        });

        // Uses the same parameters as password change except req_type LEAVE_REQ. The reply is
        // handled by the PAY_LEAVE branch.
        unsubscribeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayRequestData params = new PayRequestData(API.PAY_LEAVE);
                params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
                params.putParam("user_id", Prefs.getPaycoMemberNo());
                params.putParam("site_use_pay_type", "PACA");
                params.putParam("device_id", KyochonApplication.instance.androidId);
                params.putParam("req_type", "LEAVE_REQ");
                ApiTask.start(context, params, OrderKyochonPayManageActivity.this);
            }
        });
    }

    /**
     * Runs on first start and again on every return to this screen, for example from the pay web
     * view or the register screen. So the auth check, and the list reload that follows an ok
     * status, repeat each time the screen comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        PayRequestData params = new PayRequestData(API.PAY_AUTH_CHECK);
        params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
        params.putParam("user_id", Prefs.getPaycoMemberNo());
        ApiTask.start(context, params, this);
    }
}
