/*
 * Shows one mobile gift's details, then lets the user send it to themselves or to a friend.
 * onCreate takes the serialized gift from the intent bundle and closes the screen if it is
 * missing. onReady binds the image, name and price, plus the optional description, notice and
 * order sections. onClick forwards the same gift object to whichever next screen was chosen.
 */
package com.order.kyochonchicken.giftcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ads.MainDrawerActivity;
import app.analytics.Tracker;
import app.net.http.ApiTask;
import app.prefs.AppUtils;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.model.kyochon.ResponseKyochonMobileGiftInfo;
import com.squareup.picasso.Picasso;

import java.util.Objects;

public class GiftDetailActivity extends MainDrawerActivity {

	public final static int DEFAULT_INDEX = 0;
	public ResponseKyochonMobileGiftInfo giftInfo;

    @Override
    public void onReady() {
    	
    	ImageView imgList = (ImageView)findViewById(R.id.iv_img);
    	TextView tvProductName = (TextView)findViewById(R.id.tv_nm);
    	TextView tvPrice = (TextView)findViewById(R.id.tv_amt);
    	TextView tvProduct = (TextView)findViewById(R.id.tv_product_info);
       	
       	Picasso picasso = Picasso.get();
       	Objects.requireNonNull(Tracker.getInstance());
       	// The gift's detail image path is appended to the server base URL.
       	picasso.load(ApiTask.serverUrl("https://apphub.example") + giftInfo.getImgDetailInfo()).into(imgList, null);
       	tvProductName.setText(giftInfo.getGiftNm());
       	tvPrice.setText(AppUtils.formatPrice(giftInfo.getPrice(), null));
     	
    	// Each optional section is hidden entirely when its text is empty, so no blank header is
    	// left on screen.
    	if(AppUtils.isEmpty2(giftInfo.getGiftComment())) {
    		findViewById(R.id.ll_product_info).setVisibility(View.GONE);
    	}
    	else {
    		findViewById(R.id.ll_product_info).setVisibility(View.VISIBLE);
    		tvProduct.setText(giftInfo.getGiftComment());
    	}
    	
    	if(AppUtils.isEmpty2(giftInfo.getNoticeInfo())) {
    		findViewById(R.id.ll_notice_info).setVisibility(View.GONE);
    	}
    	else {
    		findViewById(R.id.ll_notice_info).setVisibility(View.VISIBLE);
    		LinearLayout subContainer = (LinearLayout)findViewById(R.id.ll_sub_notice_info);
    		// Notice text is rendered as bullet rows inside the sub-container, in the regular text
    		// color.
    		AppUtils.showBulletPoints(context, subContainer, giftInfo.getNoticeInfo(), R.color.colorTxtRegular);
    	}
    	
    	if(AppUtils.isEmpty2(giftInfo.getOrderInfo())) {
    		findViewById(R.id.ll_order_info).setVisibility(View.GONE);
    	}
    	else {
    		findViewById(R.id.ll_order_info).setVisibility(View.VISIBLE);
    		LinearLayout subContainer = (LinearLayout)findViewById(R.id.ll_sub_order_info);
    		// Order info is shown the same way as the notice section, in its own sub-container.
    		AppUtils.showBulletPoints(context, subContainer, giftInfo.getOrderInfo(), R.color.colorTxtRegular);    		
    	}
    	
    	findViewById(R.id.tv_btn_gift_to_me).setOnClickListener(this);
    	findViewById(R.id.tv_btn_gift_to_friend).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    	switch(v.getId()){
    	
    	case R.id.tv_btn_gift_to_me:
    		// The gift is stored under "giftInfo" inside a "keyBundle" bundle, the same keys this
    		// screen's own onCreate reads back.
    		Intent giftToMe = new Intent(this, GiftToMeActivity.class);
    		Bundle bundleGiftToMe = new Bundle();
    		bundleGiftToMe.putSerializable("giftInfo", giftInfo);
    		giftToMe.putExtra("keyBundle", bundleGiftToMe);
    		startActivity(giftToMe);
    		break;
    		
    	case R.id.tv_btn_gift_to_friend:
    		// Same packing as the gift-to-me case, differing only in the target screen.
    		Intent giftToFriend = new Intent(this, GiftToFriendActivity.class);
    		Bundle bundleGiftToFriend = new Bundle();
    		bundleGiftToFriend.putSerializable("giftInfo", giftInfo);
    		giftToFriend.putExtra("keyBundle", bundleGiftToFriend);
    		startActivity(giftToFriend);
    		break;
    		
    	default:
    		// Any other click falls through to the drawer base class.
    		super.onClick(v);
    	}
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kyochon_gift_detail);
        
        Bundle bundle = getIntent().getBundleExtra("keyBundle");
    	// A missing bundle or gift closes the screen before initViews runs, so onReady never sees
    	// a null gift through this path.
    	if(bundle == null || bundle.getSerializable("giftInfo") == null) {
    		finish();
    		return;
    	}
    	this.giftInfo = (ResponseKyochonMobileGiftInfo)bundle.getSerializable("giftInfo");
        initViews(this, false, getString(R.string.title_mobile_gift));
    }
}
