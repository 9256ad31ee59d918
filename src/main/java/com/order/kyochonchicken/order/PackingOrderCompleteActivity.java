/*
 * Shows the confirmation for a completed takeout order: store name, address and phone, a map link,
 * and a button to the order list. onCreate takes the store from KyochonApplication.instance and
 * keeps its own copy for the rest of the screen's life. When the screen is recreated, it first
 * restores that store from saved state. onReady shows the store phone, or fetches store details
 * through ApiTask when the phone is empty, and onResult fills the phone in once the STORE_INFO
 * reply arrives. onPause clears the shared address and store so that other screens see the order
 * as finished.
 */
package com.order.kyochonchicken.order;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.base.KyochonApplication;
import com.order.kyochonchicken.model.kyochon.ResponseStoreInfo;
import com.order.kyochonchicken.mypage.OrderListActivity;

import app.ads.MainDrawerActivity;
import app.net.http.ApiResponseParser;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.PayRequestData;
import app.prefs.AppConstants;
import app.prefs.AppUtils;
import app.prefs.Prefs;
import app.progress.AppHelpersKt;

public class PackingOrderCompleteActivity extends MainDrawerActivity {
    /*
     * Variables
     */
    public ResponseStoreInfo   storeInfo;

    /*
     * Implementation
     */
    @Override
    public void onReady() {
        // 전화번호가 없는 경우
        ResponseStoreInfo localStoreInfo = KyochonApplication.instance.storeInfo;
        String storePhoneNo     = localStoreInfo.getStorePhoneNo();

        if (AppUtils.isEmpty2(storePhoneNo)) {
            // 매장 조회
            prepareLoadingDialog(this.context);
            Context context = this.context;
            String storeCode = KyochonApplication.instance.storeInfo.getStoreCode();
            PayRequestData params = new PayRequestData(ApiType.STORE_INFO);
            // memberNo is the member number only when logged in, otherwise an empty string.
            params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
            params.putParam("posCode", storeCode);
            // This activity is passed as the callback, so the reply comes back through onResult.
            ApiTask.start(context, params, this);
        } else {
            TextView tvPhone    = (TextView) findViewById(R.id.tv_store_phone_no);
            tvPhone.setText(localStoreInfo.getStorePhoneNo());
        }
    }

    @Override
    public void onResult(PayRequestData data) {
        // 매장 조회
        if (data.header == ApiType.STORE_INFO) {
            dismissLoading();
            // 데이타 파싱
            ResponseStoreInfo responseStoreInfo = new ApiResponseParser().parseStore(context, data, false);
            // A failed parse leaves the phone text as it was.
            if (responseStoreInfo != null) {
                TextView tvPhone = (TextView) findViewById(R.id.tv_store_phone_no);
                tvPhone.setText(responseStoreInfo.getStorePhoneNo());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_road_map: {
                // Builds the map link from the local store copy: name, latitude and longitude
                // joined by commas after the link path, e.g. name Gangnam at 37.5, 127.0 gives
                // .../link/map/Gangnam,37.5,127.0.
                String url      = new StringBuilder("https://map.kakao.com/link/map/").append(storeInfo.getStoreName()).append(",").append(storeInfo.getLatitude()).append(",").append(storeInfo.getLongitude()).toString();
                Intent intent   = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // The BROWSABLE category plus a null component and selector keep this an implicit
                // view intent, resolved only by its action, data and category.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                startActivity(intent);
                break;
            }
            case R.id.tv_btn_confirm: {
                Intent intent;
                // Confirm moves on to the order list and closes this screen.
                intent = new Intent(this, OrderListActivity.class);
                startActivity(intent);
                finish();
                break;
            }
            default: {
                super.onClick(v);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the shared store after recreation, since onPause had nulled it and the
            // lines below read it.
            KyochonApplication.instance.storeInfo = (ResponseStoreInfo) savedInstanceState.getSerializable("storeInfo");
        }
        setContentView(R.layout.activity_packing_order_complete);

        findViewById(R.id.iv_road_map).setOnClickListener(this);
        findViewById(R.id.tv_btn_confirm).setOnClickListener(this);

        // A local reference is kept because onPause nulls the shared storeInfo, and the map button
        // and a recreated screen still need it afterwards.
        storeInfo = KyochonApplication.instance.storeInfo;

        TextView tvNm = (TextView) findViewById(R.id.tv_store_nm);
        tvNm.setText(storeInfo.getStoreName());

        storeInfo.getStoreAddressDesc();

        int value = AppConstants.DEFAULT_INT;

        // The address is the street address, plus a space and the detail when a detail exists: "1
        // Main St" with "2F" gives "1 Main St 2F", and an empty detail gives "1 Main St".
        String addr = storeInfo.getStoreAddress() + (AppUtils.isEmpty2(storeInfo.getStoreAddressDesc()) ? "" : new StringBuilder(" ").append(storeInfo.getStoreAddressDesc()).toString());

        TextView tvAddr = (TextView) findViewById(R.id.tv_store_addr);
        tvAddr.setText(addr);

        initViews(this, false, getString(R.string.title_order_complete));

        // Asks for an in-app review once the screen is built.
        AppHelpersKt.requestInAppReview(this, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the local copy, which survives onPause, so onCreate can put it back into the
        // shared state.
        outState.putSerializable("storeInfo", storeInfo);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing these ends the order in shared state; OrderMenuSelectActivity.onResume finishes
        // itself when it then finds storeInfo null.
        KyochonApplication.instance.address      = null;
        KyochonApplication.instance.storeInfo    = null;
    }
}
