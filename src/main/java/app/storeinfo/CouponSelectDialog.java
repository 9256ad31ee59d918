/*
 * Shows a full-screen list of coupons for an order and lets the user either toggle any number of
 * mobile-gift coupons or pick at most one membership coupon. onCreate builds new
 * ResponseOrderCouponInfo and ResponseOrderMenuInfo objects from the originals through their copy
 * constructors, and every selection change is made on those copies. The list click handler changes
 * selection flags on the copies, sends an action-log request through ApiTask, and asks
 * CouponAdapter to redraw from the same copies. The select button compares the copies with the
 * originals, passes the copies and a changed flag to CouponSelectListener, and dismisses the
 * dialog.
 */
package app.storeinfo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.base.KyochonApplication;
import com.order.kyochonchicken.model.kyochon.ResponseOrderCouponInfo;
import com.order.kyochonchicken.model.kyochon.ResponseOrderMenuInfo;

import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.PayRequestData;
import app.prefs.AppUtils;
import app.prefs.Prefs;
import app.typeface.CustomTypefaceSpan;

import java.util.ArrayList;

public class CouponSelectDialog extends Dialog {
    public Context context;
    public CouponSelectListener listener;
    public CouponAdapter adapter;

    public ListView listView;

    /**
     * Index i here holds the copy of originalCoupons index i, and the select button relies on that
     * one-to-one order when it compares the two lists.
     */
    public ArrayList<ResponseOrderCouponInfo> couponInfos; //선택용 쿠폰 사본
    /**
     * Index into couponInfos of the single selected membership coupon, where -1 means the "no
     * selection" row is chosen; only membership mode changes it.
     */
    public int selectedPosition = -1;

    public ArrayList<ResponseOrderCouponInfo> originalCoupons; //원본 쿠폰
    public ArrayList<ResponseOrderMenuInfo> originalMenus; //메뉴
    /**
     * Filled in onCreate with copies of originalMenus, and left empty when originalMenus is null
     * or empty.
     */
    public ArrayList<ResponseOrderMenuInfo> menuInfos; //메뉴 사본

    public boolean isMobileGift = false;

    /**
     * Caps how many set coupons can be selected in mobile-gift mode; a value of 0 or less imposes
     * no cap.
     */
    public int maxSetCoupons;

    /**
     * Sent with every action-log request; the first constructor never assigns it, so those
     * requests carry null.
     */
    public String infoToken;

    /**
     * Sets originalMenus to null and ignores the menuInfos argument, so the menu list handed back
     * on confirm is always empty.
     */
    public CouponSelectDialog(Context context, CouponSelectListener listener, ArrayList<ResponseOrderCouponInfo> originalCoupons, ArrayList<ResponseOrderMenuInfo> menuInfos, boolean isMobileGift) {
        super(context, R.style.DialogFullScreen);

        this.context = context;
        this.listener = listener;
        this.originalCoupons = originalCoupons;
        this.originalMenus = null;

        this.isMobileGift = isMobileGift;
        this.maxSetCoupons = maxSetCoupons;
    }

    /**
     * Keeps menuInfos as originalMenus, which onCreate copies, and keeps the token and set-coupon
     * cap used by the click handler.
     */
    public CouponSelectDialog(Context context, CouponSelectListener listener, ArrayList<ResponseOrderCouponInfo> originalCoupons, ArrayList<ResponseOrderMenuInfo> menuInfos, String infoToken, int maxSetCoupons, boolean isMobileGift) {
        super(context, R.style.DialogFullScreen);

        this.context = context;
        this.listener = listener;
        this.originalCoupons = originalCoupons;
        this.originalMenus = menuInfos;
        this.infoToken = infoToken;

        this.isMobileGift = isMobileGift;
        this.maxSetCoupons = maxSetCoupons;
    }

    /**
     * Sets up the full-screen window and, in mobile-gift mode, the usage notices. It then either
     * shows the empty state and returns early, or builds the working copies and wires up the list
     * and the select button.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_coupon_select_pop);
        setCanceledOnTouchOutside(false);
        setCancelable(true);

        // setStatusBarColor only takes effect when the window draws the system bar backgrounds
        // itself, so this flag has to be added first.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(context.getResources().getColor(R.color.colorWhite));

        // Copies the current window attributes and stretches width and height to match the parent,
        // so the dialog fills the screen regardless of the theme's defaults.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.copyFrom(getWindow().getAttributes());
        lpWindow.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lpWindow.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lpWindow);

        // 타이틀
        TextView tvTitle = findViewById(R.id.v_pop_nav_center);
        tvTitle.setText(isMobileGift ? R.string.title_mobile_gift : R.string.title_membership_coupon);

        // 닫기
        findViewById(R.id.iv_pop_nav_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.listView = findViewById(R.id.lv_list);
        // Each of the three notices joins two strings and gives one part a medium typeface span;
        // the third notice also underlines its emphasised part.
        if (isMobileGift) {
            Typeface typeface = ResourcesCompat.getFont(context, R.font.notosans_kr_medium);

            //가맹점권 사용안내
            String first = context.getString(R.string.info_pay_mobile_gift_use_info_1_1);
            String sentence = first + context.getString(R.string.info_pay_mobile_gift_use_info_1_2);
            SpannableStringBuilder ssb = new SpannableStringBuilder(sentence);
            CustomTypefaceSpan tfs = new CustomTypefaceSpan("", typeface);
            // Because the sentence starts with first, indexOf returns 0, so the span covers
            // exactly the leading part; for example, a 5-character first gives the span 0 to 5.
            ssb.setSpan(tfs, sentence.indexOf(first), sentence.indexOf(first) + first.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ((TextView) findViewById(R.id.tv_notice_1)).setText(ssb);

            first = context.getString(R.string.info_pay_mobile_gift_use_info_2_1);
            sentence = first + context.getString(R.string.info_pay_mobile_gift_use_info_2_2);
            ssb = new SpannableStringBuilder(sentence);
            tfs = new CustomTypefaceSpan("", typeface);
            ssb.setSpan(tfs, sentence.indexOf(first), sentence.indexOf(first) + first.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ((TextView) findViewById(R.id.tv_notice_2)).setText(ssb);

            // Here the emphasised text is the second part, after a space, so indexOf finds where
            // it starts; if the same text also appeared inside the first part, the span would land
            // on that earlier occurrence.
            first = context.getString(R.string.info_pay_mobile_gift_use_info_3_2);
            sentence = context.getString(R.string.info_pay_mobile_gift_use_info_3_1) + " " + first;
            ssb = new SpannableStringBuilder(sentence);
            tfs = new CustomTypefaceSpan("", typeface);
            ssb.setSpan(tfs, sentence.indexOf(first), sentence.indexOf(first) + first.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            UnderlineSpan usp = new UnderlineSpan();
            ssb.setSpan(usp, sentence.indexOf(first), sentence.indexOf(first) + first.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            ((TextView) findViewById(R.id.tv_notice_3)).setText(ssb);

            findViewById(R.id.ll_use_info).setVisibility(View.VISIBLE);

            View footer = new View(context);
            footer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(context, 25.0f)));
        }

        // With no coupons, the list and select button are hidden and the method returns before
        // couponInfos, the adapter and the click listeners are created, so couponInfos stays null.
        if (originalCoupons == null || originalCoupons.size() == 0) {
            listView.setVisibility(View.GONE);
            findViewById(R.id.tv_btn_select).setVisibility(View.GONE);

            findViewById(R.id.inc_empty).setVisibility(View.VISIBLE);
            return;
        }

        // In membership mode, if several originals are marked selected, the loop keeps overwriting
        // selectedPosition, so the last selected index wins.
        couponInfos = new ArrayList<>();
        for (int i = 0; i < originalCoupons.size(); i++) {
            ResponseOrderCouponInfo couponInfo = new ResponseOrderCouponInfo(originalCoupons.get(i));

            if (!isMobileGift) {
                if (couponInfo.isSelected()) {
                    selectedPosition = i;
                }
            }

            couponInfos.add(couponInfo);
        }

        menuInfos = new ArrayList<>();
        if (originalMenus != null && originalMenus.size() > 0) {
            for (int i = 0; i < originalMenus.size(); i++) {
                ResponseOrderMenuInfo menuInfo = new ResponseOrderMenuInfo(originalMenus.get(i));
                menuInfos.add(menuInfo);
            }
        }

        adapter = new CouponAdapter();

        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                // Mobile-gift mode has no "none" row, so the position is the couponInfos index
                // directly, and each tap toggles one coupon.
                if (isMobileGift) {
                    boolean isActionSuccess = false;

                    ResponseOrderCouponInfo couponInfo = couponInfos.get(position);

                    // A tap on a selected coupon only deselects it and logs the change, then
                    // returns so the selection logic below is skipped.
                    if (couponInfo.isSelected()) {
                        couponInfo.setSelected(false);
                        //배달비 할인을 선택된 다른 쿠폰으로 넘긴다
                        if (couponInfo.isUsedDcDeliveryPrice()) {
                            couponInfo.setUsedDcDeliveryPrice(false);
                            for (int i = 0; i < couponInfos.size(); i++) {
                                ResponseOrderCouponInfo couponInfo2 = couponInfos.get(i);
                                if (couponInfo2.isSelected() && couponInfo2.getDcDeliveryPrice() > 0) {
                                    couponInfo2.setUsedDcDeliveryPrice(true);
                                    break;
                                }
                            }
                        }

                        Context mContext = context;
                        // The deselect log uses one of two actionNo values depending on
                        // pluginDeferred; memberNo is empty when the user is not logged in.
                        String actionNo = KyochonApplication.instance.pluginDeferred ? "105" : "116";
                        String infoToken = CouponSelectDialog.this.infoToken;

                        PayRequestData params = new PayRequestData(ApiType.ACTION_LOG);
                        params.putParam("memberNo", (Prefs.isLoggedIn()) ? Prefs.getPaycoMemberNo() : "");
                        params.putParam("actionNo", actionNo);
                        params.putParam("infoToken", infoToken);
                        params.putParam("giftCpn", couponInfo.getNoCpn());
                        params.putParam("giftNm", couponInfo.getGiftNm());
                        ApiTask.start(mContext, params, null);

                        adapter.notifyDataSetChanged();

                        return;
                    }

                    // For an unselectable coupon only the message is shown; the next block is then
                    // skipped, isActionSuccess stays false, and nothing is logged.
                    if (!couponInfo.isCanSelect()) {
                        AppUtils.createMessageDialog(context, context.getString(R.string.info_cannot_use_mobile_set_coupon)).show();
                    }

                    // 세트 쿠폰은 maxSetCoupons 개수까지만 선택 가능
                    if (couponInfo.isCanSelect() && !couponInfo.isSelected()) {
                        // Selected set coupons are counted only when the tapped coupon is itself a
                        // set coupon, so non-set coupons are never blocked. For example, with
                        // maxSetCoupons 2 and two set coupons already selected, the count of 2
                        // reaches the cap and a message is shown instead.
                        int selectedItemCount = 0;
                        if (couponInfo.isSet()) {
                            for (ResponseOrderCouponInfo curInfo : couponInfos) {
                                if (curInfo.isSet() && curInfo.isSelected())
                                    selectedItemCount++;
                            }
                        }
                        if (maxSetCoupons > 0 && selectedItemCount >= maxSetCoupons) {
                            AppUtils.createMessageDialog(context, context.getString(R.string.info_this_coupon_is_for_set_menu_only)).show();
                        } else {
                            couponInfo.setSelected(true);
                            isActionSuccess = true;
                            // A coupon with a delivery discount takes the discount flag only if no
                            // other selected coupon already holds it. Coupons are matched by
                            // getNoCpn, which skips the tapped coupon itself and needs that
                            // coupon's getNoCpn to be non-null.
                            if (couponInfo.getDcDeliveryPrice() > 0) {
                                //다른 배달할인 매직 피쳐인 쿠폰이 있나보고 없으면 true
                                boolean isOtherMagicPeachDcCouponSelected = false;
                                for (int i = 0; i < couponInfos.size(); i++) {
                                    ResponseOrderCouponInfo couponInfo2 = couponInfos.get(i);
                                    if (couponInfo.getNoCpn().equals(couponInfo2.getNoCpn()))
                                    {
                                        continue;
                                    }
                                    if (couponInfo2.isSelected() && couponInfo2.isUsedDcDeliveryPrice()) {
                                        isOtherMagicPeachDcCouponSelected = true;
                                        break;
                                    }
                                }
                                if (!isOtherMagicPeachDcCouponSelected) {
                                    couponInfo.setUsedDcDeliveryPrice(true);
                                }

                            }
                        }
                    }

                    // The select log and the redraw happen only when a coupon was actually
                    // selected.
                    if (isActionSuccess) {
                        Context mContext = context;
                        String actionNo = KyochonApplication.instance.pluginDeferred ? "104" : "115";
                        String infoToken = CouponSelectDialog.this.infoToken;

                        PayRequestData params = new PayRequestData(ApiType.ACTION_LOG);
                        params.putParam("memberNo", (Prefs.isLoggedIn()) ? Prefs.getPaycoMemberNo() : "");
                        params.putParam("actionNo", actionNo);
                        params.putParam("infoToken", infoToken);
                        params.putParam("giftCpn", couponInfo.getNoCpn());
                        params.putParam("giftNm", couponInfo.getGiftNm());
                        ApiTask.start(mContext, params, null);

                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // In membership mode, row 0 is the synthetic "no selection" row and coupon
                    // rows are shifted by one. A tap on an unselectable coupon is ignored before
                    // any state changes.
                    if (position > 0) {
                        ResponseOrderCouponInfo selectCouponInfo = couponInfos.get(position - 1);
                        if (!selectCouponInfo.isCanSelect()) {
                            return;
                        }
                    }

                    ResponseOrderCouponInfo prevCouponInfo = null;
                    int prevPosition = -1;

                    // The previous choice is cleared first so that at most one coupon stays
                    // selected; a tap on row 0 therefore leaves nothing selected.
                    if (selectedPosition > -1) {
                        prevPosition = selectedPosition;
                        prevCouponInfo = couponInfos.get(selectedPosition);
                        prevCouponInfo.setSelected(false);
                    }

                    // Row 0 maps to -1, which the adapter draws as the checked "no selection" row.
                    selectedPosition = position - 1;

                    ResponseOrderCouponInfo couponInfo = null;

                    if (selectedPosition > -1) {
                        couponInfo = couponInfos.get(selectedPosition);
                        if (couponInfo.isCanSelect()) {
                            couponInfo.setSelected(true);
                        }
                    }

                    // Logging and redrawing happen only when the selection moved. Tapping the
                    // current row again clears the flag and sets it back, so nothing changes. The
                    // actionNo depends on whether a coupon or "none" is now chosen, and on
                    // pluginDeferred; the new coupon and the removed coupon are sent under
                    // separate keys.
                    if (prevPosition != selectedPosition) {
                        Context mContext = context;
                        String infoToken = CouponSelectDialog.this.infoToken;

                        PayRequestData params = new PayRequestData(ApiType.ACTION_LOG);
                        params.putParam("memberNo", (Prefs.isLoggedIn()) ? Prefs.getPaycoMemberNo() : "");
                        params.putParam("actionNo", couponInfo != null
                                ? (KyochonApplication.instance.pluginDeferred ? "106" : "117")
                                : (KyochonApplication.instance.pluginDeferred ? "107" : "118"));
                        params.putParam("infoToken", infoToken);

                        if (couponInfo != null) {
                            params.putParam("paycoCpn", couponInfo.getNoCpn());
                            params.putParam("paycoNm", couponInfo.getGiftNm());
                        }

                        if (prevCouponInfo != null) {
                            params.putParam("delPaycoCpn", prevCouponInfo.getNoCpn());
                            params.putParam("delPaycoNm", prevCouponInfo.getGiftNm());
                        }

                        ApiTask.start(mContext, params, null);

                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // Compares selection flags index by index and sets isMenuChanged at the first difference;
        // for example, original [selected, unselected] against copies [unselected, selected]
        // differs at index 0. The copies are passed back whether or not anything changed.
        findViewById(R.id.tv_btn_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isMenuChanged = false;

                for (int i = 0; i < originalCoupons.size(); i++) {
                    if (originalCoupons.get(i).isSelected() == couponInfos.get(i).isSelected()) {
                        continue;
                    }

                    if (couponInfos.get(i).isSelected()) {
                        couponInfos.get(i).getNoCpn();
                    }

                    isMenuChanged = true;
                    break;
                }

                listener.onCouponsSelected(couponInfos, menuInfos, isMenuChanged);

                dismiss();
            }
        });

        // Only the non-empty path reaches this point, so the list and button are shown and the
        // empty layout is hidden.
        listView.setVisibility(View.VISIBLE);
        findViewById(R.id.tv_btn_select).setVisibility(View.VISIBLE);
        findViewById(R.id.inc_empty).setVisibility(View.GONE);
    }

    /**
     * Reads couponInfos directly. In membership mode it adds one synthetic row at position 0, so
     * getCount is the coupon count plus one and every coupon sits one row later.
     */
    public class CouponAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return couponInfos.size() + ((isMobileGift) ? 0 : 1);
        }

        @Override
        public Object getItem(int position) {
            return couponInfos.get(position - ((isMobileGift) ? 0 : 1));
        }

        @Override
        public long getItemId(int position) {
            // The id equals the couponInfos index, and is -1 for the "no selection" row.
            return position - ((isMobileGift) ? 0 : 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // Inflates a row only when there is no recycled view, and caches its child views in
            // the tag so later binds skip findViewById.
            if (convertView == null) {
                String inflater = Context.LAYOUT_INFLATER_SERVICE;
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(inflater);

                convertView = layoutInflater.inflate(R.layout.row_coupon_select_list, parent, false);

                viewHolder = new ViewHolder();
                viewHolder.checkImage = convertView.findViewById(R.id.iv_row_chk);
                viewHolder.nameText = convertView.findViewById(R.id.tv_row_name);
                viewHolder.availableText = convertView.findViewById(R.id.tv_row_available);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The "no selection" row shows as checked exactly when selectedPosition is -1, and it
            // hides the availability text.
            if (!isMobileGift && position == 0) // 선택안함.
            {
                viewHolder.availableText.setVisibility(View.GONE);
                viewHolder.checkImage.setImageResource((selectedPosition == -1) ? R.drawable.button_on : R.drawable.button_off);
                viewHolder.nameText.setText(R.string.no_select);
                return convertView;
            }

            ResponseOrderCouponInfo info = couponInfos.get(position - ((isMobileGift) ? 0 : 1));
            viewHolder.availableText.setVisibility(View.VISIBLE);

            // Mobile-gift mode uses checkbox images and membership mode uses radio-style images,
            // which matches multi-select against single-select.
            if (info.isSelected()) {
                viewHolder.checkImage.setImageResource((isMobileGift) ? R.drawable.box_check : R.drawable.button_on);
            } else {
                viewHolder.checkImage.setImageResource((isMobileGift) ? R.drawable.box_defult : R.drawable.button_off);
            }

            viewHolder.nameText.setText(info.getGiftNm());
            // The availability text comes only from isCanSelect; the click handler applies the
            // same check when a row is tapped.
            viewHolder.availableText.setText(context.getString((info.isCanSelect()) ? R.string.txt_coupon_available : R.string.txt_coupon_not_available));

            return convertView;
        }

        public class ViewHolder {
            public ImageView checkImage;
            public TextView nameText;
            public TextView availableText;
        }
    }

    /**
     * Receives the edited copies, the menu copies, and whether any coupon's selection differs from
     * the originals.
     */
    public interface CouponSelectListener {
        void onCouponsSelected(ArrayList<ResponseOrderCouponInfo> coupons, ArrayList<ResponseOrderMenuInfo> menuInfo, boolean isMenuChanged);
    }
}
