package com.order.kyochonchicken.coupon;

import android.os.Bundle;
import android.view.KeyEvent;

import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.order.kyochonchicken.R;

import app.ads.MainDrawerActivity;
import i.h.a.f;

/**
 * Hosts the barcode scanner view and forwards activity lifecycle events to captureManager.
 */
public class BarcodeScanActivity extends MainDrawerActivity {

    public f captureManager;
    public DecoratedBarcodeView barcodeScannerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_barcode_scan);

        initViews(this, false, null);

        barcodeScannerView = (DecoratedBarcodeView)findViewById(R.id.zxing_barcode_scanner);

        captureManager = new f(this, barcodeScannerView);
        captureManager.c(getIntent(), savedInstanceState);

        // 단일 스캔 모드로 디코딩 시작
        DecoratedBarcodeView decoratedView = captureManager.b;
        i.h.a.a callback = captureManager.j;
        BarcodeView barcodeView = decoratedView.g;
        DecoratedBarcodeView.b wrappedCallback = decoratedView.new b(callback);
        barcodeView.H = BarcodeView.b.SINGLE;
        barcodeView.I = wrappedCallback;
        barcodeView.j();
    }

    @Override
    public void onResume() {
        super.onResume();
        captureManager.e();
    }

    @Override
    public void onPause() {
        super.onPause();
        captureManager.d();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing every pending message on h_3 stops posted work from running after destroy.
        captureManager.e = true;
        captureManager.f_3.a();
        captureManager.h_3.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets the key first; only keys it does not handle go to the default
        // handling.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // captureManager.c receives the saved bundle in onCreate.
        outState.putInt("SAVED_ORIENTATION_LOCK", captureManager.c);
    }

}
