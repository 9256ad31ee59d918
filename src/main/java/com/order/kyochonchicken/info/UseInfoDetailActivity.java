/*
 * Shows one usage guide as a vertical column of images. The guide's code comes from the
 * useInfoCode extra. onReady reuses UseInfoActivity.requestList to fetch the whole guide list, and
 * onResult picks each entry whose code matches. For a match it sets the title and adds one
 * full-width ImageView per image URL, loaded by Picasso.
 */
package com.order.kyochonchicken.info;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.model.kyochon.ResponseUseInfo;
import com.squareup.picasso.Picasso;

import app.ads.MainDrawerActivity;
import app.net.http.ApiResponseParser;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.PayRequestData;

import java.util.ArrayList;

/**
 * One usage guide, picked from the guide list by the useInfoCode extra ("point", "coupon",
 * "daou", ...). A guide is a column of images.
 */
public class UseInfoDetailActivity extends MainDrawerActivity {

    public String useInfoCode;
    public LinearLayout imageLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_info_detail);

        useInfoCode = getIntent().getStringExtra("useInfoCode");

        initViews(this, false, getString(R.string.use_info_title));
    }

    @Override
    public void onReady() {
        imageLayout = findViewById(R.id.ll_img);

        // There is no per-guide request; the full list is fetched and filtered here.
        UseInfoActivity.requestList(this);
    }

    @Override
    public void onResult(PayRequestData requestData) {
        super.onResult(requestData);

        if (requestData.header == ApiType.Registry.USE_INFO_LIST) {
            dismissLoading();

            ArrayList<ResponseUseInfo> list = new ApiResponseParser().parseUseList(context, requestData);
            // A null list skips the loop, leaving the screen with only its layout.
            for (int i = 0; list != null && i < list.size(); i++) {
                ResponseUseInfo info = list.get(i);
                // A missing useInfoCode extra matches no entry, so no images are added.
                if (info.getCode().equals(useInfoCode)) {
                    setNavTitle(info.getTitle());
                    for (String url : info.getArrUrl()) {
                        ImageView imageView = new ImageView(context);
                        // Adjusting the view bounds with match-parent width and wrap-content
                        // height lets each image keep its aspect ratio at full width.
                        imageView.setAdjustViewBounds(true);
                        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        imageLayout.addView(imageView);
                        // Each URL from the guide is appended to the server address that
                        // ApiTask.serverUrl returns.
                        Picasso.get().load(ApiTask.serverUrl("https://apphub.example") + url).into(imageView);
                    }
                }
            }
        }
    }
}
