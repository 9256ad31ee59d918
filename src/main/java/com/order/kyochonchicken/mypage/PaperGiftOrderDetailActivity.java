/*
 * Shows the details of one paper gift order. onCreate takes the order number from the intent and
 * closes the screen when it is empty; onReady requests the detail with that number. onResult fills
 * the order header, one inflated row per gift item, the buyer's contact and pickup address, and an
 * optional company block. For statuses "S" and "D" it also shows a delivery block whose controls
 * are wired to onClick. onClick copies the invoice number, opens a delivery tracking page or dials
 * the delivery company, and passes any other view to the base class.
 */
package com.order.kyochonchicken.mypage;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.model.kyochon.ResponsePaperGiftInfo;
import com.order.kyochonchicken.model.kyochon.ResponsePaperGiftOrderInfo;

import app.net.http.ApiResponseParser;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.PayRequestData;
import app.ads.MainDrawerActivity;
import app.prefs.AppUtils;
import app.prefs.Prefs;

import org.json.JSONObject;

public class PaperGiftOrderDetailActivity extends MainDrawerActivity {

    /**
     * Set by onResult; onClick reads it again for the invoice number.
     */
    public ResponsePaperGiftOrderInfo orderInfo;
    public String orderNo;

    @Override
    public void onReady() {
        prepareLoadingDialog(context);

        // 서버 요청
        PayRequestData params = new PayRequestData(ApiType.Gift.paperGiftDetail);
        // A guest sends an empty member number.
        params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
        // Unlike the mobile detail screen, the number is sent under the key "orderNumber".
        params.putParam("orderNumber", orderNo);
        ApiTask.start(context, params, this);
    }

    @Override
    public void onResult(PayRequestData payRequestData) {
        super.onResult(payRequestData);
        dismissLoading();

        if (payRequestData.header == ApiType.Gift.paperGiftDetail) {
            JSONObject json = (JSONObject) new ApiResponseParser().parseResponse(payRequestData);
            // A null parse result leaves the screen unfilled.
            orderInfo = (json == null) ? null : new ResponsePaperGiftOrderInfo(json);

            if (orderInfo != null) {
                TextView tvOrderDt = findViewById(R.id.tv_order_dt);
                TextView tvOrderState = findViewById(R.id.tv_order_state);
                TextView tvTotalItemCnt = findViewById(R.id.tv_total_item_cnt);
                TextView tvTotalItemAmt = findViewById(R.id.tv_total_item_amt);
                LinearLayout llItemRows = findViewById(R.id.ll_item_rows);
                LinearLayout llCompanyInfo = findViewById(R.id.ll_company_info);
                LinearLayout llDeliveryInfo = findViewById(R.id.ll_delivery_info);

                // Uses the same 19-character cut as the mobile detail screen, which keeps a
                // yyyy-MM-dd HH:mm:ss stamp.
                tvOrderDt.setText((orderInfo.getOrderDt().length() >= 19) ? orderInfo.getOrderDt().substring(0, 19) : orderInfo.getOrderDt());
                tvOrderState.setText(orderInfo.getOrderStatusStr());
                tvTotalItemCnt.setText(AppUtils.formatPrice(orderInfo.getOrderCnt(), null));
                // The total amount comes from the order price in the reply, not from the item rows
                // below.
                tvTotalItemAmt.setText(AppUtils.formatPrice(orderInfo.getOrderPrice(), null));

                LayoutInflater inflater = LayoutInflater.from(context);
                // Each gift item gets its own row appended to the item container. An empty list
                // adds no rows.
                for (int idx = 0; idx < orderInfo.getArrGift().size(); idx++) {
                    ResponsePaperGiftInfo giftInfo = orderInfo.getArrGift().get(idx);
                    LinearLayout llRow = (LinearLayout) inflater.inflate(R.layout.row_order_item_list, null, false);

                    TextView tvItemNm = llRow.findViewById(R.id.tv_item_nm);
                    TextView tvItemPrice = llRow.findViewById(R.id.tv_item_price);
                    TextView tvItemCnt = llRow.findViewById(R.id.tv_item_cnt);
                    TextView tvItemAmt = llRow.findViewById(R.id.tv_item_amt);

                    tvItemNm.setText(giftInfo.getGiftNm());
                    tvItemPrice.setText(AppUtils.formatPrice(giftInfo.getPrice(), null));
                    tvItemCnt.setText(AppUtils.formatPrice(giftInfo.getBuyCnt(), null));
                    // Multiplying by a long keeps the line amount in long arithmetic. For example,
                    // count 3 and price 10000 give 30000.
                    long price = giftInfo.getPrice();
                    tvItemAmt.setText(AppUtils.formatPrice(giftInfo.getBuyCnt() * price, null));

                    llItemRows.addView(llRow);
                }

                ((TextView) findViewById(R.id.tv_requester_nm)).setText(orderInfo.getBuyerNm());
                ((TextView) findViewById(R.id.tv_requster_tel_no)).setText(orderInfo.getBuyerPhoneNo());
                ((TextView) findViewById(R.id.tv_requester_addr)).setText(orderInfo.getPickUpRoadAddr() + "\n" + orderInfo.getPickUpAddrDesc());

                // The company block appears only when a company name is present, and the
                // registration number is shown with it.
                if (AppUtils.isEmpty2(orderInfo.getCompanyName())) {
                    llCompanyInfo.setVisibility(View.GONE);
                } else {
                    ((TextView) findViewById(R.id.tv_company_nm)).setText(orderInfo.getCompanyName());
                    ((TextView) findViewById(R.id.tv_company_no)).setText(orderInfo.getBusinessRegistNo());

                    llCompanyInfo.setVisibility(View.VISIBLE);
                }

                // Only statuses "S" and "D" show the invoice number and attach the copy, tracking
                // and call handlers. Every other status hides the block, and those controls get no
                // listener from this code.
                if ("S".equals(orderInfo.getOrderStatus()) || "D".equals(orderInfo.getOrderStatus())) {
                    ((TextView) findViewById(R.id.tv_delivery_no)).setText(orderInfo.getInvoiceNo());
                    findViewById(R.id.iv_copy_delivery_no).setOnClickListener(this);
                    findViewById(R.id.iv_search_delivery_state).setOnClickListener(this);
                    findViewById(R.id.tv_delivery_tel_no).setOnClickListener(this);

                    llDeliveryInfo.setVisibility(View.VISIBLE);
                } else {
                    llDeliveryInfo.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_gift_order_detail);

        orderNo = getIntent().getStringExtra("orderNo");
        if (AppUtils.isEmpty2(orderNo)) {
            finish();
            return;
        }

        initViews(this, false, getString(R.string.title_list_ordered));
    }

    /**
     * Handles the three delivery controls registered in onResult. Any other view id goes to the
     * base class handler.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_copy_delivery_no:
                // Reads the invoice number from the orderInfo set by the reply that registered
                // this button.
                String invoiceNo = orderInfo.getInvoiceNo();
                ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                        .setPrimaryClip(ClipData.newPlainText("Copied Text", invoiceNo));
                // A message dialog confirms that the number was copied.
                AppUtils.createMessageDialog(context, getString(R.string.paper_gift_info_invoice_no_copied)).show();
                break;
            case R.id.iv_search_delivery_state:
                // Opens the delivery search page through the base class's openUrl.
                openUrl("https://m.epost.go.kr/postal/mobile/mobile.trace.postDeliverySearch.comm");
                break;
            case R.id.tv_delivery_tel_no:
                // ACTION_DIAL only fills the dialer with the number taken from resources; the user
                // still has to place the call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.order_detail_delivery_company_tel_no_num))));
                break;
            default:
                super.onClick(v);
                break;
        }
    }

}
