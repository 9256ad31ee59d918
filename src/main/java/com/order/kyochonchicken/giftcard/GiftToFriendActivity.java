/*
 * Runs the screen for sending one gift item to up to ten friends: it reads the gift details passed
 * in the launching intent's bundle, lets the user set a per-friend quantity, enter or pick
 * receiver phone numbers, write a message and choose a payment method. The receiver rows live in
 * giftInfo's friend list, which the adapter, the phone watchers, the delete button, the contact
 * picker callback and refreshTotals all read and change directly. Paying checks the rows and
 * inputs, builds a payment number, and sends the order through OrderRequestBuilder. The reply
 * comes back in onResult, which opens the payment web view; that screen's result in
 * onActivityResult leads to the completion screen.
 */
package com.order.kyochonchicken.giftcard;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.igaworks.v2.core.AdBrixRm;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.model.kyochon.FriendsInfo;
import com.order.kyochonchicken.model.kyochon.ResponseKyochonMobileGiftInfo;
import com.order.kyochonchicken.webview.PaymentWebviewActivity;

import app.ads.MainDrawerActivity;
import app.analytics.Tracker;
import app.giftcard.GiftToFriendTextWatcher;
import app.net.http.ApiResponseParser;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.OrderRequestBuilder;
import app.net.http.PayRequestData;
import app.permission.PermissionCallback;
import app.permission.PermissionRequest;
import app.prefs.AppUtils;
import app.storeinfo.ContactPickerDialog;
import app.text.StrBuilders;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * 선물하기
 */
public class GiftToFriendActivity extends MainDrawerActivity implements PermissionCallback {
    public static final int ZERO_INDEX = 0;
    /**
     * Counter text appended after the typed length, so the counter starts as "0" followed by this
     * suffix.
     */
    public String messageLimitSuffix;
    /**
     * Shared model for the whole screen: the order count, the receiver rows, the message and the
     * payment number are all written into it before it is sent and later passed on to the
     * completion screen.
     */
    public ResponseKyochonMobileGiftInfo giftInfo;
    public FriendListAdapter friendAdapter;

    public ListView friendListView;
    public TextView orderCountView;
    public TextView sellCountView;
    public TextView totalAmountView;
    public EditText messageEdit;
    public TextView msgLengthView;
    public LinearLayout selectedLayout;

    /**
     * Empty until a payment option is tapped; the pay button refuses to continue while it is still
     * empty.
     */
    public String payType = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_to_friend);

        Bundle extras = getIntent().getBundleExtra("keyBundle");
        // Without a bundle holding a serialized giftInfo there is nothing to show, so the screen
        // closes at once.
        if (extras == null || extras.getSerializable("giftInfo") == null) {
            finish();
            return;
        }

        giftInfo = (ResponseKyochonMobileGiftInfo) extras.getSerializable("giftInfo");
        // Each receiver starts with a quantity of one.
        giftInfo.setOrderCnt(1);

        // Adds one blank receiver row so the list never opens empty; the delete button keeps at
        // least one row from then on.
        giftInfo.getArrFriends().add(new FriendsInfo());

        messageLimitSuffix = "/35" + getString(R.string.suffix_letter);

        // giftInfo and messageLimitSuffix are already set when initViews is called.
        initViews(this, false,getString(R.string.title_gift_to_friend));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_minus: {
                // The current count is read back from the displayed text; the minus button lowers
                // it only while it is above 1, and the plus button below keeps it at 10 or less.
                int orderCount = Integer.parseInt(orderCountView.getText().toString());
                if (orderCount > 1) {
                    giftInfo.setOrderCnt(--orderCount);
                    orderCountView.setText(AppUtils.formatPrice(orderCount, null));
                    // Total quantity and amount depend on the count, so they are recomputed after
                    // every change.
                    refreshTotals();
                }
                break;
            }

            case R.id.iv_plus: {
                int orderCount = Integer.parseInt(orderCountView.getText().toString());
                if (orderCount < 10) {
                    giftInfo.setOrderCnt(++orderCount);
                    orderCountView.setText(AppUtils.formatPrice(orderCount, null));
                    refreshTotals();
                }
                break;
            }

            case R.id.iv_add_receiver: {
                // Allows at most ten rows; a new row is blank and also raises the totals, since
                // every row counts as one receiver.
                if (giftInfo.getArrFriends().size() < 10) {
                    giftInfo.getArrFriends().add(new FriendsInfo());
                    friendAdapter.notifyDataSetChanged();
                    refreshTotals();

                } else {
                    AppUtils.createMessageDialog(context, getString(R.string.info_friends_cannot_over_ten)).show();
                }
                break;
            }

            case R.id.iv_get_contacts: {
                int friendCount = giftInfo.getArrFriends().size();
                // Because of the first test, this blocks only when there are already ten rows and
                // none of them is blank; a full list that still has a blank row may still pick
                // contacts into it.
                if (friendCount >= 10 && (friendCount < 10 || indexOfFirstFilledFriend() < 0)) {
                    AppUtils.createMessageDialog(context, getString(R.string.info_friends_cannot_over_ten)).show();
                    break;
                }

                // Asks for contact access; the result arrives in onPermissionGranted or
                // onPermissionDenied on this activity.
                PermissionRequest.Builder builder = PermissionRequest.builder(context);
                builder.permissions = new String[]{"android.permission.READ_CONTACTS"};
                builder.rationale = null;
                builder.callback = this;
                builder.retryOnDenial = false;
                builder.rationaleRequested = false;
                builder.request();
                break;
            }

            /** 결제 방법 */
            case R.id.ll_naver_pay_card: {
                payType = "naver";
                // Every payment option sets its own payType code and then moves the highlight to
                // the tapped box.
                selectPayOption(view);
                break;
            }

            case R.id.ll_naver_pay_point: {
                payType = "naverPt";
                selectPayOption(view);
                break;
            }

            case R.id.ll_kakao_pay: {
                payType = "kakao";
                selectPayOption(view);
                break;
            }

            case R.id.ll_phone_pay: {
                payType = "phone";
                selectPayOption(view);
                break;
            }

            case R.id.ll_paycoin_pay: {
                payType = "payCoin";
                selectPayOption(view);
                break;
            }

            case R.id.ll_payco_pay: {
                payType = "payco";
                selectPayOption(view);
                break;
            }

            case R.id.ll_card_pre: {
                payType = "card";
                selectPayOption(view);
                break;
            }

            case R.id.ll_accnt_pre: {
                payType = "bank";
                selectPayOption(view);
                break;
            }

            /** 결제하기 */
            case R.id.tv_btn_pay: {
                //받는분 번호 체크
                ArrayList<FriendsInfo> friends = giftInfo.getArrFriends();

                boolean isValid = false;

                boolean isWrong = false;//전화번호가 없거나 잘못됨
                boolean isDuplicated = false;//전화번호가 중복 됨

                // Each row's three parts are joined as "tel1-tel2-tel3". A badly formed number
                // ends the whole scan, while a duplicate only ends the inner scan. Example: rows
                // 010-1111-2222 and 010-1111-2222 are both well formed, so each one finds the
                // other and isDuplicated is set.
                for (int i = 0, len = friends.size(); i < len; i++) {
                    FriendsInfo item = friends.get(i);
                    String inputPhoneNum = item.getTel1() + "-" + item.getTel2() + "-" + item.getTel3();

                    //번호 형식 체크
                    if(!AppUtils.isValidMobileNumber(inputPhoneNum)){
                        isWrong = true;
                        break;
                    }

                    //중복 번호가 있는지 체크
                    for(int j = 0; j < len; j++){
                        if(i == j)
                            continue;

                        FriendsInfo item2 = friends.get(j);

                        String inputPhoneNum2 = item2.getTel1() + "-" + item2.getTel2() + "-" + item2.getTel3();
                        if(inputPhoneNum.equals(inputPhoneNum2)){
                            isDuplicated = true;
                            break;
                        }
                    }//inner for
                }//outer for

                // Checks are reported in a fixed order: a bad number first, then a duplicate, an
                // empty message and a missing payment method. Only the first failing check shows a
                // dialog.
                if (isWrong) {
                    isValid = false;
                    AppUtils.createMessageDialog(context, getString(R.string.info_contact_num_is_wrong)).show();
                }else if(isDuplicated) {
                    isValid = false;
                    AppUtils.createMessageDialog(context, getString(R.string.info_contact_num_is_duplicated)).show();
                }else if (StrBuilders.getTextLength(messageEdit) == 0) {
                    isValid = false;
                    AppUtils.createMessageDialog(context, getString(R.string.info_input_gift_message)).show();

                } else if (AppUtils.isEmpty2(payType)) {
                    isValid = false;
                    AppUtils.createMessageDialog(context, getString(R.string.info_select_pay_type)).show();

                } else {
                    isValid = true;
                }

                if (isValid) {
                    //결재번호 생성: 일시 + 임의 7자리 + "1"
                    String paymentNmberPreFix = "1";
                    // The timestamp gives 14 characters, the loop adds 7 from the 36 letters and
                    // digits, and the trailing "1" makes a 22-character payment number.
                    String year = AppUtils.formatDate(new Date(), "yyyyMMddHHmmss");
                    String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
                    StringBuilder RandomStr = new StringBuilder("");
                    char[] rndString = chars.toCharArray();
                    Random rand = new Random();

                    for (int i = 0; i < 7; i++) {
                        char res = rndString[rand.nextInt(rndString.length)];
                        RandomStr.append(res);
                    }
                    String paymentNumber = year + RandomStr.toString() + paymentNmberPreFix;

                    giftInfo.setPaymentNumber(paymentNumber);
                    // The message is trimmed before it is stored, although the emptiness check
                    // above looks at the untrimmed field.
                    giftInfo.setGiftSendMsg(messageEdit.getText().toString().trim());

                    //주문
                    prepareLoadingDialog(context);
                    new OrderRequestBuilder().sendGiftOrder(context,this, giftInfo, payType,false);
                }
                break;
            }

            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    public void onReady() {
        // Binds views and listeners; it reads giftInfo, so it relies on onCreate having stored it.
        friendListView = (ListView) findViewById(R.id.lv_list);
        orderCountView = (TextView) findViewById(R.id.tv_cnt);
        sellCountView = (TextView) findViewById(R.id.tv_sell_cnt);
        totalAmountView = (TextView) findViewById(R.id.tv_total_amt);
        messageEdit = (EditText) findViewById(R.id.et_msg);
        msgLengthView = (TextView) findViewById(R.id.tv_msg_len);
        // Starts the counter at zero; the watcher added below is the one given this activity to
        // work on while typing.
        msgLengthView.setText("0" + messageLimitSuffix);

        findViewById(R.id.iv_minus).setOnClickListener(this);
        findViewById(R.id.iv_plus).setOnClickListener(this);
        findViewById(R.id.iv_add_receiver).setOnClickListener(this);
        findViewById(R.id.iv_get_contacts).setOnClickListener(this);

        /** 결제 수단 */
        findViewById(R.id.ll_naver_pay_card).setOnClickListener(this);
        findViewById(R.id.ll_naver_pay_point).setOnClickListener(this);
        findViewById(R.id.ll_kakao_pay).setOnClickListener(this);
        findViewById(R.id.ll_phone_pay).setOnClickListener(this);
        findViewById(R.id.ll_paycoin_pay).setOnClickListener(this);
        findViewById(R.id.ll_payco_pay).setOnClickListener(this);
        findViewById(R.id.ll_card_pre).setOnClickListener(this);
        findViewById(R.id.ll_accnt_pre).setOnClickListener(this);

        findViewById(R.id.tv_btn_pay).setOnClickListener(this);

        messageEdit.addTextChangedListener(new GiftToFriendTextWatcher(GiftToFriendActivity.this));

        ImageView imageView = (ImageView) findViewById(R.id.iv_img);
        TextView nameView = (TextView) findViewById(R.id.tv_nm);
        TextView priceView = (TextView) findViewById(R.id.tv_amt);
        TextView totalPriceView = (TextView) findViewById(R.id.tv_sell_amt);

        String priceText = AppUtils.formatPrice(giftInfo.getPrice(), null);
        Picasso imageLoader = Picasso.get();
        // Throws NullPointerException if the tracker instance is null, before any image is loaded.
        Objects.requireNonNull(Tracker.getInstance());
        imageLoader.load(ApiTask.serverUrl("https://apphub.example") + giftInfo.getImgDetailInfo()).into(imageView, null);

        nameView.setText(giftInfo.getGiftNm());
        priceView.setText(priceText);
        // The summary amount starts at the unit price; refreshTotals at the end sets the total
        // count and amount fields.
        totalPriceView.setText(priceText);

        friendAdapter = new FriendListAdapter();
        friendListView.setAdapter(friendAdapter);

        refreshTotals();
    }

    /* 친구 목록에서 첫번째 빈 데이터 찾기 */
    public final int indexOfFirstFilledFriend() {
        for (int i = 0; i < giftInfo.getArrFriends().size(); i++) {
            FriendsInfo item = giftInfo.getArrFriends().get(i);
            if (AppUtils.isEmpty2(item.getTel1()) && AppUtils.isEmpty2(item.getTel2()) && AppUtils.isEmpty2(item.getTel3()))
                return i;
        }

        return -1;
    }

    /* 결제 수단 선택 */
    public final void selectPayOption(View v){
        // Keeps exactly one option highlighted: the previous box goes back to the plain background
        // before the tapped one is marked.
        if(selectedLayout != null)
            selectedLayout.setBackgroundResource(R.drawable.bg_edit_text);

        selectedLayout = (LinearLayout)v;
        selectedLayout.setBackgroundResource(R.drawable.bg_selected_box);
    }

    @Override
    public void onPermissionGranted(boolean isAfterRationale) {
        // The number handed to the picker is the free slots up to ten plus the blank rows.
        // Example: four rows with two blank give 6 + 2 = 8.
        int count = 10 - giftInfo.getArrFriends().size();
        int indexOfEmptyItem = 0;

        for (int i = 0; i < giftInfo.getArrFriends().size(); i++) {
            FriendsInfo item = giftInfo.getArrFriends().get(i);
            if (AppUtils.isEmpty2(item.getTel1()) && AppUtils.isEmpty2(item.getTel2()) && AppUtils.isEmpty2(item.getTel3()))
                indexOfEmptyItem++;
        }

        new ContactPickerDialog(context, new FriendContactCallback(this), count + indexOfEmptyItem).show();
    }

    @Override
    public void onPermissionDenied(List<String> deniedPermissions) {
        // Offers a shortcut to this app's system settings page so contact access can be granted
        // there; closing the dialog does nothing more.
        AppUtils.createAlertDialog(context, null,
                getString(R.string.info_need_contact_permission_for_service),
                getString(R.string.btn_close), null,
                getString(R.string.btn_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent i = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                        i.setData(Uri.parse("package:" + context.getPackageName()));
                        startActivity(i);
                    }
                }).show();
    }

    @Override
    public void onResult(PayRequestData result) {
        super.onResult(result);
        dismissLoading();

        // Only the gift order reply is handled. Other results only dismiss the loading indicator.
        if (result.header == ApiType.GIFT_ORDER) {
            // The parsed pair is read as follows: an empty first entry with a non-empty second
            // means success and the second is the payment URL; otherwise the first entry is shown
            // as a message.
            String[] urlNmessage = new ApiResponseParser().parsePayResult(context, result);

            if (AppUtils.isEmpty2(urlNmessage[0]) && !AppUtils.isEmpty2(urlNmessage[1])) {
                Intent i = new Intent(GiftToFriendActivity.this, PaymentWebviewActivity.class);
                i.putExtra("payUrl", urlNmessage[1]);
                // Bank transfer is flagged as 2 and every other method as 1 for the payment web
                // view. Request code 3000 ties the result back to onActivityResult.
                i.putExtra("payType", "bank".equals(payType) ? 2 : 1);
                startActivityForResult(i, 3000);

            } else {
                AppUtils.createMessageDialog(context, urlNmessage[0]).show();
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            /* 결제 결과 처리 */
            case 3000: {
                // A missing result intent changes nothing and the user stays on this screen. An
                // empty resultMsg counts as a successful payment.
                if (data != null) {
                    String resultMsg = data.getStringExtra("resultMsg");
                    if (AppUtils.isEmpty2(resultMsg)) {
                        // Logs the purchase event, hands the same giftInfo to the completion
                        // screen, and closes this one so the user cannot go back to the paid
                        // order.
                        AdBrixRm.event("buy_coupon", new AdBrixRm.AttrModel());

                        Intent i = new Intent(GiftToFriendActivity.this, GiftCompleteActivity.class);
                        Bundle extras = new Bundle();
                        extras.putSerializable("giftInfo", giftInfo);
                        i.putExtra("keyBundle", extras);
                        startActivity(i);

                        finish();
                    } else {
                        AppUtils.createMessageDialog(context, resultMsg).show();
                    }
                }
                break;
            }
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /* 합계 금액, 합계 수량 계산 */
    public final void refreshTotals() {
        long price = giftInfo.getPrice();
        // Total quantity is the per-friend count times the number of rows, blank rows included.
        // Example: 2 each to 3 rows gives 6, and the amount is the price times 6; price is a long,
        // so the product is computed as a long.
        int totalCount = giftInfo.getOrderCnt() * giftInfo.getArrFriends().size();
        sellCountView.setText(AppUtils.formatPrice(totalCount, null));
        totalAmountView.setText(AppUtils.formatPrice(price * totalCount, null));
    }

    /**
     * Shows one row per entry of giftInfo's friend list and removes rows through its delete
     * buttons; it has no list of its own, so callers must call notifyDataSetChanged after changing
     * the shared list.
     */
    public class FriendListAdapter extends BaseAdapter implements View.OnClickListener {
        public LayoutInflater inflater;

        public FriendListAdapter() {
            inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        }

        @Override
        public int getCount() {
            return giftInfo.getArrFriends().size();
        }

        @Override
        public Object getItem(int i) {
            return giftInfo.getArrFriends().get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            FriendRowHolder holder;

            // Watchers and the delete listener are attached only when a row view is first
            // inflated. Recycled views keep them and only get new tags.
            if (v == null) {
                v = inflater.inflate(R.layout.row_friends_list, parent, false);

                holder = new FriendRowHolder();
                holder.numberView = (TextView) v.findViewById(R.id.tv_num);
                holder.tel1Edit = (EditText) v.findViewById(R.id.et_tel1);
                holder.tel2Edit = (EditText) v.findViewById(R.id.et_tel2);
                holder.tel3Edit = (EditText) v.findViewById(R.id.et_tel3);
                holder.deleteButton = (ImageView) v.findViewById(R.id.iv_del);

                holder.tel1Edit.addTextChangedListener(new FriendTelWatcher(holder.tel1Edit, holder.tel2Edit, 3));
                holder.tel2Edit.addTextChangedListener(new FriendTelWatcher(holder.tel2Edit, holder.tel3Edit, 4));
                holder.tel3Edit.addTextChangedListener(new FriendTelWatcher(holder.tel3Edit, null, 4));

                holder.deleteButton.setOnClickListener(this);

                v.setTag(holder);

            } else {
                holder = (FriendRowHolder) v.getTag();
            }

            // Tags are refreshed on every bind, so the watchers and the delete button of a
            // recycled view act on the row it now shows, for example "tel2_3" for the middle part
            // of the fourth row.
            holder.deleteButton.setTag(position);
            holder.tel1Edit.setTag("tel1_" + position);
            holder.tel2Edit.setTag("tel2_" + position);
            holder.tel3Edit.setTag("tel3_" + position);

            FriendsInfo item = giftInfo.getArrFriends().get(position);

            holder.numberView.setText(Integer.toString(position +1));

            // Setting the text fires the row's watchers, which write the same value back into the
            // item and may move focus if that part is already full.
            if (AppUtils.isEmpty2(item.getTel1())) {
                holder.tel1Edit.setText("");
            } else {
                holder.tel1Edit.setText(item.getTel1());
            }

            if (AppUtils.isEmpty2(item.getTel2())) {
                holder.tel2Edit.setText("");
            } else {
                holder.tel2Edit.setText(item.getTel2());
            }

            if (AppUtils.isEmpty2(item.getTel3())) {
                holder.tel3Edit.setText("");
            } else {
                holder.tel3Edit.setText(item.getTel3());
            }
            return v;
        }

        @Override
        public void onClick(View view) {
            // The delete button's tag holds the row position set in getView.
            int position = Integer.parseInt(view.getTag().toString());

            // The last remaining row cannot be deleted. Removing a row shifts later rows down, and
            // they are renumbered when the list redraws.
            if (giftInfo.getArrFriends().size() > 1) {
                giftInfo.getArrFriends().remove(position);
                friendAdapter.notifyDataSetChanged();
                refreshTotals();

            } else {
                AppUtils.createMessageDialog(context, getString(R.string.info_friends_cannot_under_one)).show();
            }
        }
    }

    /**
     * What the contact picker hands the picked numbers to: they fill this screen's blank receiver
     * rows, then the list and totals refresh.
     */
    public static class FriendContactCallback implements ContactPickerDialog.SelectCallback {
        /**
         * Screen whose blank receiver rows are filled with the picked numbers.
         */
        public final GiftToFriendActivity activity;

        public FriendContactCallback(GiftToFriendActivity activity) {
            this.activity = activity;
        }
    }

    public class FriendRowHolder {
        public TextView numberView;
        public EditText tel1Edit;
        public EditText tel2Edit;
        public EditText tel3Edit;
        public ImageView deleteButton;
    }

    /**
     * Copies one phone-number part into the matching row of giftInfo on every change, and moves
     * focus forward once the part reaches its full length.
     */
    public class FriendTelWatcher implements TextWatcher {
        public EditText editText;
        public EditText nextEditText;
        /**
         * Both the digit count of this part and the selector for which part it stores: 3 is the
         * first part, and 4 is the middle or last part, told apart by whether a next field exists.
         */
        public int telIndex;

        public FriendTelWatcher(EditText editText, EditText nextEditText, int telIndex) {
            this.editText = editText;
            this.nextEditText = nextEditText;
            this.telIndex = telIndex;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String text = editable.toString();

            String tag = editText.getTag().toString();
            // Takes the row index after the underscore of the tag, so "tel3_7" gives 7. The tag
            // must be set in getView before any text change, or this line fails.
            int index = Integer.parseInt(tag.substring(tag.indexOf("_") + 1, tag.length()));

            // 3자리는 첫번째 칸, 4자리는 다음 칸 유무로 가운데/마지막 칸 구분
            if (telIndex == 3) {
                giftInfo.getArrFriends().get(index).setTel1(text);
            } else if (telIndex == 4) {
                if (nextEditText == null) {
                    giftInfo.getArrFriends().get(index).setTel3(text);
                } else {
                    giftInfo.getArrFriends().get(index).setTel2(text);
                }
            }

            // Focus moves only when the length is exactly the part size. Example: the fourth digit
            // in the middle part moves to the last part, and the fourth digit in the last part
            // clears focus.
            if (text.length() == telIndex) {
                if (nextEditText != null) {
                    nextEditText.requestFocus();
                } else {
                    editText.clearFocus();
                }
            }
        }
    }
}
