/*
 * Shows the details of one mobile gift order. onCreate reads the order number from the launching
 * intent and closes the screen when it is empty. onReady sends a detail request with that number
 * and the member number. onResult parses the reply and fills the order date, item, price, count,
 * totals, an optional message and one inflated row per coupon. The request in onReady depends on
 * orderNo having been set in onCreate.
 */
package com.order.kyochonchicken.mypage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.model.kyochon.ResponseMobileGiftOrderInfo;

import app.net.http.ApiResponseParser;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.PayRequestData;
import app.ads.MainDrawerActivity;
import app.prefs.AppUtils;
import app.prefs.Prefs;

import org.json.JSONObject;

public class MobileGiftOrderDetailActivity extends MainDrawerActivity {

    public static final int DEFAULT_INDEX = 0;

    /**
     * Parsed detail from the last reply. It is null when the reply could not be parsed, and then
     * no view is filled.
     */
    public ResponseMobileGiftOrderInfo orderInfo;
    /**
     * Value of the "orderNo" extra. It is sent to the server as "paymentNumber".
     */
    public String orderNo;

    @Override
    public void onReady() {
        // The dialog prepared here is dismissed at the start of onResult.
        prepareLoadingDialog(context);

        // 서버 요청
        PayRequestData params = new PayRequestData(ApiType.Gift.mobileGiftDetail);
        // A guest sends an empty member number instead of a stored one.
        params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
        params.putParam("paymentNumber", orderNo);
        ApiTask.start(context, params, this);
    }

    @Override
    public void onResult(PayRequestData payRequestData) {
        super.onResult(payRequestData);
        // Dismissed before the header check, so the dialog closes for any reply.
        dismissLoading();

        // Only the detail reply is handled; any other header leaves the screen as it is.
        if (payRequestData.header == ApiType.Gift.mobileGiftDetail) {
            JSONObject json = (JSONObject) new ApiResponseParser().parseResponse(payRequestData);
            // A null parse result leaves orderInfo null and skips every view update below.
            orderInfo = (json == null) ? null : new ResponseMobileGiftOrderInfo(json);

            if (orderInfo != null) {
                TextView tvOrderDt = findViewById(R.id.tv_order_dt);
                TextView tvItemNm = findViewById(R.id.tv_item_nm);
                TextView tvItemPrice = findViewById(R.id.tv_item_price);
                TextView tvItemCnt = findViewById(R.id.tv_item_cnt);
                TextView tvItemAmt = findViewById(R.id.tv_item_amt);
                TextView tvTotalItemCnt = findViewById(R.id.tv_total_item_cnt);
                TextView tvTotalItemAmt = findViewById(R.id.tv_total_item_amt);
                LinearLayout llCoupons = findViewById(R.id.ll_coupons);
                LinearLayout llMsg = findViewById(R.id.ll_msg);
                TextView tvMsg = findViewById(R.id.tv_msg);
                // The count and line amount fill both the item fields and the total fields,
                // because the order holds one item. For example, price 15000 and count 2 give
                // 30000 in both amount fields before formatting.
                String itemCnt = AppUtils.formatPrice(orderInfo.getOrderCnt(), null);
                String itemAmt = AppUtils.formatPrice(orderInfo.getPrice() * orderInfo.getOrderCnt(), null);

                // Text past 19 characters, the length of a yyyy-MM-dd HH:mm:ss stamp, is cut off.
                // Shorter values are shown unchanged.
                tvOrderDt.setText((orderInfo.getPurchaseDt().length() >= 19) ? orderInfo.getPurchaseDt().substring(0, 19) : orderInfo.getPurchaseDt());
                tvItemNm.setText(orderInfo.getGiftNm());
                tvItemPrice.setText(AppUtils.formatPrice(orderInfo.getPrice(), null));
                tvItemCnt.setText(itemCnt);
                tvItemAmt.setText(itemAmt);
                tvTotalItemCnt.setText(itemCnt);
                tvTotalItemAmt.setText(itemAmt);

                // Only order type "O" shows the gift message block; every other type hides it.
                if ("O".equals(orderInfo.getOrderType())) {
                    tvMsg.setText(orderInfo.getGiftSendMsg());
                    llMsg.setVisibility(View.VISIBLE);
                } else {
                    llMsg.setVisibility(View.GONE);
                }

                LayoutInflater inflater = LayoutInflater.from(context);
                // Each coupon gets a row inflated without a parent and appended to the coupon
                // container. An empty coupon list adds no rows.
                for (int idx = 0; idx < orderInfo.getArrCoupons().size(); idx++) {
                    ResponseMobileGiftOrderInfo.OrderCouponInfo couponInfo = orderInfo.getArrCoupons().get(idx);
                    LinearLayout llCouponInfoRow = (LinearLayout) inflater.inflate(R.layout.row_order_coupon_list, null, false);

                    TextView tvCouponNo = llCouponInfoRow.findViewById(R.id.tv_coupon_no);
                    TextView tvTelNo = llCouponInfoRow.findViewById(R.id.tv_tel_num);
                    TextView tvCouponState = llCouponInfoRow.findViewById(R.id.tv_coupon_state);

                    tvCouponNo.setText(couponInfo.getNoCpn());
                    tvTelNo.setText(couponInfo.getRecipientNumber());
                    tvCouponState.setText(couponInfo.getCpnStatusStr());

                    llCoupons.addView(llCouponInfoRow);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_gift_order_detail);

        orderNo = getIntent().getStringExtra("orderNo");
        // A missing or empty order number finishes the screen and returns before initViews.
        if (AppUtils.isEmpty2(orderNo)) {
            finish();
            return;
        }

        initViews(this, false, getString(R.string.title_list_ordered));
    }

}
