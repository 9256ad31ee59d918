/*
 * Menu selection screen that adds an order header on top of the inherited menu screen, driven by
 * shared state on KyochonApplication.instance. onCreate copies the shared store code into posCode.
 * For a delivery order (pluginDeferred set) it shows the shared address; otherwise it shows the
 * takeout store name when store info exists. Tapping the edit icon returns to OrderMainActivity
 * with the screens above it cleared. onResume closes the screen once the shared storeInfo has been
 * cleared, unless canExit is set.
 */
package com.order.kyochonchicken.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.base.KyochonApplication;
import com.order.kyochonchicken.menuinfo.MenuMainActivity;
import com.order.kyochonchicken.model.kyochon.ResponseAddr;
import com.order.kyochonchicken.model.kyochon.ResponseStoreInfo;

import app.prefs.AppUtils;

public class OrderMenuSelectActivity extends MenuMainActivity {
    /*
     * Variables
     */
    public ResponseAddr        address;
    public ResponseStoreInfo   storeInfo;

    /*
     * Implementation
     */
    @Override
    public void onReady() {
        super.onReady();
        setNavTitle(getString(R.string.title_menu_select));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_addr_modify: {
                // 메인 화면으로 이동
                startActivity(new Intent(this, OrderMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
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
        // The title is set here and again in onReady, so the menu select title wins whichever runs
        // last.
        setNavTitle(getString(R.string.title_menu_select));

        storeInfo               = KyochonApplication.instance.storeInfo;
        if (storeInfo != null) {
            posCode             = storeInfo.getStoreCode();
        }

        // 배달 주문
        if (KyochonApplication.instance.pluginDeferred) {
            address = KyochonApplication.instance.address;
            TextView tvAddr     = (TextView) findViewById(R.id.tv_addr);
            String addr1        = address == null ? null : address.getAddr1();
            // Only the text before the first " (" is shown, e.g. "12 Main St (Apt 3)" becomes "12
            // Main St"; an empty or null addr1 is passed through unchanged.
            tvAddr.setText(!AppUtils.isEmpty2(addr1) ? addr1.split(" \\(")[0] : addr1);
            findViewById(R.id.iv_addr_modify).setOnClickListener(this);
            findViewById(R.id.inc_delivery_addr).setVisibility(View.VISIBLE);
        } else {
            // 포장 주문
            if (storeInfo != null) {
                TextView tvAddr     = (TextView) findViewById(R.id.tv_addr);
                // The takeout header reads as the packing label, a bar, then the store name.
                tvAddr.setText(getString(R.string.txt_packing_store) + " | " + storeInfo.getStoreName());
                findViewById(R.id.iv_addr_modify).setOnClickListener(this);
                findViewById(R.id.inc_delivery_addr).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!canExit) {
            // The shared storeInfo is nulled by PackingOrderCompleteActivity.onPause, so when
            // canExit is false, coming back here after a completed takeout order closes this
            // screen.
            if (KyochonApplication.instance.storeInfo == null) {
                finish();
                return;
            }
        }

    }
}
