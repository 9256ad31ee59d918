/*
 * Full-screen barcode scanner built on the ZXing embedded CaptureManager, which receives this
 * activity's lifecycle events. onCreate binds the manager to the layout's DecoratedBarcodeView,
 * reads scan options from the launching intent and saved state, and starts a single decode. The
 * resume, pause, destroy and save-state overrides each call super first and then forward to the
 * manager.
 */
package com.order.kyochonchicken.coupon;

import android.os.Bundle;
import android.view.KeyEvent;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.order.kyochonchicken.R;

import app.ads.MainDrawerActivity;

public class BarcodeScanActivity extends MainDrawerActivity {

    public CaptureManager captureManager;
    public DecoratedBarcodeView barcodeScannerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_scan);

        initViews(this, false, null);

        barcodeScannerView = (DecoratedBarcodeView)findViewById(R.id.zxing_barcode_scanner);

        captureManager = new CaptureManager(this, barcodeScannerView);
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);

        // 단일 스캔 모드로 디코딩 시작
        captureManager.decode();
    }

    @Override
    public void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The capture manager drops its pending messages, so posted work does not run after destroy.
        captureManager.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view handles keys first; only keys it does not consume fall through to the
        // base activity.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // initializeFromIntent receives the saved bundle in onCreate.
        captureManager.onSaveInstanceState(outState);
    }

}
