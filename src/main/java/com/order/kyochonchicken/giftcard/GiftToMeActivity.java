/*
 * Lets the user buy a mobile gift item for themselves. The gift comes from the launching intent
 * and is shown with its image, name and unit price. The user picks a quantity from 1 to 10 and a
 * payment method. The quantity is kept both in the count label and in giftInfo's order count, and
 * the totals are recomputed from the label. Pressing pay sends a gift order, onResult opens the
 * payment web view from the reply, and onActivityResult either moves on to the completion screen
 * or shows the error message.
 */
package com.order.kyochonchicken.giftcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igaworks.v2.core.AdBrixRm;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.model.kyochon.ResponseKyochonMobileGiftInfo;
import com.order.kyochonchicken.webview.PaymentWebviewActivity;

import app.analytics.Tracker;
import app.ads.MainDrawerActivity;
import app.net.http.ApiResponseParser;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.OrderRequestBuilder;
import app.net.http.PayRequestData;
import app.prefs.AppUtils;
import com.squareup.picasso.Picasso;

import java.util.Objects;

public class GiftToMeActivity extends MainDrawerActivity
{
    /**
     * Request code that routes the payment web view's result back into onActivityResult.
     */
    private static final int REQ_CODE_PAY_ORDER = 3000;

    /**
     * Gift being bought, read from the launching intent in onCreate; its order count follows the
     * quantity chosen on this screen.
     */
    public ResponseKyochonMobileGiftInfo giftInfo;

    public TextView countText;

    public TextView sellCountText;

    public TextView totalAmountText;

    /**
     * Payment method key set by the method buttons in onClick; while it is empty the pay button
     * only shows a prompt.
     */
    public String payType = "";

    /**
     * Currently highlighted payment button, kept so its background can be reset when another
     * method is chosen.
     */
    public LinearLayout selectedPayButton;

    @Override
    public void onReady()
    {
        countText = (TextView) findViewById(R.id.tv_cnt);
        sellCountText = (TextView) findViewById(R.id.tv_sell_cnt);
        totalAmountText = (TextView) findViewById(R.id.tv_total_amt);

        findViewById(R.id.iv_minus).setOnClickListener(this);
        findViewById(R.id.iv_plus).setOnClickListener(this);

        findViewById(R.id.tv_btn_pay).setOnClickListener(this);
        findViewById(R.id.ll_naver_pay_card).setOnClickListener(this);
        findViewById(R.id.ll_naver_pay_point).setOnClickListener(this);
        findViewById(R.id.ll_kakao_pay).setOnClickListener(this);
        findViewById(R.id.ll_phone_pay).setOnClickListener(this);
        findViewById(R.id.ll_paycoin_pay).setOnClickListener(this);
        findViewById(R.id.ll_payco_pay).setOnClickListener(this);
        findViewById(R.id.ll_card_pre).setOnClickListener(this);
        findViewById(R.id.ll_accnt_pre).setOnClickListener(this);

        ImageView giftImg = (ImageView) findViewById(R.id.iv_img);
        TextView nameText = (TextView) findViewById(R.id.tv_nm);
        TextView amountText = (TextView) findViewById(R.id.tv_amt);
        TextView sellAmountText = (TextView) findViewById(R.id.tv_sell_amt);

        // The formatted unit price is shown both as the item amount and as the per-unit sale
        // amount.
        String price = AppUtils.formatPrice(giftInfo.getPrice(), null);

        Picasso imageLoader = Picasso.get();
        Objects.requireNonNull(Tracker.getInstance());
        imageLoader.load(ApiTask.serverUrl("https://apphub.example") + giftInfo.getImgDetailInfo()).into(giftImg);

        nameText.setText(giftInfo.getGiftNm());
        amountText.setText(price);
        sellAmountText.setText(price);

        updateTotalAmount();
    }

    /**
     * Copies the count label into the summary and shows count times unit price. Commas are
     * stripped before parsing because the count is written with formatPrice. For example, count
     * "3" at price 18000 shows 54000, formatted.
     */
    public final void updateTotalAmount()
    {
        String count = countText.getText().toString();

        long price = giftInfo.getPrice();

        int filteredCount = Integer.parseInt(count.replace(",", ""));

        sellCountText.setText(count);
        // An int times a long is computed as a long, so the product cannot overflow int.
        totalAmountText.setText(AppUtils.formatPrice(filteredCount * price, null));
    }

    public final void selectPayButton(View view)
    {
        // Resets the previous choice's background first, so only one payment button looks
        // selected.
        if (selectedPayButton != null) selectedPayButton.setBackgroundResource(R.drawable.bg_edit_text);
        selectedPayButton = (LinearLayout) view;
        selectedPayButton.setBackgroundResource(R.drawable.bg_selected_box);
    }

    @Override
    public void onResult(PayRequestData data)
    {
        super.onResult(data);

        dismissLoading();

        // Only the gift order reply is handled here; any other reply goes only to the base class.
        if (data.header == ApiType.GIFT_ORDER)
        {
            String[] results = new ApiResponseParser().parsePayResult(context, data);

            // An error message or a missing payment URL ends in a dialog. Only a URL with no error
            // opens the payment page.
            if (!AppUtils.isEmpty2(results[0]) || AppUtils.isEmpty2(results[1]))
            {
                AppUtils.createMessageDialog(context, results[0]).show();
            }
            else
            {
                Intent intent = new Intent(this, PaymentWebviewActivity.class);
                intent.putExtra("payUrl", results[1]);
                // Bank transfer is flagged to the web view as 2, and every other method as 1.
                intent.putExtra("payType", "bank".equals(payType) ? 2:1);

                startActivityForResult(intent, REQ_CODE_PAY_ORDER);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case REQ_CODE_PAY_ORDER:

                // A null result intent is ignored, so nothing happens and the user stays on this
                // screen.
                if (data != null)
                {
                    String resultMsg = data.getStringExtra("resultMsg");

                    // An empty result message marks a successful payment.
                    if (AppUtils.isEmpty2(resultMsg))
                    {
                        AdBrixRm.event("buy_coupon", new AdBrixRm.AttrModel());

                        Intent intent = new Intent(this, GiftCompleteActivity.class);

                        Bundle bundle = new Bundle();
                        // giftInfo carries the chosen order count on to the completion screen.
                        bundle.putSerializable("giftInfo", giftInfo);

                        intent.putExtra("keyBundle", bundle);

                        startActivity(intent);
                        // Finishes this screen, so back navigation from the completion screen
                        // skips it.
                        finish();
                    }
                    else
                    {
                        AppUtils.createMessageDialog(context, resultMsg).show();
                    }
                }

            break;

            default: super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();

        switch (id)
        {
            case R.id.iv_minus:

                // A plain parse works here because the count stays between 1 and 10 and never
                // contains a comma.
                int minusCnt = Integer.parseInt(countText.getText().toString());

                // Lower bound: the count never drops below 1.
                if (minusCnt > 1)
                {
                    minusCnt--;

                    giftInfo.setOrderCnt(minusCnt);

                    countText.setText(AppUtils.formatPrice(minusCnt, null));

                    updateTotalAmount();
                }

            break;

            case R.id.iv_plus:

                int plusCnt = Integer.parseInt(countText.getText().toString());

                // Upper bound: at most 10 items per order.
                if (plusCnt < 10)
                {
                    plusCnt++;

                    giftInfo.setOrderCnt(plusCnt);

                    countText.setText(AppUtils.formatPrice(plusCnt, null));

                    updateTotalAmount();
                }

            break;

            case R.id.tv_btn_pay:

                // With no payment method chosen, the order is not sent and a prompt is shown
                // instead.
                if (AppUtils.isEmpty2(payType))
                {
                    AppUtils.createMessageDialog(context, getString(R.string.info_select_pay_type)).show();
                    break;
                }

                // The loading dialog is dismissed in onResult when the reply arrives.
                prepareLoadingDialog(context);

                new OrderRequestBuilder().sendGiftOrder(context, GiftToMeActivity.this, giftInfo, payType, true);

            break;

            // Each method button stores its key in payType and highlights itself; the pay button
            // later passes that key to sendGiftOrder.
            case R.id.ll_naver_pay_card: payType = "naver"; selectPayButton(view); break;
            case R.id.ll_naver_pay_point: payType = "naverPt"; selectPayButton(view); break;
            case R.id.ll_kakao_pay: payType = "kakao"; selectPayButton(view); break;
            case R.id.ll_phone_pay: payType = "phone"; selectPayButton(view); break;
            case R.id.ll_paycoin_pay: payType = "payCoin"; selectPayButton(view); break;
            case R.id.ll_payco_pay: payType = "payco"; selectPayButton(view); break;
            case R.id.ll_card_pre: payType = "card"; selectPayButton(view); break;
            case R.id.ll_accnt_pre: payType = "bank"; selectPayButton(view); break;

            default: super.onClick(view);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_to_me);

        Bundle bundle = getIntent().getBundleExtra("keyBundle");

        // Without a gift in the intent there is nothing to sell, so the screen closes at once.
        if (bundle == null || bundle.getSerializable("giftInfo") == null)
        {
            finish();
            return;
        }

        giftInfo = ((ResponseKyochonMobileGiftInfo) bundle.getSerializable("giftInfo"));
        // The order count starts at 1, the lowest quantity the minus button allows.
        giftInfo.setOrderCnt(1);

        initViews(this, false, getString(R.string.title_gift_to_me));
    }
}
