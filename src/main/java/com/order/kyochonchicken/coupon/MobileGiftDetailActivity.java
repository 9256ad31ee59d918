/*
 * Shows the detail screen for one mobile gift voucher, passed in through the launching intent, and
 * runs the server actions it offers. onCreate unpacks the gift and tab index, and onReady picks
 * between an active layout and an ended layout from the gift's used and expired flags. The active
 * layout shows a CODE_128 barcode and buttons for cart, expiry extension and registration cancel.
 * onClick turns those buttons into confirmation dialogs that start ApiTask requests with this
 * activity as the callback. onResult handles each reply by its header, showing a completion alert
 * that closes the screen or a message dialog.
 */
package com.order.kyochonchicken.coupon;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.analytics.Tracker;
import app.net.http.ApiResponseParser;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.PayRequestData;
import app.ads.MainDrawerActivity;
import app.prefs.AppConstants;
import app.prefs.AppUtils;
import app.prefs.Prefs;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.model.kyochon.ResponseMenuInfo;
import com.order.kyochonchicken.model.kyochon.ResponseMobileGift;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * 모바일상품권 상세조회
 */
public class MobileGiftDetailActivity extends MainDrawerActivity
{
    /**
     * Fallback for the "curTabIndex" extra; tab 0 makes onReady use the active layout even for a
     * used or expired gift.
     */
    public static final int DEFAULT_INDEX = 0;

    /**
     * Set in onCreate from the "keyBundle" extra and read by every later handler, including the
     * request parameters built in onClick.
     */
    public ResponseMobileGift giftInfo;
    /**
     * Tab the screen was opened from; onReady compares it with 0 to choose the layout.
     */
    public int tabIndex;

    /**
     * The intent must carry a bundle under "keyBundle" holding a Serializable "giftInfo"; if
     * either is absent the activity finishes and returns before any layout or field setup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_gift_detail);
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("keyBundle");
        if (bundle == null || bundle.getSerializable("giftInfo") == null) {
            finish();
            return;
        }
        giftInfo = (ResponseMobileGift) bundle.getSerializable("giftInfo");
        if (giftInfo == null)
            finish();
        // A missing "curTabIndex" extra leaves the index at DEFAULT_INDEX, which is 0.
        tabIndex = intent.getIntExtra("curTabIndex", DEFAULT_INDEX);
        initViews(this, false, getString(R.string.tab_title_mobile_gift));
    }

    @Override
    public void onReady()
    {
        // Used takes priority over expired: a gift flagged as both gets 1 and is shown as used,
        // and only an unused gift can get 2.
        int couponType = giftInfo.isUsed() ? 1 : giftInfo.isExpired() ? 2 : 0;
        int couponLeft = AppConstants.DEFAULT_INT;

        LinearLayout llGift = (LinearLayout) findViewById(R.id.ll_gift);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        ImageView ivCouponState = (ImageView) findViewById(R.id.iv_coupon_state);

        tvTitle.setText(giftInfo.getGiftNm());

        ((TextView) findViewById(R.id.tv_amt)).setText(AppUtils.formatPrice(giftInfo.getAmt(), null));

        Objects.requireNonNull(Tracker.getInstance());
        // The image address is the server base from ApiTask.serverUrl with the gift's detail image
        // path appended; Picasso loads it asynchronously with no callback.
        Picasso.get().load(ApiTask.serverUrl("https://apphub.order.example") + giftInfo.getDetailImgUrl()).into((ImageView) findViewById(R.id.iv_item_img), null);

        // A missing start date leaves the text empty, and a missing end date leaves it at the
        // start alone; with both present the text is "start ~ end", and with only an end date it
        // begins with " ~ ".
        String expiryDate = "";
        expiryDate = (!AppUtils.isEmpty2(giftInfo.getValidStartDt())) ? AppUtils.formatDateString(giftInfo.getValidStartDt(), "yyyy-MM-dd", "yyyy년 M월 d일") : expiryDate;
        expiryDate = (!AppUtils.isEmpty2(giftInfo.getValidEndDt())) ? expiryDate + " ~ " + AppUtils.formatDateString(giftInfo.getValidEndDt(), "yyyy-MM-dd", "yyyy년 M월 d일") : expiryDate;
        ((TextView) findViewById(R.id.tv_expiry)).setText(expiryDate);

        ((TextView) findViewById(R.id.tv_coupon_num)).setText(giftInfo.getGiftNo());

        // The active layout is chosen for an unused, unexpired gift, or for any gift when the
        // screen was opened from tab 0; otherwise the ended layout below is used.
        if (couponType == 0 || tabIndex == 0) {

            llGift.setBackgroundResource(R.drawable.mobile_coupon_detail_bg);

            // 바코드 이미지 생성
            String giftNo = giftInfo.getGiftNo();
            // Barcode size follows the screen: on a 1080px-wide screen where 150dp is 450px, the
            // bitmap is 630px wide, and the height is 42dp converted to pixels.
            int barcodeWidth = AppUtils.getScreenWidth(context) - AppUtils.dpToPx(context, 150.0F);
            int barcodeHeight = AppUtils.dpToPx(context, 42.0F);
            Bitmap barcode = null;
            if (!AppUtils.isEmpty2(giftNo)) {
                try {
                    // 여백 힌트는 만들지만 인코더에는 넘기지 않음
                    Map<EncodeHintType, Object> hints = new HashMap<>();
                    hints.put(EncodeHintType.MARGIN, 1);
                    // The matrix is requested at exactly the bitmap size, so the x and y loops
                    // below index it without scaling.
                    BitMatrix matrix = new MultiFormatWriter().encode(giftNo, BarcodeFormat.CODE_128, barcodeWidth, barcodeHeight, null);
                    barcode = Bitmap.createBitmap(barcodeWidth, barcodeHeight, Bitmap.Config.ARGB_8888);
                    // Set modules become opaque black pixels and the rest stay fully transparent,
                    // so the layout background shows through the gaps.
                    for (int x = 0; x < barcodeWidth; x++)
                        for (int y = 0; y < barcodeHeight; y++)
                            barcode.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0);
                }
                catch (WriterException e) {
                    // On an encoding failure barcode stays null and the image view is cleared
                    // rather than left showing an old image.
                    e.printStackTrace();
                }
            }
            ((ImageView) findViewById(R.id.iv_barcode)).setImageBitmap(barcode);

            // The number is split into groups of four separated by two spaces, the last group
            // keeping whatever remains: "1234567890" builds "  1234  5678  90", trimmed to "1234
            // 5678  90"; four characters or fewer are shown unchanged.
            String displayBarcodeNo = giftNo;
            if (displayBarcodeNo.length() > 4) {
                String tempNo = "";
                int startNo, lastNo = displayBarcodeNo.length();
                for (startNo = 0; startNo < displayBarcodeNo.length(); startNo += 4)
                    tempNo += "  " + displayBarcodeNo.substring(startNo, (startNo + 4) < lastNo ? startNo + 4 : lastNo);
                displayBarcodeNo = tempNo.trim();
            }
            ((TextView) findViewById(R.id.tv_barcode)).setText(displayBarcodeNo);

            findViewById(R.id.ll_barcode).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_can_use).setVisibility(View.VISIBLE);

            // Each info section shows only when its text is non-empty; showBulletPoints renders
            // the text into the section's contents layout with the regular text color.
            if (AppUtils.isEmpty2(giftInfo.getGiftInfo())) {
                findViewById(R.id.ll_gift_info).setVisibility(View.GONE);
            }
            else {
                AppUtils.showBulletPoints(this, (LinearLayout) findViewById(R.id.ll_gift_info_contents), giftInfo.getGiftInfo(), R.color.colorTxtRegular);
                findViewById(R.id.ll_gift_info).setVisibility(View.VISIBLE);
            }

            if (AppUtils.isEmpty2(giftInfo.getNoticeInfo())) {
                findViewById(R.id.ll_notice_info).setVisibility(View.GONE);
            }
            else {
                AppUtils.showBulletPoints(this, (LinearLayout) findViewById(R.id.ll_notice_info_contents), giftInfo.getNoticeInfo(), R.color.colorTxtRegular);
                findViewById(R.id.ll_notice_info).setVisibility(View.VISIBLE);
            }

            // The used-state sections belong to the ended layout and are hidden here so only
            // active content remains.
            findViewById(R.id.ll_used).setVisibility(View.GONE);
            findViewById(R.id.ll_used_info).setVisibility(View.GONE);
            findViewById(R.id.iv_coupon_state).setVisibility(View.INVISIBLE);

            // In this layout an expired gift shows the period-end badge and loses the cart button;
            // otherwise the badge is removed and the cart button is shown and wired to onClick.
            if (giftInfo.isExpired()) {
                ivCouponState.setImageResource(R.drawable.icon_coupon_period_end);
                ivCouponState.setVisibility(View.VISIBLE);
                findViewById(R.id.iv_cart).setVisibility(View.GONE);
            }
            else {
                ivCouponState.setVisibility(View.GONE);
                findViewById(R.id.iv_cart).setVisibility(View.VISIBLE);
                findViewById(R.id.iv_cart).setOnClickListener(this);
            }

            giftInfo.isOtherChannel();
            giftInfo.isCanExtend();

            // Extension is offered only for a gift from this channel whose data allows extending.
            if (!giftInfo.isOtherChannel() && giftInfo.isCanExtend()) {
                findViewById(R.id.tv_expiry_extend).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_expiry_extend).setOnClickListener(this);
            }
            else {
                findViewById(R.id.tv_expiry_extend).setVisibility(View.GONE);
            }

            // The registration-cancel button is shown only when the gift data allows it, and its
            // click is handled in onClick.
            if (giftInfo.isCanRegistCancel()) {
                findViewById(R.id.tv_regist_cancel).setVisibility(View.VISIBLE);
                findViewById(R.id.tv_regist_cancel).setOnClickListener(this);
            }
            else {
                findViewById(R.id.tv_regist_cancel).setVisibility(View.GONE);
            }
        }
        else {

            // Ended layout: barcode, usability section and cart are hidden, and the state badge
            // and text explain why.
            llGift.setBackgroundResource(R.drawable.mobile_coupon_end_bg);

            findViewById(R.id.ll_barcode).setVisibility(View.GONE);
            findViewById(R.id.ll_can_use).setVisibility(View.GONE);
            findViewById(R.id.iv_cart).setVisibility(View.GONE);

            // couponType 2 is expired; otherwise this branch only runs for couponType 1, so the
            // gift is shown as used.
            if (couponType == 2) {
                ((TextView) findViewById(R.id.tv_coupon_state)).setText(getString(R.string.txt_expired));
                ivCouponState.setImageResource(R.drawable.icon_coupon_period_end);
                findViewById(R.id.ll_used_info).setVisibility(View.GONE);
            }
            else {
                ((TextView) findViewById(R.id.tv_coupon_state)).setText(getString(R.string.txt_used));
                // Store and date are filled only when present, so an empty value leaves the
                // layout's default text in place.
                if (!AppUtils.isEmpty2(giftInfo.getUsedStore()))
                    ((TextView) findViewById(R.id.tv_coupon_used_store)).setText(giftInfo.getUsedStore());
                giftInfo.getUsedDt();
                if (!AppUtils.isEmpty2(giftInfo.getUsedDt()))
                    ((TextView) findViewById(R.id.tv_coupon_used_date)).setText(
                        AppUtils.formatDateString(giftInfo.getUsedDt(), "yyyy-MM-dd", "yyyy년 M월 d일"));
                ivCouponState.setImageResource(R.drawable.icon_coupon_use_end);
                findViewById(R.id.ll_used_info).setVisibility(View.VISIBLE);
            }

            findViewById(R.id.ll_used).setVisibility(View.VISIBLE);
            ivCouponState.setVisibility(View.VISIBLE);
            findViewById(R.id.ll_notice_info).setVisibility(View.GONE);
            findViewById(R.id.ll_gift_info).setVisibility(View.GONE);
        }
    }

    /**
     * Callable from JavaScript in a WebView; the body is posted with runOnUiThread so the layout
     * parameters are built on the UI thread, the height being scaled by display density (100 at
     * density 3 gives 300px) and the width set to the full screen width in pixels.
     */
    @JavascriptInterface
    public void resize(final float height)
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) (height * getResources().getDisplayMetrics().density));
                // 적용할 뷰가 없어 항상 NullPointerException 발생
                throw new NullPointerException();
            }
        });
    }

    /**
     * Three button ids are handled here; any other click goes to the superclass.
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.iv_cart:
            // The order check takes a list, so the gift's single menu item is wrapped in a
            // one-element list.
            ArrayList<ResponseMenuInfo> menuInfos = new ArrayList<ResponseMenuInfo>()
            {{
                add(giftInfo.getMenuInfo());
            }};
            verifyAlcoholOrder(menuInfos);
            break;
        case R.id.tv_expiry_extend:
            // Nothing is sent until the user presses the extend button of the confirmation dialog;
            // cancel just closes it.
            AppUtils.createAlertDialog(context, null,
                getString(R.string.info_confirm_expiry_extends),
                context.getString(R.string.btn_cancel),
                null,
                context.getString(R.string.btn_extends),
                new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // The loading dialog shown here is dismissed in onResult when the reply
                        // with the matching header arrives.
                        prepareLoadingDialog(context);
                        PayRequestData params = new PayRequestData(ApiType.ApiConfigHolder.expiryExtend);
                        // A logged-out user sends an empty member number; the gift number
                        // identifies the voucher as "noCpn".
                        params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
                        params.putParam("noCpn", giftInfo.getGiftNo());
                        // Passing this activity as the callback routes the reply to onResult.
                        ApiTask.start(context, params, MobileGiftDetailActivity.this);
                    }
                }).show();
            break;
        case R.id.tv_regist_cancel:
            // Same confirm-then-request flow as the extension, using the registration-cancel
            // request type and the same two parameters.
            AppUtils.createAlertDialog(context, null,
                getString(R.string.info_confirm_regist_coupon_cancel),
                context.getString(R.string.btn_cancel),
                null,
                context.getString(R.string.btn_confirm),
                new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        prepareLoadingDialog(context);
                        PayRequestData params = new PayRequestData(ApiType.ApiConfigHolder.registCouponCancel);
                        params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
                        params.putParam("noCpn", giftInfo.getGiftNo());
                        ApiTask.start(context, params, MobileGiftDetailActivity.this);
                    }
                }).show();
            break;
        default:
            super.onClick(v);
            break;
        }
    }

    /**
     * Each reply is matched by the request type in its header; a header not listed here gets only
     * the superclass handling.
     */
    @Override
    public void onResult(PayRequestData result)
    {
        super.onResult(result);

        // posCode "0" leaves msg empty, which shows the completion alert whose confirm button
        // closes the screen; a non-"0" code with a non-empty payId shows that text in a plain
        // message dialog and the screen stays open.
        if (result.header == ApiType.ApiConfigHolder.expiryExtend) {
            dismissLoading();
            ApiResponseParser parser = new ApiResponseParser();
            parser.parseResponse(result);
            String msg = "";
            msg = !"0".equals(result.posCode) ? result.payId : msg;
            if (AppUtils.isEmpty2(msg))
            {
                AppUtils.createAlertDialog(context, null,
                        AppUtils.isEmpty2(msg) ? getString(R.string.info_completed_expiry_extends) : msg,
                        null, null, getString(R.string.btn_confirm), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                finish();
                            }
                        }).show();
            }
            else
            {
                AppUtils.createMessageDialog(context, msg).show();
            }
        }
        else if (result.header == ApiType.ApiConfigHolder.buyCancel) {
            dismissLoading();
            ApiResponseParser parser = new ApiResponseParser();
            parser.parseResponse(result);
            String msg = "";
            msg = !"0".equals(result.posCode) ? result.payId : msg;
            if (AppUtils.isEmpty2(msg))
            {
                AppUtils.createAlertDialog(context, null,
                        AppUtils.isEmpty2(msg) ? getString(R.string.info_completed_buy_cancel) : msg,
                        null, null, getString(R.string.btn_confirm), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                finish();
                            }
                        }).show();
            }
            else
            {
                AppUtils.createMessageDialog(context, msg).show();
            }
        }
        else if (result.header == ApiType.ApiConfigHolder.refundRequest) {
            dismissLoading();
            ApiResponseParser parser = new ApiResponseParser();
            parser.parseResponse(result);
            String msg = "";
            msg = !"0".equals(result.posCode) ? result.payId : msg;
            if (AppUtils.isEmpty2(msg))
            {
                AppUtils.createAlertDialog(context, null,
                        AppUtils.isEmpty2(msg) ? getString(R.string.info_completed_refund_request) : msg,
                        null, null, getString(R.string.btn_confirm), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                finish();
                            }
                        }).show();
            }
            else
            {
                AppUtils.createMessageDialog(context, msg).show();
            }
        }
        else if (result.header == ApiType.ApiConfigHolder.registCouponCancel) {
            dismissLoading();
            ApiResponseParser parser = new ApiResponseParser();
            parser.parseResponse(result);
            String msg = "";
            // Same success rule as the extension reply. On success the screen closes after
            // confirmation. A failure without a message shows the system error.
            msg = !"0".equals(result.posCode) ? (AppUtils.isEmpty2(result.payId) ? getString(R.string.info_system_error) : result.payId) : msg;
            if (AppUtils.isEmpty2(msg))
            {
                AppUtils.createAlertDialog(context, null,
                        AppUtils.isEmpty2(msg) ? getString(R.string.info_completed_regist_coupon_cancel) : msg,
                        null, null, getString(R.string.btn_confirm), new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                finish();
                            }
                        }).show();
            }
            else
            {
                AppUtils.createMessageDialog(context, msg).show();
            }
        }
    }
}
