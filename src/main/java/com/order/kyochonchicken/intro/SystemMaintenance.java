/*
 * Screen opened when the version reply marks maintenance; it only inflates its layout and runs
 * initViews.
 */
package com.order.kyochonchicken.intro;

import android.os.Bundle;

import com.order.kyochonchicken.R;

import app.ads.MainDrawerActivity;

public class SystemMaintenance extends MainDrawerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_maintenance);

        initViews(this, false, null);

    }
}
