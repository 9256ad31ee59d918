/*
 * Shows one membership coupon loaded from the PAYCO coupon API. onCreate requires couponId and
 * couponNo intent extras and finishes without loading if either is empty. onReady sends a
 * COUPON_DETAIL request through ApiTask with this activity as the callback. onResult parses the
 * reply into couponInfo, derives a state of usable, used or expired, and fills the title, number,
 * conditions, validity period and state views. A non-zero posCode shows payId as a message, yet
 * the coupon is still rendered whenever a result was parsed.
 */
package com.order.kyochonchicken.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.model.payco.ResponseCouponInfo;

import app.ads.MainDrawerActivity;
import app.analytics.Tracker;
import app.net.http.ApiTask;
import app.net.http.PaycoResponseParser;
import app.net.http.PayRequestData;
import app.net.http.ApiType;
import app.prefs.AppUtils;

import java.util.Objects;

import org.json.JSONObject;

public class CouponDetailActivity extends MainDrawerActivity {

    public String couponId;
    public String couponNo;

    public ResponseCouponInfo couponInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_detail);

        // 넘어온 정보 확인
        Intent intent = getIntent();


        couponId = intent.getStringExtra("couponId");
        couponNo = intent.getStringExtra("couponNo");

        // Both extras are required. Returning after finish skips initViews, so no request is ever
        // sent.
        if (AppUtils.isEmpty2(couponId) || AppUtils.isEmpty2(couponNo)) {
            // 정보가 없음
            finish();
            return;
        }



        initViews(this, false, getString(R.string.menu_membership_coupon));
    }

    @Override
    public void onReady() {
        // The loading dialog shown here is dismissed in onResult after parsing, whether or not a
        // coupon came back.
        prepareLoadingDialog(context);
        PayRequestData params = new PayRequestData(ApiType.COUPON_DETAIL);
        Objects.requireNonNull(Tracker.getInstance());
        // Company code is a fixed literal sent with every detail request.
        params.putParam("companyCode", "C10015");
        params.putParam("couponId", couponId);
        params.putParam("couponNo", couponNo);
        // The response is delivered to onResult below, keyed by the ApiType header.
        ApiTask.start(context, params, this);
    }

    @Override
    public void onResult(PayRequestData data) {
        super.onResult(data);
        // Only the detail response is handled here; other headers are handled by super alone.
        if (data.header == ApiType.COUPON_DETAIL) {
            // 파코 응답 처리 하기
            PaycoResponseParser parser = new PaycoResponseParser();
            JSONObject response = parser.extractResult(context, data);
            // When the parser returns null, couponInfo becomes null and every view update below is
            // skipped, leaving only the loading dismissal.
            couponInfo = response == null ? null : new ResponseCouponInfo(response, true);

            // Only posCode "0" counts as success; for any other code, a popup appears only if
            // payId holds text.
            if (!"0".equalsIgnoreCase(data.posCode)) {

                if(!AppUtils.isEmpty2(data.payId) ) {
                    // payco 에서 반환한 메시지 팝업 출력
                    AppUtils.createMessageDialog(context, data.payId).show();
                }

            }


            dismissLoading();
            if (couponInfo != null) {
                // The initial value is always overwritten by the branches below.
                int couponState = 1; // 0: 사용가능, 1: 사용완료, 2: 쿠폰만료


                //"N":"사용가능 ", "Y":"사용 완료"
                if ("Y".equalsIgnoreCase(couponInfo.getCouponGiftYn()) || "Y".equalsIgnoreCase(couponInfo.getCouponUseYn())) {
                    couponState = 1;
                } else if ("Y".equalsIgnoreCase(couponInfo.getCouponExpiredYn())) {
                    couponState = 2;
                } else {
                    couponState = 0;
                }


                TextView tv_title = (TextView)findViewById(R.id.tv_title);  // 쿠폰 명
                TextView tv_condition = (TextView)findViewById(R.id.tv_condition);  // 사용조건


                // 쿠폰 명
                tv_title.setText(couponInfo.getCouponName());
                // 쿠폰 번호
                ((TextView)findViewById(R.id.tv_coupon_num)).setText(couponInfo.getCouponNo());


                String condition = "";
                // Example: with both conditions set, the text becomes the product text, a space,
                // the formatted amount with the won suffix, a space and the "up" suffix. With only
                // the amount condition, there is no leading space.
                if ("Y".equals(couponInfo.getConditionProductYn())) {
                    condition = couponInfo.getConditionProducts();
                }

                if ("Y".equals(couponInfo.getConditionAmountYn())) {
                    if (!AppUtils.isEmpty2(condition)) {
                        condition += " ";
                    }
                    condition += AppUtils.formatPrice(couponInfo.getConditionAmount().intValue(), getString(R.string.suffix_won));
                    condition +=  " " + getString(R.string.suffix_up);
                }

                // 사용 조건
                if (condition.length() == 0) {
                    tv_condition.setVisibility(View.GONE);
                }
                else {
                    tv_condition.setText(condition + " " + context.getString(R.string.txt_when_order));
                    tv_condition.setVisibility(View.VISIBLE);
                }

                String expiryStr = "";


                // substring(0, 8) keeps the yyyyMMdd prefix and needs at least 8 characters. If
                // only the end date is present, the text starts with " ~ ".
                if (!AppUtils.isEmpty2(couponInfo.getValidStartDate())) {
                    expiryStr = AppUtils.formatDateString(couponInfo.getValidStartDate().substring(0, 8), "yyyyMMdd", "yyyy\ub144 M\uc6d4 d\uc77c");
                }

                if (!AppUtils.isEmpty2(couponInfo.getValidEndDate())) {
                    expiryStr += " ~ " + AppUtils.formatDateString(couponInfo.getValidEndDate().substring(0, 8), "yyyyMMdd", "yyyy\ub144 M\uc6d4 d\uc77c");
                }

                // 유효기간
                ((TextView)findViewById(R.id.tv_expiry)).setText(expiryStr);

                // Usable coupons hide the used section. The state icon is set to INVISIBLE rather
                // than GONE, so it still takes up layout space.
                if (couponState == 0) {
                    // 사용가능

                    // 유의사항 출력
                    tv_title.setTextColor(getResources().getColor(R.color.colorBlack));

                    // Non-empty directions are split into bullet rows inside ll_notice_info; empty
                    // directions hide the whole notice block.
                    if (AppUtils.isEmpty2(couponInfo.getDirection())) {
                        findViewById(R.id.ll_notice).setVisibility(View.GONE);

                    } else {
                        LinearLayout ll_notice_info = (LinearLayout) findViewById(R.id.ll_notice_info);

                        AppUtils.showBulletPoints(this, ll_notice_info, couponInfo.getDirection(), R.color.colorTxtRegular);

                        findViewById(R.id.ll_notice).setVisibility(View.VISIBLE);
                    }


                    findViewById(R.id.ll_used).setVisibility(View.GONE);
                    findViewById(R.id.ll_used_info).setVisibility(View.GONE);
                    findViewById(R.id.iv_coupon_state).setVisibility(View.INVISIBLE);


                } else {
                    // 사용 불가
                    ImageView iv_coupon_state = ((ImageView)findViewById(R.id.iv_coupon_state));
                    tv_title.setTextColor(getResources().getColor(R.color.colorBlack));

                    // State 2 hides the used-at details; state 1 shows the store and time where
                    // they are present.
                    if (couponState == 2) {
                        // 쿠폰 만료
                        ((TextView)findViewById(R.id.tv_coupon_state)).setText(getString(R.string.txt_expired));
                        iv_coupon_state.setImageResource(R.drawable.icon_coupon_period_end);
                        findViewById(R.id.ll_used_info).setVisibility(View.GONE);

                    } else {




                        // 쿠폰 사용 완료
                        ((TextView)findViewById(R.id.tv_coupon_state)).setText(getString(R.string.txt_used));

                        // 매장 정보 및 사용시간
                        if (!AppUtils.isEmpty2(couponInfo.getTradeMerchantName())) {
                            ((TextView)findViewById(R.id.tv_coupon_used_store)).setText(couponInfo.getTradeMerchantName());
                        }

                        // The use time is expected as yyyyMMddHHmmss and is reformatted with hour
                        // and minute.
                        if (!AppUtils.isEmpty2(couponInfo.getCouponUseYmdt())) {
                            ((TextView)findViewById(R.id.tv_coupon_used_date)).setText(AppUtils.formatDateString(couponInfo.getCouponUseYmdt(), "yyyyMMddHHmmss", "yyyy\ub144 M\uc6d4 d\uc77c HH:mm"));
                        }

                        iv_coupon_state.setImageResource(R.drawable.icon_coupon_use_end);
                        findViewById(R.id.ll_used_info).setVisibility(View.VISIBLE);
                    }

                    // Applies to both the used and expired states: the state section and icon are
                    // shown, and the notice block is hidden.
                    findViewById(R.id.ll_used).setVisibility(View.VISIBLE);
                    iv_coupon_state.setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_notice).setVisibility(View.GONE);

                }

            }

        }
    }
}
