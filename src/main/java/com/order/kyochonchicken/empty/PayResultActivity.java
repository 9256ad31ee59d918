/*
 * Checks the URI this activity was opened with and records it on the application object. Only a
 * URI whose scheme, host and path match the configured pay prefix, the configured host and
 * "/kcppay" sets eventChecked and is stored as deferredDeeplinkUri; any other URI clears that
 * field. The activity shows nothing and finishes at once.
 */
package com.order.kyochonchicken.empty;

import android.net.Uri;
import android.os.Bundle;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.base.KyochonApplication;

import app.ads.MainDrawerActivity;

public class PayResultActivity extends MainDrawerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        KyochonApplication app = KyochonApplication.instance;
        if (data.getScheme().equals(getString(R.string.app_scheme_pay_prefix))
                && data.getHost().equals(getString(R.string.app_scheme_host))
                && data.getPath().equals("/kcppay")) {
            app.eventChecked = true;
            app.deferredDeeplinkUri = data;
        } else {
            app.deferredDeeplinkUri = null;
        }

        finish();
    }
}
