/*
 * Shows the confirmation screen after a gift purchase. onCreate takes the serialized gift info
 * from the launching intent's bundle, decides whether the gift went to friends, and sets the title
 * to match. onReady then fills in the gift name, price and quantity and, for friend gifts, lists
 * the recipients' phone numbers two per row. onReady reads giftInfo and hasFriends, so it relies
 * on onCreate having set them first.
 */
package com.order.kyochonchicken.giftcard;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.ads.MainDrawerActivity;
import app.giftcard.GiftCompleteButtonListener;
import app.prefs.AppUtils;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.model.kyochon.FriendsInfo;
import com.order.kyochonchicken.model.kyochon.ResponseKyochonMobileGiftInfo;
import com.order.kyochonchicken.ui.CustomTextView;

public class GiftCompleteActivity extends MainDrawerActivity {
	
	public ResponseKyochonMobileGiftInfo giftInfo;
	public boolean hasFriends;
	
    @Override
    public void onReady() {    
    	findViewById(R.id.tv_btn_confirm).setOnClickListener(new GiftCompleteButtonListener(this));
    	
		long price = giftInfo.getPrice();				// 선물 가격
    	// Quantity is the per-recipient order count times the number of friends, or times 1 when
    	// there are no friends. For example, an order count of 2 sent to 3 friends gives 6.
    	int orderCount = giftInfo.getOrderCnt() * (((giftInfo.getArrFriends() != null) && giftInfo.getArrFriends().size() > 0) ? giftInfo.getArrFriends().size() : 1);		// 구매 갯수

		
		((TextView)findViewById(R.id.tv_buy_pro_nm)).setText(giftInfo.getGiftNm());
		((TextView)findViewById(R.id.tv_buy_amt)).setText(AppUtils.formatPrice(price, null));
		((TextView)findViewById(R.id.tv_buy_cnt)).setText(AppUtils.formatPrice(orderCount, null));
    	
    	if(hasFriends) {
    		findViewById(R.id.ll_friends_info).setVisibility(View.VISIBLE);
        	LinearLayout friendContainer = (LinearLayout)findViewById(R.id.ll_gift_friends_info);
        	
    		// 한 줄에 두 명씩 표시
    		for(int i = 0; i < giftInfo.getArrFriends().size(); i++) {
    			LinearLayout rowFriend = new LinearLayout(context);
    			rowFriend.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(context, 25)));
    			rowFriend.setGravity(Gravity.CENTER_VERTICAL);
    			friendContainer.addView(rowFriend);
    			
    			rowFriend.addView(createFriendView(giftInfo.getArrFriends().get(i)));
    			
    			// Adds the second friend only when one exists at i+1, so the list's end is never
    			// read past.
    			if(giftInfo.getArrFriends().size() > i+1) {
    				rowFriend.addView(createFriendView(giftInfo.getArrFriends().get(i+1)));
    			}
    			
    			i++;
    		}
    	}
    	else {
    		findViewById(R.id.ll_friends_info).setVisibility(View.GONE);
    	}
    }
    
    public final CustomTextView createFriendView(FriendsInfo friend) {
		// A weight of 1 lets the two numbers in a row split its width equally.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.MATCH_PARENT, 1f);
		int textColor = getResources().getColor(R.color.colorTxtRegular);
		Typeface mRegular = ResourcesCompat.getFont(context, R.font.notosans_kr_regular);
		int textSize = 13;
    	CustomTextView tv_nm = new CustomTextView(context);
		tv_nm.setLayoutParams(mParams);
		tv_nm.setIncludeFontPadding(false);
		// The phone number is shown as its three parts joined by hyphens.
		tv_nm.setText(friend.getTel1() + "-" + friend.getTel2() + "-" + friend.getTel3());
		tv_nm.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		tv_nm.setTypeface(mRegular);
		tv_nm.setTextColor(textColor);
		
		return tv_nm;
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_gift_complete);

    	Bundle bundle = getIntent().getBundleExtra("keyBundle");
    	// Without the gift info there is nothing to show, so the screen closes before any view is
    	// touched and before initViews runs.
    	if(bundle == null || bundle.getSerializable("giftInfo") == null) {
    		finish();
    		return;
    	}
    	
    	this.giftInfo = (ResponseKyochonMobileGiftInfo)bundle.getSerializable("giftInfo");
    	
    	// Uses the same non-null, non-empty test as the quantity calculation, so the title, the
    	// friend section and the multiplier agree.
    	if(giftInfo.getArrFriends() != null && giftInfo.getArrFriends().size() != 0) {
    		hasFriends = true;
    	}
    	else {
    		hasFriends = false;
    	}
    	
    	initViews(this, false, getString(hasFriends ? R.string.title_gift_to_friend : R.string.title_gift_to_me));
    }
}
