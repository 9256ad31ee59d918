/*
 * Shows the delivery order's store, address and receiver from the application-wide address and
 * store info, then lets the member go on to the order list. onCreate restores those shared fields
 * from saved state on recreation, copies them, fills the views and asks for an in-app review.
 * onReady fetches the store only when the stored one has no phone number, and onResult fills the
 * phone from that reply.
 */
package com.order.kyochonchicken.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.base.KyochonApplication;
import com.order.kyochonchicken.model.kyochon.ResponseAddr;
import com.order.kyochonchicken.model.kyochon.ResponseStoreInfo;
import com.order.kyochonchicken.mypage.OrderListActivity;

import app.ads.MainDrawerActivity;
import app.net.http.ApiResponseParser;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.PayRequestData;
import app.prefs.AppUtils;
import app.prefs.Prefs;
import app.progress.AppHelpersKt;

/**
 * Completion screen for a delivery order. It shows the store name and phone, the delivery address
 * and the receiver that OrderPayActivity left on the application's address.
 */
public class DeliveryOrderCompleteActivity extends MainDrawerActivity {
    // Kept because onPause nulls the shared ones, and a recreated screen restores them from these.
    public ResponseAddr address;
    public ResponseStoreInfo storeInfo;

    @Override
    public void onReady() {
        // 전화번호가 없는 경우
        ResponseStoreInfo localStoreInfo = KyochonApplication.instance.storeInfo;

        // An empty or missing phone number leads to a store lookup by the stored store code; the
        // member number is sent only when logged in, else an empty string.
        if (AppUtils.isEmpty2(localStoreInfo.getStorePhoneNo())) {
            // 매장 조회
            prepareLoadingDialog(this.context);
            PayRequestData params = new PayRequestData(ApiType.STORE_INFO);
            params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
            params.putParam("posCode", localStoreInfo.getStoreCode());
            ApiTask.start(context, params, this);
        } else {
            ((TextView) findViewById(R.id.tv_store_phone_no)).setText(localStoreInfo.getStorePhoneNo());
        }
    }

    @Override
    public void onResult(PayRequestData data) {
        // 매장 조회
        if (data.header == ApiType.STORE_INFO) {
            dismissLoading();
            // With a null parse result the phone view keeps the layout's text and nothing else is
            // shown.
            ResponseStoreInfo responseStoreInfo = new ApiResponseParser().parseStore(context, data, false);
            if (responseStoreInfo != null) {
                ((TextView) findViewById(R.id.tv_store_phone_no)).setText(responseStoreInfo.getStorePhoneNo());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Finishing keeps Back on the order list from returning to this completion screen.
        if (v.getId() == R.id.tv_btn_confirm) {
            startActivity(new Intent(this, OrderListActivity.class));
            finish();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring comes before the reads below, which need both shared fields non-null; a fresh
        // start relies on the order flow having set them.
        if (savedInstanceState != null) {
            KyochonApplication.instance.address = (ResponseAddr) savedInstanceState.getSerializable("address");
            KyochonApplication.instance.storeInfo = (ResponseStoreInfo) savedInstanceState.getSerializable("storeInfo");
        }
        setContentView(R.layout.activity_delivery_order_complete);

        findViewById(R.id.tv_btn_confirm).setOnClickListener(this);

        // The address line joins addr1 and addr2 with one space, so "A" and "B" show as "A B".
        address = KyochonApplication.instance.address;
        storeInfo = KyochonApplication.instance.storeInfo;
        ((TextView) findViewById(R.id.tv_store_nm)).setText(storeInfo.getStoreName());
        ((TextView) findViewById(R.id.tv_addr)).setText(address.getAddr1() + " " + address.getAddr2());
        ((TextView) findViewById(R.id.tv_rcv_nm)).setText(address.getRcvNm());
        ((TextView) findViewById(R.id.tv_rcv_phone_no)).setText(address.getRcvPhoneNum());

        initViews(this, false, getString(R.string.title_order_complete));

        AppHelpersKt.requestInAppReview(this, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("address", address);
        outState.putSerializable("storeInfo", storeInfo);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the shared order state, as the packing twin does.
        KyochonApplication.instance.address = null;
        KyochonApplication.instance.storeInfo = null;
    }
}
