/*
 * Collects a paper gift card request and sends it to the server, in a personal or a company form
 * chosen by the "isPersonal" extra. onCreate picks the layout. onReady binds the views, prefills
 * the requester name and phone from stored member data and asks for the gift list. onResult either
 * fills the list adapter or handles the order reply. Each row's quantity field writes its buy
 * count into the shared giftList and recomputes totalCount and totalPrice, which the request
 * button then validates and turns into the order. The zip search returns through onActivityResult
 * under request code 2001 and sets zipCode, which validation needs.
 */
package com.order.kyochonchicken.giftcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.model.kyochon.ResponsePaperGiftInfo;
import com.order.kyochonchicken.model.kyochon.ResponsePaperGiftOrderInfo;
import com.order.kyochonchicken.webview.KyochonWebviewActivity;

import app.ads.MainDrawerActivity;
import app.analytics.Tracker;
import app.net.http.ApiResponseParser;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.PayRequestData;
import app.prefs.AppUtils;
import app.prefs.Prefs;

import app.text.StrBuilders;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 종이상품권 신청
 */
public class PaperGiftRequestActivity extends MainDrawerActivity {

    // props
    public boolean isPersonal;
    /**
     * Toggled by the agreement checkbox in onClick, and the request is refused while it is false.
     */
    public boolean personalInfoAgreed = false;
    /**
     * Set by the receipt yes/no buttons. While true, a valid receipt email is required, and
     * company requests also need the CEO name, business address, condition and item.
     */
    public boolean receiptIssued = false;
    /**
     * Filled only from the zip search result in onActivityResult. Typing into the address fields
     * never sets it, so validation keeps failing until a search returns a value.
     */
    public String zipCode;
    /**
     * Sum of buy counts over every gift, recomputed by the row quantity watcher. The request needs
     * at least 3.
     */
    public long totalCount;
    /**
     * Sum of unit price times buy count over every gift, shown in totalAmountView.
     */
    public long totalPrice;

    // ui refs (common)
    public TextView totalCountView;
    public TextView totalAmountView;
    public TextView personalInfoAgreeView;
    public TextView receiptYesView;
    public TextView receiptNoView;
    public EditText requesterNameInput;
    public EditText requesterTelInput;
    /**
     * Tapping it opens the zip search, and its text is replaced by the address that the search
     * returns.
     */
    public EditText requesterAddrInput;
    /**
     * Detailed address typed by the user, which must be non-empty before ordering.
     */
    public EditText requesterAddr2Input;
    /**
     * Visible only while receiptIssued is true.
     */
    public LinearLayout receiptEmailInfoLayout;
    public EditText receiptEmailInput;
    public ListView giftListView;

    // ui refs (only for company)
    public EditText bizRegistNoInput;
    /**
     * The company-only fields are bound only for the company layout and stay null otherwise, so
     * each use is guarded by !isPersonal.
     */
    public EditText companyNameInput;
    public EditText companyDepartmentInput;
    public EditText ceoNameInput;
    public EditText companyAddrInput;
    public EditText companyConditionInput;
    public EditText companyItemInput;

    // list
    public PaperGiftAdapter giftAdapter;
    /**
     * Null until the list reply arrives. The request handler only walks it once totalCount reaches
     * 3, and that needs rows to exist.
     */
    public ArrayList<ResponsePaperGiftInfo> giftList;

    /**
     * The extra defaults to true, so a missing extra shows the personal form. The mode is read
     * before setContentView because it selects the layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get props
        isPersonal = getIntent().getBooleanExtra("isPersonal", true);

        // set layout
        setContentView(isPersonal ? R.layout.activity_paper_gift_for_personal : R.layout.activity_paper_gift_for_company);

        // create
        initViews(this, false, getString(R.string.tab_title_paper_gift));
    }

    /**
     * Company inputs are looked up only in company mode, because the personal layout has no such
     * views. The stored name and phone are prefilled only when not empty, and the phone goes
     * through AppUtils.formatPhoneNumber. The list request ends in onResult.
     */
    @Override
    public void onReady() {
        // find (common)
        giftListView = findViewById(R.id.lv_list);
        requesterNameInput = findViewById(R.id.et_requester_nm);
        requesterTelInput = findViewById(R.id.et_requester_tel_num);
        requesterAddrInput = findViewById(R.id.et_requester_addr);
        requesterAddr2Input = findViewById(R.id.et_requester_addr2);
        totalCountView = findViewById(R.id.tv_total_cnt);
        totalAmountView = findViewById(R.id.tv_total_amt);
        personalInfoAgreeView = findViewById(R.id.tv_personal_info_agree);
        receiptYesView = findViewById(R.id.tv_receipt_yes);
        receiptNoView = findViewById(R.id.tv_receipt_no);
        receiptEmailInput = findViewById(R.id.et_email);
        receiptEmailInfoLayout = findViewById(R.id.ll_receipt_email_info);

        // find (only for company)
        if (!isPersonal) {
            bizRegistNoInput = findViewById(R.id.et_biz_num);
            companyNameInput = findViewById(R.id.et_company_nm);
            companyDepartmentInput = findViewById(R.id.et_company_part);
            ceoNameInput = findViewById(R.id.et_ceo_nm);
            companyAddrInput = findViewById(R.id.et_company_addr);
            companyConditionInput = findViewById(R.id.et_company_biz_condition);
            companyItemInput = findViewById(R.id.et_company_biz_item);
        }

        // init texts
        if (!AppUtils.isEmpty2(Prefs.getPaycoMemberNm())) {
            requesterNameInput.setText(Prefs.getPaycoMemberNm());
        }
        if (!AppUtils.isEmpty2(Prefs.getPaycoMemberPhoneNo())) {
            requesterTelInput.setText(AppUtils.formatPhoneNumber(Prefs.getPaycoMemberPhoneNo(), false));
        }

        // add listener
        requesterAddrInput.setOnClickListener(this);
        findViewById(R.id.iv_zip).setOnClickListener(this);
        findViewById(R.id.tv_personal_info_agree).setOnClickListener(this);
        findViewById(R.id.tv_receipt_yes).setOnClickListener(this);
        findViewById(R.id.tv_receipt_no).setOnClickListener(this);
        findViewById(R.id.tv_btn_request).setOnClickListener(this);

        // request list
        prepareLoadingDialog(context);
        PayRequestData params = new PayRequestData(ApiType.API.paperGiftList);
        // A logged-out user still sends the memberNo key, with an empty value.
        params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
        ApiTask.start(context, params, this);
    }

    /**
     * Both replies are routed by the request header, and the loading dialog shown before each
     * request is dismissed first.
     */
    @Override
    public void onResult(PayRequestData requestData) {
        super.onResult(requestData);

        ApiType header = requestData.header;
        dismissLoading();

        // A null reply, a missing "responsePaperGiftItemList" key or a JSON error leaves the list
        // empty, so the screen still gets an adapter with zero rows.
        if (header == ApiType.API.paperGiftList) {
            // result : paper gift list
            Object response = new ApiResponseParser().parseResponse(requestData);
            ArrayList<ResponsePaperGiftInfo> list = new ArrayList<>();
            if (response != null) {
                JSONObject responseObject = (JSONObject) response;
                responseObject.toString();
                if (responseObject.has("responsePaperGiftItemList")) {
                    try {
                        JSONArray jsonArray = responseObject.getJSONArray("responsePaperGiftItemList");
                        if (!AppUtils.isEmpty2(jsonArray)) {
                            // Each array element becomes one ResponsePaperGiftInfo, in server
                            // order, which is also the row order.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                list.add(new ResponsePaperGiftInfo(jsonObject));
                            }
                        }
                    } catch (JSONException e) {
                        e.getMessage();
                    }
                }
            }

            // The list is always a fresh non-null ArrayList here, so a new adapter is attached on
            // every list reply and older quantities are dropped.
            giftList = list;
            if (giftList != null) {
                giftAdapter = new PaperGiftAdapter();
                giftListView.setAdapter(giftAdapter);
            }
        } else if (header == ApiType.API.paperGiftOrder) {
            // result : paper gift order
            new ApiResponseParser().parseResponse(requestData);

            // The order succeeded only when posCode is "0"; otherwise payId carries the message
            // shown to the user. Any non-"0" code stays on this screen, even with an empty payId.
            String errorMessage = "0".equals(requestData.posCode) ? "" : requestData.payId;

            // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing completion screen in
            // the task. finish() then removes this form, so Back cannot return to an already
            // submitted request.
            if ("0".equals(requestData.posCode)) {
                // go to complete
                startActivity(new Intent(this, PaperGiftCompleteActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                );
                finish();
            } else {
                // show error message
                AppUtils.createMessageDialog(context, AppUtils.isEmpty2(errorMessage) ? getString(R.string.info_system_error) : errorMessage).show();
            }
        }
    }

    /**
     * Request code 2001 is the one onClick uses to open the zip search web view, which returns
     * "intentKeyZip" and "intentKeyAddr". Any other code goes to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2001:
                // A cancelled search keeps the previous zip code and address, and the extras are
                // read only on RESULT_OK.
                if (resultCode == Activity.RESULT_OK) {
                    String zipCode = data.getStringExtra("intentKeyZip");
                    String address = data.getStringExtra("intentKeyAddr");
                    this.zipCode = zipCode;
                    this.requesterAddrInput.setText(address);
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Handles every tap registered in onReady, and anything else falls through to the superclass.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_requester_addr :
            case R.id.iv_zip :
                // Type 1 and the title extra configure the web view as a zip search. Its result
                // comes back in onActivityResult under 2001.
                Intent intent = new Intent(this, KyochonWebviewActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("intentKeyTitle", getString(R.string.title_search_zip));
                startActivityForResult(intent, 2001);
                break;

            case R.id.tv_personal_info_agree :
                // Each tap flips the flag, and the check-box drawable mirrors the new state.
                personalInfoAgreed = !personalInfoAgreed;
                personalInfoAgreeView.setCompoundDrawablesWithIntrinsicBounds(
                        personalInfoAgreed ? R.drawable.box_check : R.drawable.box_defult,
                        0, 0, 0);
                break;

            case R.id.tv_receipt_yes :
            case R.id.tv_receipt_no :
                // Both buttons share this branch, and the flag is true only for the yes button.
                // The two drawables are set opposite, so exactly one button looks selected.
                receiptIssued = view.getId() == R.id.tv_receipt_yes;
                receiptYesView.setCompoundDrawablesWithIntrinsicBounds(
                        receiptIssued ? R.drawable.button_on : R.drawable.button_off,
                        0, 0, 0);
                receiptNoView.setCompoundDrawablesWithIntrinsicBounds(
                        receiptIssued ? R.drawable.button_off : R.drawable.button_on,
                        0, 0, 0);
                receiptEmailInfoLayout.setVisibility(receiptIssued ? View.VISIBLE : View.GONE);
                // The company layout has an extra receipt block, ll_for_company_receipt, that
                // shows and hides together with the email block.
                if (!isPersonal) {
                    findViewById(R.id.ll_for_company_receipt).setVisibility(receiptIssued ? View.VISIBLE : View.GONE);
                }
                break;

            // The checks below run in a fixed order and report only the first failure. For
            // example, a company request with 3 units but no business number and no company name
            // shows only the business number message.
            case R.id.tv_btn_request :
                // make order
                ResponsePaperGiftOrderInfo orderInfo = new ResponsePaperGiftOrderInfo();

                // get errorMessage
                String errorMessage = null;

                // Counts units across all gifts, not distinct gifts: 2 of one gift plus 1 of
                // another gives 3 and passes.
                if (totalCount < 3) {
                    errorMessage = getString(R.string.paper_gift_info_three_minimum);
                } else if (!isPersonal && 0 == StrBuilders.getTextLength(bizRegistNoInput)) {
                    errorMessage = getString(R.string.paper_gift_info_input_biz_num);
                } else if (!isPersonal && 0 == StrBuilders.getTextLength(companyNameInput)) {
                    errorMessage = getString(R.string.paper_gift_info_input_company_nm);
                } else if (!isPersonal && 0 == StrBuilders.getTextLength(companyDepartmentInput)) {
                    errorMessage = getString(R.string.paper_gift_info_input_company_part);
                } else if (0 == StrBuilders.getTextLength(requesterNameInput)) {
                    errorMessage = getString(R.string.paper_gift_info_input_requester);
                } else if (!AppUtils.isValidMobileNumber(requesterTelInput.getText().toString())) {
                    errorMessage = getString(R.string.paper_gift_info_input_correct_tel_num);
                } else if (0 == StrBuilders.getTextLength(requesterAddr2Input) || AppUtils.isEmpty2(zipCode)) {
                    errorMessage = getString(R.string.paper_gift_info_input_addr);
                } else if (!personalInfoAgreed) {
                    errorMessage = getString(R.string.paper_gift_info_agree_personal_info);
                } else if (receiptIssued && !AppUtils.isValidEmail(receiptEmailInput.getText().toString())) {
                    errorMessage = getString(R.string.paper_gift_info_input_correct_receipt_email);
                } else if (!isPersonal && receiptIssued && 0 == StrBuilders.getTextLength(ceoNameInput)) {
                    errorMessage = getString(R.string.paper_gift_info_input_ceo_nm);
                } else if (!isPersonal && receiptIssued && 0 == StrBuilders.getTextLength(companyAddrInput)) {
                    errorMessage = getString(R.string.paper_gift_info_input_company_addr);
                } else if (!isPersonal && receiptIssued && 0 == StrBuilders.getTextLength(companyConditionInput)) {
                    errorMessage = getString(R.string.paper_gift_info_input_company_condition);
                } else if (!isPersonal && receiptIssued && 0 == StrBuilders.getTextLength(companyItemInput)) {
                    errorMessage = getString(R.string.paper_gift_info_input_company_item);
                }

                // check if errorMessage is empty
                if (AppUtils.isEmpty2(errorMessage)) {
                    // check anything selected
                    int selected = 0;
                    // Stops at the first gift with a positive buy count, so selected ends as 0 or
                    // 1.
                    for (int i = 0; i < giftList.size(); i++) {
                        if (giftList.get(i).getBuyCnt() > 0) {
                            selected++;
                            break;
                        }
                    }

                    // set order information
                    if (selected > 0) {
                        // Every text value is trimmed before it goes into the order info.
                        orderInfo.setBuyerNm(requesterNameInput.getText().toString().trim());
                        orderInfo.setBuyerPhoneNo(requesterTelInput.getText().toString().trim());
                        orderInfo.setZipCode(zipCode);
                        orderInfo.setPickUpRoadAddr(requesterAddrInput.getText().toString().trim());
                        orderInfo.setPickUpAddrDesc(requesterAddr2Input.getText().toString().trim());
                        orderInfo.setIssueReceiptType(receiptIssued ? "Y" : "N");
                        // The email is stored even when no receipt was asked for. The request
                        // further down sends it only when the receipt type is "Y".
                        orderInfo.setReceiptEmail(receiptEmailInput.getText().toString().trim());
                        orderInfo.setArrGift(giftList);
                        if (!isPersonal) {
                            orderInfo.setBusinessRegistNo(bizRegistNoInput.getText().toString().trim());
                            orderInfo.setCompanyName(companyNameInput.getText().toString().trim());
                            orderInfo.setDepartment(companyDepartmentInput.getText().toString().trim());
                            orderInfo.setRepresentativeNm(ceoNameInput.getText().toString().trim());
                            orderInfo.setBusinessAddr(companyAddrInput.getText().toString().trim());
                            orderInfo.setBusinessCondition(companyConditionInput.getText().toString().trim());
                            orderInfo.setBusinessType(companyItemInput.getText().toString().trim());
                        }

                        // order
                        prepareLoadingDialog(context);
                        PayRequestData params = new PayRequestData(ApiType.API.paperGiftOrder);
                        params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
                        // "I" marks a personal buyer and "C" a company buyer.
                        params.putParam("buyerType", isPersonal ? "I" : "C");
                        params.putParam("buyerNm", orderInfo.getBuyerNm());
                        params.putParam("buyerPhoneNo", orderInfo.getBuyerPhoneNo());
                        params.putParam("zipCode", orderInfo.getZipCode());
                        params.putParam("pickUpRoadAddr", orderInfo.getPickUpRoadAddr());
                        params.putParam("pickUpAddrDesc", orderInfo.getPickUpAddrDesc());
                        params.putParam("issueReceiptType", orderInfo.getIssueReceiptType());
                        // With receipt type "N" the key is still sent, but with an empty value.
                        params.putParam("receiptEmail", "Y".equals(orderInfo.getIssueReceiptType()) ? orderInfo.getReceiptEmail() : "");
                        if (!isPersonal) {
                            params.putParam("businessRegistNo", orderInfo.getBusinessRegistNo());
                            params.putParam("companyName", orderInfo.getCompanyName());
                            params.putParam("department", orderInfo.getDepartment());
                            params.putParam("representativeNm", orderInfo.getRepresentativeNm());
                            params.putParam("businessAddr", orderInfo.getBusinessAddr());
                            params.putParam("businessCondition", orderInfo.getBusinessCondition());
                            params.putParam("businessType", orderInfo.getBusinessType());
                        }

                        // selected items with their totals
                        JSONArray orderItems = new JSONArray();
                        long orderCnt = 0;
                        long orderPrice = 0;
                        // Only gifts with a positive buy count become items, and each item carries
                        // its code, quantity and unit price. Example: price 10000 with quantity 3
                        // and price 5000 with quantity 2 give orderCnt 5 and orderPrice 40000.
                        for (int i = 0; i < orderInfo.getArrGift().size(); i++) {
                            ResponsePaperGiftInfo gift = orderInfo.getArrGift().get(i);
                            if (gift.getBuyCnt() > 0) {
                                JSONObject item = new JSONObject();
                                try {
                                    long buyCnt = gift.getBuyCnt();
                                    // This is the line total used for orderPrice, while the item's
                                    // "price" field receives the unit price.
                                    long price = gift.getPrice() * buyCnt;
                                    orderCnt += buyCnt;
                                    orderPrice += price;
                                    item.put("itemCode", gift.getItemCode());
                                    item.put("quantity", buyCnt);
                                    item.put("price", gift.getPrice());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                orderItems.put(item);
                            }
                        }
                        params.putParam("orderItemList", orderItems);
                        params.putParam("orderCnt", orderCnt);
                        params.putParam("orderPrice", orderPrice);
                        // The reply arrives in onResult under the paperGiftOrder header.
                        ApiTask.start(context, params, this);
                    } else {
                        // Reached when no gift has a positive buy count.
                        errorMessage = getString(R.string.paper_gift_info_select_paper_gift);
                        AppUtils.createMessageDialog(context, errorMessage).show();
                    }
                } else {
                    AppUtils.createMessageDialog(context, errorMessage).show();
                }
                break;

            default :
                super.onClick(view);
                break;
        }
    }

    //--------------------------------------------------------------------------------------------
    // Adapter
    //--------------------------------------------------------------------------------------------

    public class PaperGiftAdapter extends BaseAdapter {

        public LayoutInflater inflater;

        /**
         * Uses the activity's context for the inflater, and every count and item below reads
         * giftList directly.
         */
        public PaperGiftAdapter() {
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return giftList.size();
        }

        @Override
        public Object getItem(int i) {
            return giftList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids are list positions.
            return i;
        }

        /**
         * Rows are recycled through a ViewHolder. The quantity watcher is attached only when a row
         * is first inflated, so it reads the row's current position from the EditText tag on each
         * change instead of capturing one.
         */
        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.row_paper_gift_list, viewGroup, false);
                holder = new ViewHolder();
                holder.thumbnailView = view.findViewById(R.id.iv_img);
                holder.productNameView = view.findViewById(R.id.tv_pro_nm);
                holder.quantityInput = view.findViewById(R.id.et_cnt);
                holder.priceView = view.findViewById(R.id.tv_amt);
                holder.totalPriceView = view.findViewById(R.id.tv_total_amt);

                final ViewHolder holderRef = holder;
                holder.quantityInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // get position
                        int position = Integer.parseInt(holderRef.quantityInput.getTag().toString());
                        if (position < 0) {
                            return;
                        }

                        String value = editable.toString();
                        // An emptied field becomes "0". The insert fires this watcher again, and
                        // that pass sees "0" and stores a count of 0.
                        if (value.length() == 0) {
                            editable.insert(0, "0");
                        } else {
                            // check if is numeric
                            boolean isNumeric = value.matches("\\d+(?:\\.\\d+)?");

                            // replace invalid input, remove leading zero
                            if (!isNumeric) {
                                // Rejected input is undone: a single bad character becomes "0",
                                // and a longer value loses its last character, so "12a" becomes
                                // "12".
                                if (value.length() == 1) {
                                    editable.replace(0, 1, "0");
                                } else {
                                    editable.delete(editable.length() - 1, editable.length());
                                }
                            } else if (value.length() > 1 && value.startsWith("0")) {
                                editable.delete(0, 1);
                            }
                        }

                        // update values
                        int cnt = Integer.parseInt(editable.toString());
                        giftList.get(position).setBuyCnt(cnt);
                        long count = 0;
                        long amt = 0;
                        for (int i = 0; i < giftList.size(); i++) {
                            // cal price
                            ResponsePaperGiftInfo info = giftList.get(i);
                            long buyCnt = info.getBuyCnt();
                            count += buyCnt;
                            amt += info.getPrice() * buyCnt;
                        }
                        totalCount = count;
                        totalPrice = amt;

                        // update views
                        totalCountView.setText(AppUtils.formatPrice(count, null));
                        totalAmountView.setText(AppUtils.formatPrice(totalPrice, null));
                        // Redraws the rows so each row's total price reflects the new counts.
                        giftAdapter.notifyDataSetChanged();
                    }
                });

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // set position of list item
            holder.quantityInput.setTag(Integer.valueOf(position));

            //  set data
            ResponsePaperGiftInfo info = giftList.get(position);
            Picasso imageLoader = Picasso.get();
            Objects.requireNonNull(Tracker.getInstance());
            // The gift's image path is appended to the base returned by ApiTask.serverUrl, and
            // Picasso loads the result into the thumbnail.
            imageLoader.load(ApiTask.serverUrl("https://apphub.example") + info.getImgInfo())
                    .into(holder.thumbnailView);
            holder.productNameView.setText(info.getGiftNm());
            holder.priceView.setText(AppUtils.formatPrice(info.getPrice(), null));
            // The row total is the buy count times the unit price, so it is 0 until a quantity is
            // entered.
            holder.totalPriceView.setText(AppUtils.formatPrice(info.getBuyCnt() * info.getPrice(), null));

            return view;
        }

        //----------------------------------------------------------------------------------------
        // ViewHolder
        //----------------------------------------------------------------------------------------

        public class ViewHolder {
            /**
             * Caches the row's views in the row tag, so findViewById runs only when a row is
             * inflated.
             */
            public ImageView thumbnailView;
            public TextView productNameView;
            public TextView priceView;
            public TextView totalPriceView;
            public EditText quantityInput;
        }
    }
}
