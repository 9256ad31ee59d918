package com.order.kyochonchicken.intro;

import android.os.Bundle;
import android.view.View;

import com.order.kyochonchicken.R;

import app.ads.MainDrawerActivity;

/**
 * Reached from IntroActivity when the server requires a newer app version. The button opens the
 * app's store page.
 */
public class UpdateInfoActivity extends MainDrawerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_info);

        findViewById(R.id.tv_btn_update).setOnClickListener(this);

        initViews(this, false, null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_btn_update) {
            openUrl("market://details?id=" + getPackageName());
        } else {
            super.onClick(v);
        }
    }
}
