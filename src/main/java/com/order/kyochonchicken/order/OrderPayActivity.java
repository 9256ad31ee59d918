/*
 * Runs the checkout screen for a pickup or delivery order. It loads the cart rows, fetches member
 * details and then the server's order quote, and lets the user pick mobile gift coupons, a
 * membership coupon, points, pickup time, receiver, cash receipt and payment method before
 * submitting the payment request. Replies to its requests arrive in onResult, keyed on the request
 * header, so the order of steps is onReady, then the member info reply, then requestCartOrder,
 * then the order info reply. Payment and registered-card replies are handled in the same method.
 * orderInfo holds the server quote and payInfo holds the user's choices; updateAmountViews derives
 * every shown total from payInfo, so it must run after any coupon, point or delivery change. A
 * successful payment reply either opens the payment web view (request code 3000) or goes straight
 * to goToOrderComplete, which removes the ordered items from the cart and logs purchase events.
 */
package com.order.kyochonchicken.order;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.igaworks.v2.core.AbxCommon;
import com.igaworks.v2.core.AdBrixRm;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.base.KyochonApplication;
import com.order.kyochonchicken.coupon.CouponGiftRegistActivity;
import com.order.kyochonchicken.model.CartInfo;
import com.order.kyochonchicken.model.kyochon.RequestKyochonPay;
import com.order.kyochonchicken.model.kyochon.RequestPayInfo;
import com.order.kyochonchicken.model.kyochon.ResponseAddr;
import com.order.kyochonchicken.model.kyochon.ResponseMenuInfo;
import com.order.kyochonchicken.model.kyochon.ResponseOrderCouponInfo;
import com.order.kyochonchicken.model.kyochon.ResponseOrderInfo;
import com.order.kyochonchicken.model.kyochon.ResponseOrderMenuInfo;
import com.order.kyochonchicken.model.kyochon.ResponsePayInfo;
import com.order.kyochonchicken.model.kyochon.ResponseStoreInfo;
import com.order.kyochonchicken.model.payco.ResponseMemberInfo;
import com.order.kyochonchicken.webview.PaymentWebviewActivity;

import app.payment.PayCardAdapter;
import app.ads.MainDrawerActivity;
import app.analytics.Tracker;
import app.db.CartDatabase;
import app.storeinfo.CouponSelectDialog;
import app.order.ui.OpenPayManageListener;
import app.net.http.ApiResponseParser;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.OrderRequestBuilder;
import app.net.http.PayRequestData;
import app.net.http.PaycoResponseParser;
import app.prefs.AppUtils;
import app.prefs.Prefs;
import app.prefs.SpaceItemDecoration;
import app.progress.AppHelpersKt;

import com.facebook.appevents.AppEventsLogger;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.picasso.Picasso;
import androidx.recyclerview.widget.PagerSnapHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 포장/배달 결제하기 Activity
 *
 */
public class OrderPayActivity extends MainDrawerActivity {
	public static final int DEFAULT_CODE = 0;
	
	/**
	 * Cart rows loaded in onReady. Each order info reply overwrites their price, sold-out and set
	 * flags from the quote, and the list adapter, the totals and the payment request all read this
	 * list.
	 */
	public ArrayList<CartInfo> cartInfos;
	/**
	 * One entry per ordered unit rather than per cart row, so each mobile gift coupon number can
	 * be paired with a single unit. It is rebuilt on each order info reply and replaced by the
	 * gift coupon dialog's menu list.
	 */
	public ArrayList<ResponseOrderMenuInfo> orderMenus;
	/**
	 * Shared delivery address taken from the application object. onCreate closes the screen when
	 * it is null for a delivery order, and the receiver's name and phone are written into it on
	 * completion.
	 */
	public ResponseAddr address;
	public ResponseStoreInfo storeInfo;
	
	/**
	 * Copied from the application's pluginDeferred flag in onCreate: true means delivery and false
	 * means pickup. requestPayment reads that same application flag directly.
	 */
	public boolean isDelivery;
	/**
	 * Server quote from the latest order info reply: menus, both coupon lists, cooking time,
	 * remaining and minimum points, and the info token. It is replaced on each reply.
	 */
	public ResponseOrderInfo orderInfo;
	/**
	 * The user's choices and derived amounts. A new instance is built on each order info reply,
	 * and the order price, gift coupon amount and points are then set again from that quote.
	 */
	public RequestPayInfo payInfo;
	
	/**
	 * Selected payment method key; empty means none is chosen. requestPayment accepts empty only
	 * when nothing is left to pay, and changing the payment group radio resets it to empty.
	 */
	public String payWay = "";
	public boolean isReceiverSameAsOrderer = false;
	public boolean isCashReceipt = false;
	public boolean isNowOrder = true;
	/**
	 * Sent as paySelect. true gives "now", which lets a returned pay URL open the payment web
	 * view; false gives "store", used by the card and cash boxes for payment handed over at the
	 * store.
	 */
	public boolean paySelectNow = true;
	public String phoneNo;
	/**
	 * Orderer's phone split on hyphens. It is null until member info arrives, and it fills the
	 * receiver and cash receipt fields only when it has at least three parts.
	 */
	public String[] phoneParts;
	public boolean hasDauCoupon = false;
	public boolean hasPaycoCoupon = false;
	/**
	 * Chosen pickup hour and minute strings. They are null until picked, and requestPayment
	 * refuses a reserved pickup order while either is empty.
	 */
	public String estHour;
	public String estMin;
	/**
	 * Minute choices for reserved pickup, in the same 15-minute steps that getEstTime rounds to.
	 */
	public final String[] minuteOptions = {"00", "15", "30", "45"};
	/**
	 * Number of available set-menu units counted from the quote. It caps how many set coupons are
	 * preselected and is passed to the gift coupon dialog.
	 */
	public int setMenuCount;

	/**
	 * Reply to the payment request. goToOrderComplete sends purchase analytics only when this is
	 * non-null, using its order number.
	 */
	public ResponsePayInfo payResponse;

	public ListView menuListView;
	public OrderItemAdapter adapter;
	public LinearLayout selectedPayLayout;
	public ImageView sameAsOrdererCheck;
	public ImageView cashReceiptCheck;
	public EditText receiverNameEdit;
	public EditText receiverTel1;
	public EditText receiverTel2;
	public EditText receiverTel3;
	public EditText receiptTel1;
	public EditText receiptTel2;
	public EditText receiptTel3;
	public EditText pointEdit;
	public EditText orderMemoEdit;
	public TextView memoCountText;
	public TextView mobileGiftText;
	public TextView membershipCouponText;
	public TextView totalItemAmtText;
	public TextView totalCouponAmtText;
	public TextView pointCanUseText;
	public TextView minPointText;
	public TextView cookTimeText;
	public TextView estHourText;
	public TextView estMinText;
	public TextView finalProdAmtText;
	public TextView finalCouponUseAmtText;
	public TextView finalAddPayAmtText;
	public TextView finalPointUseAmtText;
	public TextView finalDeliveryAmtText;
	public TextView finalPayAmtText;
	public LinearLayout deliveryInfoLayout;
	public LinearLayout cashReceiptLayout;
	public LinearLayout estTimeInfoLayout;
	public RecyclerView registeredPayList;
	public LinearLayout payment1Layout;
	public LinearLayout payment2Layout;
	public LinearLayout registeredPayLayout;
	public View payment1Divider;
	public RadioGroup paymentWayGroup;
	
	@Override
	public void onReady() {
		// These rows must be loaded before the order info reply arrives, because that reply is
		// matched against them.
		cartInfos = CartDatabase.getInstance(context).getCheckedItems();
		
		// 회원정보 요청.
		prepareLoadingDialog(context);
		// Starts the request chain. The member info reply is handled in onResult, which then calls
		// requestCartOrder; that reply fills orderInfo and payInfo.
		PayRequestData params = new PayRequestData(ApiType.Payco.memberInfoConfig);
		Objects.requireNonNull(Tracker.getInstance());
		params.putParam("companyCode", "YOUR_COMPANY_CODE");
		params.putParam("memberNo", Prefs.getPaycoMemberNo());
		params.putParam("name", Prefs.getPaycoMemberNm());
		ApiTask.start(context, params, this);
	}
	
	/**
	 * 포인트 사용금액을 확정하고 결제합계금액을 갱신한다.
	 */
	public final long applyPointUse() {
		// Checks the typed points against the quote, stores the applied amount in payInfo and
		// returns it. Example: remaining 12,345, minimum 1,000, typed 20,000: the second branch
		// caps the amount at 12,345 and shows a message, the rounding step turns it into 12,300,
		// and the box is rewritten. A typed value that passes unchanged is not rounded, so 1,250
		// stays 1,250 and requestPayment rejects it later.
		long paycoPointCanUse = orderInfo.getLessPoint();  // 최소 포인트 사용 금액
		long origPointAmt = payInfo.getUserPaycoPoint();
		long paycoPointUse = Long.parseLong(AppUtils.isEmpty2(pointEdit.getText().toString()) ? "0" : pointEdit.getText().toString());
		// Upper bound used by the third branch: the amount still to pay plus the points already
		// applied, because payPrice already has those points taken off.
		long useAmt = payInfo.getPayPrice() + origPointAmt;
		
		// When the required minimum is larger than the remaining balance, any positive entry is
		// refused and the amount becomes 0.
		if (paycoPointUse > 0 && paycoPointCanUse > orderInfo.getRestPoint()) {
			AppUtils.createMessageDialog(context, getString(R.string.info_point_is_less_than_less_1) + " "
					+ AppUtils.formatPrice(orderInfo.getLessPoint(), getString(R.string.info_point_is_less_than_less_2))).show();
			useAmt = 0;
		} else if (paycoPointUse > orderInfo.getRestPoint()) {
			useAmt = orderInfo.getRestPoint();
			AppUtils.createMessageDialog(context, getString(R.string.info_point_is_more_than_available)).show();
		} else if (paycoPointUse > 0 && useAmt < paycoPointUse) {
			// 결제금액까지만 사용한다.
			AppUtils.createMessageDialog(context, getString(R.string.info_point_is_more_than_pay_amt)).show();
		} else {
			// Input within every limit is taken as typed. In the third branch above, useAmt keeps
			// its starting value, so an entry larger than what is left to pay is cut down to that
			// amount.
			useAmt = paycoPointUse;
		}
		
		// 입력값이 바뀐 경우 100포인트 단위로 나머지 포인트는 차감해서 표시한다.
		if (paycoPointUse != useAmt) {
			// The box is rewritten only when the amount was changed above, and it shows the value
			// rounded down to 100 points. For example, 12,345 is shown as 12,300. The value stored
			// in payInfo is the same rounded amount.
			useAmt -= useAmt % 100;
			// A result of 0 empties the box instead of showing 0.
			pointEdit.setText(useAmt > 0 ? "" + useAmt : "");
		}
		
		payInfo.setUserPaycoPoint(useAmt);

		// Recomputes payPrice and every shown total with the new point amount.
		updateAmountViews();

		return useAmt;
	}

	@Override
	public void onResult(PayRequestData data) {
		// Each branch below handles one request type by its header and first closes the loading
		// dialog that was opened when the request started.
		super.onResult(data);

		dismissLoading();

		// 회원정보 확인.
		if (data.header == ApiType.Payco.memberInfoConfig) {
			PaycoResponseParser paycoParser = new PaycoResponseParser();
			// If no member is returned, the phone setup is skipped, but the order info request
			// below still goes out.
			ResponseMemberInfo memberInfo = paycoParser.parseFirstMember(context, data);
			if (memberInfo != null) {
				// The number is formatted with hyphens so that the split below gives the separate
				// parts for the three phone boxes.
				this.phoneNo = AppUtils.formatPhoneNumber(memberInfo.getPhoneNo(), false);
				phoneParts = this.phoneNo.split("-");

				if (isDelivery) address.setRcvPhoneNum(phoneNo);
				// The click handler toggles isReceiverSameAsOrderer, so this sets it to true and
				// fills the receiver fields from the member name and phoneParts.
				if (!isReceiverSameAsOrderer) deliveryInfoLayout.performClick();
			}
			// 주문정보 요청.
			requestCartOrder(false);
		}
		else if (data.header == ApiType.Order.orderInfoConfig) {
			dismissLoading();

			// 주문정보 확인 및 화면설정.
			ApiResponseParser apiParser = new ApiResponseParser();
			Object orderJson = apiParser.parseResponse(data);
			orderInfo = (orderJson == null) ? null : new ResponseOrderInfo((JSONObject) orderJson);

			// A posCode other than "0" means the request failed. The message carried in payId is
			// shown, and the screen closes when the message is dismissed.
			if (!"0".equals(data.posCode)) {
				AppUtils.createMessageDialogWithListener(context, data.payId, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
			}
			else if ("ok".equals(orderInfo.getStatus())) {
				// Pickup orders show the cooking time and carry no delivery fee.
				if (!isDelivery) {
					cookTimeText.setText(": " + orderInfo.getCookingTime() + getString(R.string.suffix_min));
					orderInfo.setDeliveryPrice(0);  // 포장 주문의 경우 배달료는 없다.
				}

				// A new payInfo is built for each reply. The steps below set its order price, gift
				// coupon amount and points from this quote.
				payInfo = new RequestPayInfo();
				if (orderInfo != null) {
					payInfo.setInfoToken(orderInfo.getInfoToken());
					payInfo.setDeliveryFee(isDelivery ? orderInfo.getDeliveryPrice() : 0);
				}

				// 각 메뉴의 금액/품절여부를 비교하고 세트 메뉴 수량을 센다.
				ArrayList<ResponseMenuInfo> menus = orderInfo.getArrMenu();
				int ramenCount = 0;
				// For each quoted menu, every cart row with the same item code takes the server's
				// set flag, price and sold-out state.
				for (int i = 0; i < menus.size(); i++) {
					ResponseMenuInfo orderMenu = menus.get(i);
					String orderMenuId = orderMenu.getItemCd();
					long orderAmt = Long.parseLong(orderMenu.getItemPrc());
					boolean isSoldOut = orderMenu.isSoldout();

					for (int j = 0; j < cartInfos.size(); j++) {
						CartInfo checkInfo = cartInfos.get(j);

						if (orderMenuId.equals(checkInfo.getItemId())) {
							checkInfo.setSet(orderMenu.isSet());
							// Only available set menus are counted, weighted by quantity: a row
							// with itemCnt 2 adds 2.
							if (orderMenu.isSet() && !orderMenu.isSoldout())
								ramenCount += checkInfo.getItemCnt();

							// 금액/품절여부 변경을 적용.
							boolean isChanged = false;
							if (orderAmt != checkInfo.getItemAmt()) {
								checkInfo.setItemAmt(orderAmt);
								isChanged = true;
							}
							if (isSoldOut != checkInfo.isSoldOut()) {
								checkInfo.setSoldOut(isSoldOut);
								isChanged = true;
							}
							// Changes are saved to the cart table as well as to the row in memory.
							if (isChanged) {
								CartDatabase cartDb = CartDatabase.getInstance(context);
								String itemId = checkInfo.getItemId();
								long itemAmt = checkInfo.getItemAmt();
								boolean soldOut = checkInfo.isSoldOut();
								// A sold-out row is also unchecked ('N'). Otherwise itemCheckedYn
								// is assigned to itself and keeps its value. Price, flag and id
								// are bound as parameters.
								String sql = "update cart set " + " itemAmt = ?"
										+ ", itemSoldOutYn = ?"
										+ ", itemCheckedYn = " + (soldOut ? "'N'" : "itemCheckedYn")
										+ " where itemId = ?";
								cartDb.db.execSQL(sql, new Object[] {itemAmt, soldOut ? "Y" : "N", itemId});
							}
						}
					}
				}

				this.setMenuCount = ramenCount;

				// The adapter is created on the first reply and reused on later ones; it reads
				// cartInfos directly.
				if (adapter == null) {
					adapter = new OrderItemAdapter();
					menuListView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}

				// 주문금액
				int total = 0;
				for (int i = 0; i < cartInfos.size(); i++) {
					CartInfo info = cartInfos.get(i);
					if (!info.isSoldOut() && info.isChecked()) {
						total = (int) (info.getItemCnt() * info.getItemAmt() + total);
					}
				}
				long orderPrice = total;
				payInfo.setOrderPrice(orderPrice);
				totalItemAmtText.setText(AppUtils.formatPrice(orderPrice, null));

				// The order price must be in payInfo before the totals are derived.
				updateAmountViews();

				if (orderMenus == null) {
					orderMenus = new ArrayList<ResponseOrderMenuInfo>();
				} else {
					orderMenus.clear();
				}
				// 쿠폰번호와 1개씩 매칭하기 위해 각 개별 수량만큼 추가.
				for (int i = 0; i < cartInfos.size(); i++) {
					CartInfo info = cartInfos.get(i);
					if (!info.isSoldOut() && info.isChecked()) {
						int cnt = info.getItemCnt();
						// A row with count 3 yields three entries with the same item code, price
						// and set flag.
						for (int j = 0; j < cnt; j++) {
							ResponseOrderMenuInfo orderMenu = new ResponseOrderMenuInfo(info.getItemId(),
									info.getItemAmt(),
									info.isSet()
							);
							orderMenus.add(orderMenu);
						}
					}
				}

				// Coupons the server marks as both selectable and selected by default are applied
				// automatically. Every such non-set coupon is selected. Set coupons stop at the
				// set-unit count: with 2 set units and three such coupons, only the first two are
				// selected.
				if (orderInfo.getArrDauCoupon() != null) {
					int ramenCouponCount = 0; // 선택된 세트쿠폰 갯수
					boolean isDeliveryFreeMode = false;
					for (int i = 0; i < orderInfo.getArrDauCoupon().size(); i++) {
						ResponseOrderCouponInfo coupon = orderInfo.getArrDauCoupon().get(i);

						if (coupon.isCanSelect() && coupon.isDefaultSelect()) {
							if (coupon.isSet() && ramenCouponCount < ramenCount) {
								ramenCouponCount++;
								coupon.setSelected(true);
							} else if (!coupon.isSet()) {
								coupon.setSelected(true);
							}

							// 배달무료쿠폰의 배달료할인금액이 0보다 큰경우만 사용으로 간주.
							if (coupon.isSelected() && !isDeliveryFreeMode && coupon.getDcDeliveryPrice() > 0) {
								// Only the first selected coupon with a delivery discount gets
								// this flag; updateDauCouponAmount reads the flag to set payInfo's
								// delivery discount.
								coupon.setUsedDcDeliveryPrice(true);
								isDeliveryFreeMode = true;
							}
						}
					}
				}

				// The gift coupon sum must be in payInfo before the views and resetPointUsage
				// compute payPrice.
				updateDauCouponAmount();
				updateMobileGiftView();
				updateMembershipCouponView();
				pointCanUseText.setText(AppUtils.formatPrice(orderInfo.getRestPoint(), null));
				minPointText.setText("* " + getString(R.string.info_point_unit_is_100));

				resetPointUsage();
				updateAmountViews();

				pointEdit.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {}
				});
				// Points are checked when the box loses focus, not on each keystroke.
				pointEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if (!hasFocus) {
							applyPointUse();
						}
					}
				});
			}
			else {
				// 오류 메시지 노출.
				handleStatusMessage(orderInfo.getStatus(), orderInfo.getMessage());
			}

			canExit = false;
		}
		else if (data.header == ApiType.Order.paycoCouponConfig) {
			dismissLoading();
			ResponseOrderInfo info = this.orderInfo;
			Object couponJson = new ApiResponseParser().parseResponse(data);
			ArrayList<ResponseOrderCouponInfo> coupons;
			if (couponJson == null) {
				coupons = null;
			} else {
				coupons = new ArrayList<ResponseOrderCouponInfo>();
				try {
					// Only the membership coupon array of the reply is read, and each element
					// becomes one coupon entry.
					JSONArray couponArray = ((JSONObject) couponJson).getJSONArray("paycoCouponList");
					for (int i = 0; i < couponArray.length(); i++) {
						coupons.add(new ResponseOrderCouponInfo(couponArray.getJSONObject(i)));
					}
				} catch (JSONException e) {
					// 파싱에 실패하면 그때까지 읽은 쿠폰만 사용한다.
				}
			}
			// A null list makes the membership coupon view show its none text.
			info.setArrPaycoCoupon(coupons);
			updateMembershipCouponView();
		}
		else if (data.header == ApiType.Order.payConfig) {
			dismissLoading();

			// 결제 요청 결과 확인.
			ApiResponseParser apiParser = new ApiResponseParser();
			Object orderJson = apiParser.parseResponse(data);
			payResponse = (orderJson == null) ? null : new ResponsePayInfo((JSONObject) orderJson);
			// If the body cannot be parsed, the message carried in payId is shown, but only if
			// there is one.
			if (payResponse == null) {
				if (!AppUtils.isEmpty2(data.payId)) {
					AppUtils.createMessageDialog(context, data.payId).show();
				}
				return;
			} else if (!"ok".equals(payResponse.getStatus())) {
				// 오류 메시지 노출.
				handleStatusMessage(payResponse.getStatus(), payResponse.getErrorMessage());
				return;
			}

			// URL 이 있으면 PG결제 모듈 webview로 진행.

			if (AppUtils.isEmpty2(payResponse.getPayUrl())) {
				goToOrderComplete();
			} else {
				long tmpPrice = payInfo.getPayPrice();
				// The same total the user saw: the amount still to pay plus the delivery fee minus
				// its discount, where the discount applies only to delivery orders.
				long payPrice = tmpPrice + payInfo.getDeliveryFee() - (isDelivery ? payInfo.getDcDeliveryPrice() : 0);

				// PG 결제창을 띄운다.
				if (payPrice > 0 && "now".equals(payInfo.getPaySelect())) {
					// The web view opens only for in-app payment with something left to pay. A
					// zero total or payment at the store completes the order directly.
					Intent intent = new Intent(this, PaymentWebviewActivity.class);
					// 결제구분(1: 일반결제, 2: 무통장결제).

					intent.putExtra("payType", "bank".equals(payWay) ? 2 : 1);
					intent.putExtra("payUrl", payResponse.getPayUrl());

					// The result comes back to onActivityResult under request code 3000.
					startActivityForResult(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP), 3000);
				} else {
					goToOrderComplete();
				}
			}
		} else if (data.header == ApiType.Order.registeredPayConfig) {
			// The raw response body arrives in data.regDate. A code of 0 means success, and its
			// encrypted result is decrypted with the AES helper and parsed. Any other code and its
			// message go into posCode and payId.
			Gson gson = new Gson();
			JSONObject responseData = null;

			if (data.regDate != null) {
				try {
					JSONObject jsonResponse = new JSONObject(data.regDate);
					if (jsonResponse.has("code") && jsonResponse.getInt("code") == 0) {
						data.posCode = "0";
						if (jsonResponse.has("result")) {
							String enData = jsonResponse.getString("result");
							Objects.requireNonNull(Tracker.getInstance());
							Objects.requireNonNull(Tracker.getInstance());
							String resultStr = AppHelpersKt.decryptAes(enData, "YOUR_AES256_KEY_PLACEHOLDER_0000", "YOUR_IV_16_BYTES");
							responseData = new JSONObject(resultStr);
						}
						data.posCode = "0";
					} else {
						data.posCode = jsonResponse.getString("code");
						data.payId = jsonResponse.getString("message");
					}

				} catch (JSONException je) {
					// 응답을 읽지 못하면 결제수단이 없는 것으로 처리된다.
				}
			}

			// If reading or decrypting fails, responseData stays null and the register-payment
			// layout is shown instead of the card list.
			if (responseData == null) {
				registeredPayList.setVisibility(View.GONE);
				registeredPayLayout.setVisibility(View.VISIBLE);
				return;
			}

			// JSONObject 를 직렬화하면 값은 nameValuePairs 아래에 들어간다.
			JsonObject resultMsg = JsonParser.parseString(gson.toJson(responseData)).getAsJsonObject().get("nameValuePairs").getAsJsonObject();

			String status = resultMsg.get("status").getAsString();
			if (status.equals("ok")) {
				// Gson places a serialized JSONArray's items under "values", and each item's
				// fields again under "nameValuePairs", so both levels are unwrapped.
				JsonArray jsonArray = resultMsg.get("pay_list").getAsJsonObject().get("values").getAsJsonArray();
				if (jsonArray.size() > 0) {
					// The old entries are cleared only when the server returned cards. An empty
					// reply hides the list without clearing it.
					registeredPays.clear();
					for (int i = 0; i < jsonArray.size(); i++) {
						registeredPays.add(gson.fromJson(jsonArray.get(i).getAsJsonObject().get("nameValuePairs").getAsJsonObject(), RequestKyochonPay.class));
					}
					// An empty entry is added after the registered cards, so the adapter gets one
					// more item than the server returned.
					registeredPays.add(new RequestKyochonPay());

					registeredPayList.setVisibility(View.VISIBLE);
					registeredPayLayout.setVisibility(View.GONE);

					registeredPayAdapter.notifyDataSetChanged();

					// With clipping turned off, the cards can draw into the list's padding.
					registeredPayList.setClipToPadding(false);
					registeredPayList.setClipChildren(false);
				} else {
					registeredPayList.setVisibility(View.GONE);
					registeredPayLayout.setVisibility(View.VISIBLE);
				}
			} else {
				registeredPayList.setVisibility(View.GONE);
				registeredPayLayout.setVisibility(View.VISIBLE);
			}

		}
	}

	/**
	 * 포인트 사용금액을 초기화한다.
	 */
	public final void resetPointUsage() {
		// Clears the applied points, resets payPrice to the order price minus both coupon amounts
		// and empties the box. Coupon changes call this so that points chosen for the old total
		// are not carried over.
		payInfo.setUserPaycoPoint(0);
		payInfo.setPayPrice(payInfo.getOrderPrice() - payInfo.getUserDauCouponAmt() - payInfo.getUserPaycoCouponAmt());
		pointEdit.setText("");
		updateAmountViews();
	}

	/**
	 * 할인금액적용 화면 갱신.
	 */
	public final void updateAmountViews() {
		// This is where payPrice is derived. Example: order 30,000, gift coupon 5,000, membership
		// coupon 0, points 2,000, and a fee of 3,000 with a 3,000 discount give 25,000 after
		// coupons, 23,000 to pay, delivery 0, and a shown total of 23,000.
		long orderPrice = payInfo.getOrderPrice();
		long totalCouponCount = payInfo.getUserDauCouponAmt() + payInfo.getUserPaycoCouponAmt();
		long finalPrice = orderPrice - totalCouponCount;
		long pointUsingAmt = payInfo.getUserPaycoPoint();
		long payPrice = finalPrice - pointUsingAmt;
		// The delivery discount counts only for delivery orders. This amount and payPrice are both
		// floored at 0.
		long deliveryPrice = payInfo.getDeliveryFee() - (isDelivery ? payInfo.getDcDeliveryPrice() : 0);

		if (deliveryPrice < 0) deliveryPrice = 0;
		if (payPrice < 0) payPrice = 0;
		// The payPrice stored in payInfo leaves out delivery. The delivery part is added only for
		// display here and when building the payment request.
		payInfo.setPayPrice(payPrice);

		// 보유쿠폰 사용금액 설정.
		totalCouponAmtText.setText(AppUtils.formatPrice(totalCouponCount, null));

		finalProdAmtText.setText(AppUtils.formatPrice(orderPrice, null));
		finalCouponUseAmtText.setText(AppUtils.formatPrice(totalCouponCount, null));
		finalAddPayAmtText.setText(AppUtils.formatPrice(finalPrice, null));
		finalPointUseAmtText.setText(AppUtils.formatPrice(pointUsingAmt, null));
		finalDeliveryAmtText.setText(AppUtils.formatPrice(deliveryPrice, null));
		finalPayAmtText.setText(AppUtils.formatPrice(payPrice + deliveryPrice, null));

		// Whether the cash receipt area is shown depends on the amounts just computed, so it is
		// refreshed last.
		updateCashReceiptView();
	}
	
	/**
	 * Returns the earliest pickup time as two-digit hour and minute strings. It takes now plus the
	 * quoted cooking time, rounds up to the next quarter hour, then uses 13:00 when the hour is
	 * before 13 or at 23 or later.
	 */
	public final String[] getEstTime() {
		Date timeD = new Date();
		String hour = null;
		String min = null;

		timeD = AppUtils.addToDate(timeD, Integer.parseInt(orderInfo.getCookingTime()), 'm');

		// 조리시간 이후 가장 가까운 15분 단위로 올린다.
		Calendar timeCalendar = Calendar.getInstance();
		timeCalendar.setTime(timeD);
		int timeMin = timeCalendar.get(Calendar.MINUTE);
		// A minute already on a boundary still moves up: 13:10 becomes 13:15, 13:15 becomes 13:30,
		// and 13:50 becomes 14:00 through the 60 case.
		int addMin = (timeMin < 15) ? 15 : (timeMin < 30) ? 30 : (timeMin < 45) ? 45 : 60;
		timeD = AppUtils.addToDate(timeD, addMin - timeMin, 'm');
		String timeStr = AppUtils.formatDate(timeD, "HHmm");
		hour = timeStr.substring(0, 2);
		min = timeStr.substring(2);

		// 13시 이전이거나 23시 이후면 13:00 으로 맞춘다.
		if ("13".compareTo(hour) > 0 || "23".compareTo(hour) <= 0) {
			// Two-digit hours compare correctly as strings, so "09" and "23" both land here and
			// give 13:00.
			hour = "13";
			min = "00";
		}
		return  new String[] {hour, min};
	}

	/**
	 * 주문정보를 다시 가져온다.
	 */
	public final void requestCartOrder(boolean checkCouponYn) {
		// With checkCouponYn set, the current gift coupon list is sent along; otherwise null is
		// sent. The reply is handled by the order info branch of onResult.
		prepareLoadingDialog(context);

		if(checkCouponYn) {
			new OrderRequestBuilder().submitCartOrder(context, this, orderInfo.getArrDauCoupon());
		}
		else {
			new OrderRequestBuilder().submitCartOrder(context, this, null);
		}

	}

	/**
	 * 주문완료 화면으로 이동.
	 */
	public final void goToOrderComplete() {
		// 주문한 메뉴를 장바구니에서 삭제.
		for (int i = 0; i < payInfo.getArrMenu().size(); i++) {
			// payInfo's menu list is set to cartInfos in requestPayment, so this step depends on a
			// prior payment request. Sold-out rows stay in the cart.
			CartInfo checkInfo = payInfo.getArrMenu().get(i);
			if (!checkInfo.isSoldOut()) CartDatabase.getInstance(context).deleteItem(checkInfo.getItemId());
		}

		// 애드브릭스 / 페이스북 구매 이벤트 기록.
		if (payResponse != null) {
			// Purchase events are sent only when a payment reply exists. The gift card attribute
			// is Y when any mobile gift coupon amount was applied.
			AdBrixRm.CommonProperties.Purchase _pr = new AdBrixRm.CommonProperties.Purchase()
					.setAttrModel(new AdBrixRm.AttrModel()
							.setAttrs("ordertype", (isDelivery) ? Tracker.TrackingKey.typeDelivery.value : Tracker.TrackingKey.typePacking.value)
							.setAttrs("giftcard", (payInfo.getUserDauCouponAmt() > 0) ? "Y" : "N"));

			ArrayList<AdBrixRm.CommerceProductModel> spu = new ArrayList<>();

			for (CartInfo checkInfo : cartInfos) {
				// Sold-out rows are left out of the analytics.
				if (checkInfo.isSoldOut()) continue;
				spu.add(new AdBrixRm.CommerceProductModel()
						.setProductID(checkInfo.getItemId())
						.setProductName(checkInfo.getItemNm())
						.setPrice(checkInfo.getItemAmt())
						.setQuantity(checkInfo.getItemCnt())
						.setCurrency(AdBrixRm.Currency.KR_KRW));

				String fb_id = checkInfo.getItemId();
				String fb_name = checkInfo.getItemNm();
				// The per-row value is price × count cast to int, e.g. 18,000 × 2 = 36,000.
				int price = (int) (checkInfo.getItemAmt() * checkInfo.getItemCnt());
				Bundle fb_params = new Bundle();
				fb_params.putString("fb_content_id", fb_id);
				fb_params.putString("fb_content_type", fb_name);
				fb_params.putString("fb_currency", "KRW");
				fb_params.putString("_valueToSum", String.valueOf(price));
				AppEventsLogger.newLogger(this).logEvent("fb_mobile_purchase", price, fb_params);
			}

			// The reported total is the order price before coupons, points and delivery.
			AbxCommon.purchase(payResponse.getOrderNo(),//주문번호
					spu,//실제 구매된 Item List
					payInfo.getOrderPrice(),				//총구매금액
					0.0,			//VAT
					0.0,			//VAT 제외 금액
					AdBrixRm.CommercePaymentMethod.MobilePayment, //결제방식
					_pr
			);
		}

		Intent orderCompleteIntent;
		// For delivery, the receiver's name and hyphen-joined phone are written into the shared
		// address before the completion screen opens.
		if (isDelivery) {
			// 받는분정보 채워서 넘어간다.
			address.setRcvNm(receiverNameEdit.getText().toString().trim());
			address.setRcvPhoneNum(receiverTel1.getText().toString().trim() + "-"
					+ receiverTel2.getText().toString().trim() + "-"
					+ receiverTel3.getText().toString().trim());

			orderCompleteIntent = new Intent(this, DeliveryOrderCompleteActivity.class);
		}
		else {
			orderCompleteIntent = new Intent(this, PackingOrderCompleteActivity.class);
		}
		startActivity(orderCompleteIntent);
		finish();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 3000 is the payment web view: only RESULT_OK with data counts, and an empty
		// resultMsg means success. Request code 2002 is the gift coupon registration screen, after
		// which the quote is requested again.
		if (requestCode == 3000) {
			if (resultCode == RESULT_OK && data != null) {
				String msg = data.getStringExtra("resultMsg");
				if (AppUtils.isEmpty2(msg)) {
					goToOrderComplete();
				} else {
					AppUtils.createMessageDialog(context, msg).show();
				}
			}
		}
		else if (requestCode == 2002 && resultCode == RESULT_OK) {
			requestCartOrder(false);
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onClick(View v) {
		int sdk = Build.VERSION.SDK_INT;

		switch (v.getId()) {
			// The result comes back under request code 2002.
			case R.id.iv_add_mobile_gift:
				Intent giftRegIntent = new Intent(this, CouponGiftRegistActivity.class);
				giftRegIntent.putExtra("registType", 2);
				giftRegIntent.putExtra("hasResult", true);
				startActivityForResult(giftRegIntent, 2002);
				return;
			case R.id.iv_point_all_use:
				// Uses the whole balance rounded down to a multiple of 100, e.g. 12,345 becomes
				// 12,300, and then checks it through applyPointUse.
				long possiblePointAmt = orderInfo.getRestPoint() - (orderInfo.getRestPoint() > 0 ? orderInfo.getRestPoint() % 100 : 0);
				pointEdit.setText("" + possiblePointAmt);
				applyPointUse();
				return;
			// payWay is set before selectPayMethod because the cash receipt refresh that it
			// triggers reads payWay. The card and cash boxes below set paySelectNow to false for
			// payment at the store.
			case R.id.ll_accnt_pre:
				paySelectNow = true;
				payWay = "bank";
				selectPayMethod(v);
				return;
			case R.id.ll_card:
				paySelectNow = false;
				payWay = "card";
				selectPayMethod(v);
				return;
			case R.id.ll_card_pre:
				paySelectNow = true;
				payWay = "card";
				selectPayMethod(v);
				return;
			case R.id.ll_cash:
				paySelectNow = false;
				payWay = "cash";
				selectPayMethod(v);
				return;
			case R.id.ll_cash_receipt:
				// Switching the receipt off clears its phone fields, because requestPayment
				// rejects filled fields while the receipt is off.
				isCashReceipt = !isCashReceipt;
				if (!isCashReceipt) {
					receiptTel1.setText("");
					receiptTel2.setText("");
					receiptTel3.setText("");
				}
				updateCashReceiptView();
				return;
			case R.id.ll_delivery_info2:
				// Toggles the receiver fields between the member name plus phone parts and empty
				// fields.
				isReceiverSameAsOrderer = !isReceiverSameAsOrderer;
				if (isReceiverSameAsOrderer) {
					sameAsOrdererCheck.setImageResource(R.drawable.box_check);
					receiverNameEdit.setText(Prefs.getPaycoMemberNm());
					// phoneParts is filled only after member info arrives, with three
					// hyphen-separated parts.
					if (phoneParts != null && phoneParts.length >= 3) {
						receiverTel1.setText(phoneParts[0]);
						receiverTel2.setText(phoneParts[1]);
						receiverTel3.setText(phoneParts[2]);
					}
				} else {
					sameAsOrdererCheck.setImageResource(R.drawable.box_defult);
					receiverNameEdit.setText("");
					receiverTel1.setText("");
					receiverTel2.setText("");
					receiverTel3.setText("");
				}
				return;
			case R.id.ll_kakao_pay:
				paySelectNow = true;
				payWay = "kakao";
				selectPayMethod(v);
				return;
			case R.id.ll_naver_pay_card:
				paySelectNow = true;
				payWay = "naver";
				selectPayMethod(v);
				return;
			case R.id.ll_naver_pay_point:
				paySelectNow = true;
				payWay = "naverPt";
				selectPayMethod(v);
				return;
			case R.id.ll_payco_pay:
				paySelectNow = true;
				payWay = "payco";
				selectPayMethod(v);
				return;
			case R.id.ll_paycoin_pay:
				paySelectNow = true;
				payWay = "payCoin";
				selectPayMethod(v);
				return;
			case R.id.ll_phone_pay:
				paySelectNow = true;
				payWay = "phone";
				selectPayMethod(v);
				return;
			case R.id.tv_est_hour:
				// Offers hours from the earliest pickup hour through 23; an earliest hour of 13
				// gives 11 choices.
				String[] estTimes = getEstTime();

				int _h = Integer.parseInt(estTimes[0]);
				int _i = 0;
				final String[] hours = new String[23 - _h + 1];
				while (_h <= 23) {
					hours[_i] = Integer.toString(_h);
					_i++;
					_h++;
				}

				DialogInterface.OnClickListener hourOnClick = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						estHour = hours[arg1];
						estHourText.setText(estHour);

						// 23시는 00분만 가능.
						if ("23".equals(estHour)) {
							estMinText.setText("00");
							estMin = "00";
						}
					}
				};

				new AlertDialog.Builder(this).setItems(hours, hourOnClick).create().show();
				return;
			case R.id.tv_est_min:
				String[] estTimesForMin = getEstTime();
				// -1 means no lower bound, so all four minute options are offered for an hour
				// later than the earliest one.
				int addMinTime = -1; // 분 단위 포장시간

				String addMinTimes = "";

				// Hour 23 allows only 00.
				if ("23".equals(estHour)) {
					addMinTimes = "00";
				} else {
					if (AppUtils.isEmpty2(estHour) || estHour.equals(estTimesForMin[0])) {
						// 현재 포장시간 시 값
						addMinTime = Integer.parseInt(estTimesForMin[1]);
					}

					// Keeps only options at or after the earliest minute. An earliest time of
					// 14:30 with hour 14 gives "30,45"; an earliest minute of 00 gives all four.
					for (int loop = 0; loop < minuteOptions.length; loop++) {

						if (addMinTime > Integer.parseInt(minuteOptions[loop]))
							continue;

						addMinTimes += (AppUtils.isEmpty2(addMinTimes) ? "" : ",");
						addMinTimes += minuteOptions[loop];
					}

				}

				final String[] mins = addMinTimes.split(",");
				DialogInterface.OnClickListener minOnClick = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int arg1) {
						estMin = mins[arg1];
						estMinText.setText(estMin);
					}
				};

				new AlertDialog.Builder(this).setItems(mins, minOnClick).create().show();
				return;
			// The confirmation dialog shows the delivery or store address. Only the positive
			// button applies the typed points and submits the payment.
			case R.id.tv_go_pay:
				if (isDelivery) {
					alertDialog = AppUtils.createAlertDialog(context, null, "[배달 주문] " + address.getAddr1() + " " + address.getAddr2(),
							getString(R.string.btn_anio), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}, getString(R.string.btn_ne), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();

									// ** 포인트 사용금액 설정 **
									payInfo.setUserPaycoPoint(applyPointUse());

									// Points are checked first so that requestPayment sees the
									// final amount even when the box has not lost focus.
									requestPayment(OrderPayActivity.this);
								}
							});
				}
				else {
					final String ADDR_STR= "[포장 주문] "+storeInfo.getStoreAddress()+" "+storeInfo.getStoreAddressDesc();
					alertDialog = AppUtils.createAlertDialog(context, null, ADDR_STR,
							getString(R.string.btn_anio), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}, getString(R.string.btn_ne), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();

									// ** 포인트 사용금액 설정 **
									payInfo.setUserPaycoPoint(applyPointUse());

									requestPayment(OrderPayActivity.this);
								}
							});
				}
				alertDialog.show();
				// break rather than return, so the base class click handler also runs for this
				// button.
				break;
			case R.id.tv_now_order:
				isNowOrder = true;
				updateOrderTypeTabs();
				return;
			case R.id.tv_select_membership_coupon:
				// The two coupon kinds are not combined. When the other kind already has an
				// amount, the user confirms first, and applying either kind clears all current
				// coupon selections.
				Spanned hasPaycoCpnMessage = (sdk >= Build.VERSION_CODES.N) ?
						Html.fromHtml(String.format(getString(R.string.coupon_not_duplication)
								,getString(R.string.e_coupon), getString(R.string.membership_coupon)), Html.FROM_HTML_MODE_LEGACY) :
						Html.fromHtml(String.format(getString(R.string.coupon_not_duplication)
								,getString(R.string.e_coupon), getString(R.string.membership_coupon)));
				hasPaycoCoupon = (payInfo.getUserDauCouponAmt() > 0);

				if(hasPaycoCoupon) {
					AppUtils.createConfirmDialog(context, hasPaycoCpnMessage, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							CouponSelectDialog.CouponSelectListener paycoCouponSelectListener = new CouponSelectDialog.CouponSelectListener() {
								@Override
								public void onCouponsSelected(ArrayList<ResponseOrderCouponInfo> coupons, ArrayList<ResponseOrderMenuInfo> menus, boolean isApplied) {
									if (isApplied) {
										// Both coupon kinds and their amounts are cleared before
										// the dialog's list is taken. Only the first selected
										// membership coupon is applied.
										clearCouponSelection(OrderPayActivity.this);

										orderInfo.setArrPaycoCoupon(coupons);
										for (int i = 0; i < orderInfo.getArrPaycoCoupon().size(); i++) {
											ResponseOrderCouponInfo coupon = orderInfo.getArrPaycoCoupon().get(i);
											if (coupon.isSelected()) {
												applyPaycoCoupon(OrderPayActivity.this, coupon);
												break;
											}
										}
									}
								}
							};

							new CouponSelectDialog(context, paycoCouponSelectListener,  orderInfo.getArrPaycoCoupon(), null, payInfo.getInfoToken(), 0, false).show();
						}
					}).show();
				}
				else {
					CouponSelectDialog.CouponSelectListener paycoCouponSelectListener = new CouponSelectDialog.CouponSelectListener() {
						@Override
						public void onCouponsSelected(ArrayList<ResponseOrderCouponInfo> coupons, ArrayList<ResponseOrderMenuInfo> menus, boolean isApplied) {
							if (isApplied) {
								clearCouponSelection(OrderPayActivity.this);

								orderInfo.setArrPaycoCoupon(coupons);
								for (int i = 0; i < orderInfo.getArrPaycoCoupon().size(); i++) {
									ResponseOrderCouponInfo coupon = orderInfo.getArrPaycoCoupon().get(i);
									if (coupon.isSelected()) {
										applyPaycoCoupon(OrderPayActivity.this, coupon);
										break;
									}

								}
							}
						}
					};

					new CouponSelectDialog(context, paycoCouponSelectListener,  orderInfo.getArrPaycoCoupon(), null, payInfo.getInfoToken(), 0, false).show();
				}
				return;
			case R.id.tv_select_mobile_gift:
				Spanned hasDauCpnMessage = (sdk >= Build.VERSION_CODES.N) ?
						Html.fromHtml(String.format(getString(R.string.coupon_not_duplication)
								,getString(R.string.membership_coupon), getString(R.string.e_coupon)), Html.FROM_HTML_MODE_LEGACY) :
						Html.fromHtml(String.format(getString(R.string.coupon_not_duplication)
								,getString(R.string.membership_coupon), getString(R.string.e_coupon)));
				hasDauCoupon = (payInfo.getUserPaycoCouponAmt() > 0);

				if(hasDauCoupon) {
					AppUtils.createConfirmDialog(context, hasDauCpnMessage, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							CouponSelectDialog.CouponSelectListener dauCouponSelectListener = new CouponSelectDialog.CouponSelectListener() {
								@Override
								public void onCouponsSelected(ArrayList<ResponseOrderCouponInfo> coupons, ArrayList<ResponseOrderMenuInfo> menus, boolean isApplied) {
									if (isApplied) {
										// After clearing, the dialog's coupons and unit list
										// replace the current ones and the gift amount is summed.
										// The quote is then requested again with these coupons,
										// and the points are reset because the total changed.
										clearCouponSelection(OrderPayActivity.this);

										orderInfo.setArrDauCoupon(coupons);
										orderMenus = menus;
										updateDauCouponAmount();

										updateMobileGiftView();

										requestCartOrder(true);  // 쿠폰 선택 시 주문정보를 다시 요청함

										resetPointUsage();
										updateAmountViews();
									}
								}
							};

							new CouponSelectDialog(context, dauCouponSelectListener,  orderInfo.getArrDauCoupon(), orderMenus, payInfo.getInfoToken(), setMenuCount, true).show();
						}
					}).show();
				}
				else {
					CouponSelectDialog.CouponSelectListener dauCouponSelectListener = new CouponSelectDialog.CouponSelectListener() {
						@Override
						public void onCouponsSelected(ArrayList<ResponseOrderCouponInfo> coupons, ArrayList<ResponseOrderMenuInfo> menus, boolean isApplied) {
							if (isApplied) {
								clearCouponSelection(OrderPayActivity.this);

								orderInfo.setArrDauCoupon(coupons);
								orderMenus = menus;
								updateDauCouponAmount();

								updateMobileGiftView();

								requestCartOrder(true);  // 쿠폰 선택 시 주문정보를 다시 요청함

								resetPointUsage();
								updateAmountViews();
							}
						}
					};

					new CouponSelectDialog(context, dauCouponSelectListener,  orderInfo.getArrDauCoupon(), orderMenus, payInfo.getInfoToken(), setMenuCount, true).show();
				}
				return;
			case R.id.tv_set_est_time:
				isNowOrder = false;
				updateOrderTypeTabs();
				return;
			default:
				break;
		}
		
		super.onClick(v);
	}

	/**
	 * 입력값을 검증하고 결제를 요청한다.
	 */
	public static void requestPayment(OrderPayActivity activity) {
		// The checks run in order, and the first failure shows a message and returns: menus, order
		// amount, coupon total, receiver, points, pickup time, payment method, cash receipt, and
		// registered card.
		ArrayList<ResponseOrderMenuInfo> menus = activity.orderMenus;
		if (menus == null || menus.size() == 0) {
			AppUtils.createMessageDialog(activity.context, activity.getString(R.string.info_no_menu_to_order)).show();
			return;
		}
		if (!activity.validateOrderAmount(activity.isDelivery, null, activity.cartInfos)) {
			return;
		}

		RequestPayInfo payInfo = activity.payInfo;
		ResponseOrderInfo orderInfo = activity.orderInfo;

		// 쿠폰 사용금액이 주문금액을 넘으면 안됨.
		if (payInfo.getOrderPrice() - (payInfo.getUserDauCouponAmt() + payInfo.getUserPaycoCouponAmt()) < 0) {
			// The combined coupon amounts may not exceed the order price.
			AppUtils.createMessageDialog(activity.context,
					activity.getString(R.string.info_coupon_amount_is_exceed_total_order_amount)).show();
			return;
		}

		// 받는분 정보 확인
		String receiverPhoneNo = activity.receiverTel1.getText().toString() + activity.receiverTel2.getText().toString()
				+ activity.receiverTel3.getText().toString();
		// A receiver name and a valid mobile number are required for pickup orders as well as
		// delivery.
		if (AppUtils.isEmpty2(activity.receiverNameEdit.getText().toString())
				|| !AppUtils.isValidMobileNumber(receiverPhoneNo)) {
			AppUtils.createMessageDialog(activity.context, activity.getString(R.string.info_rcv_info_is_not_available)).show();
			return;
		}

		// 포인트 유효성 검사(최소 사용 포인트 미만이면 안됨.)
		long usePoint = payInfo.getUserPaycoPoint();
		// Same limits as applyPointUse: a positive point amount must reach the minimum and be a
		// multiple of 100, so 1,250 fails the second check.
		if (usePoint > 0 && usePoint < orderInfo.getLessPoint()) {
			AppUtils.createMessageDialog(activity.context, activity.getString(R.string.info_point_is_less_than_less_1) + " "
					+ AppUtils.formatPrice(orderInfo.getLessPoint(),
					activity.getString(R.string.info_point_is_less_than_less_2)))
					.show();
			return;
		}
		// 100포인트 단위로만 사용가능
		if (usePoint > 0 && usePoint % 100 > 0) {
			AppUtils.createMessageDialog(activity.context, activity.getString(R.string.info_point_is_less_than_less_1)
					+ " " + activity.getString(R.string.info_point_unit_is_100)).show();
			return;
		}
		// 예약주문이면 시간 선택한 경우에만 주문가능.
		if (!activity.isDelivery && !activity.isNowOrder
				&& (AppUtils.isEmpty2(activity.estHour) || AppUtils.isEmpty2(activity.estMin))) {
			// Only reserved pickup orders need a chosen time; delivery and immediate pickup skip
			// this check.
			AppUtils.createMessageDialog(activity.context, activity.getString(R.string.info_est_time_is_not_choosed)).show();
			return;
		}

		// 결제수단 확인
		long tmpPrice = payInfo.getPayPrice();
		// Total still to pay, including delivery. When it is 0, no payment method is needed.
		long payPrice = payInfo.getDeliveryFee() + tmpPrice - (activity.isDelivery ? payInfo.getDcDeliveryPrice() : 0);

		// 결제금액이 0인 경우 결제수단 선택하지 않아도 됨.
		if (payPrice > 0 && AppUtils.isEmpty2(activity.payWay)) {
			AppUtils.createMessageDialog(activity.context, activity.getString(R.string.info_select_pay_type)).show();
			return;
		}

		// 현금영수증 연락처 확인
		String cashReceiptPhoneNo = activity.receiptTel1.getText().toString() + activity.receiptTel2.getText().toString()
				+ activity.receiptTel3.getText().toString();
		// && binds before ||, so this check applies to bank transfer with something left to pay,
		// or whenever a gift coupon amount is used.
		if (payPrice > 0 && "bank".equals(activity.payWay) || payInfo.getUserDauCouponAmt() > 0) {
			if (activity.isCashReceipt && !AppUtils.isValidMobileNumber(cashReceiptPhoneNo)) {
				AppUtils.createMessageDialog(activity.context, activity.getString(R.string.info_receit_info_is_not_available)).show();
				return;
			}
			if (!activity.isCashReceipt && (!AppUtils.isEmpty2(activity.receiptTel1.getText().toString())
					|| !AppUtils.isEmpty2(activity.receiptTel2.getText().toString())
					|| !AppUtils.isEmpty2(activity.receiptTel3.getText().toString()))) {
				// With the receipt switched off, any filled receipt field is rejected.
				AppUtils.createMessageDialog(activity.context, activity.getString(R.string.info_receit_info_is_not_available)).show();
				return;
			}
		}

		// For the registered card method, the chosen card's type, id and registration date plus
		// the device id go into payInfo. Without a chosen card, a dialog is shown and nothing is
		// sent.
		if (activity.payWay == "kcpPay") {
			RequestKyochonPay selectedPay = activity.selectedRegisteredPay;
			if (selectedPay != null) {
				payInfo.setPayType(selectedPay.PAY_TYPE);
				payInfo.setPayId(activity.selectedRegisteredPay.PAY_ID);
				payInfo.setPgRegDt(activity.selectedRegisteredPay.REG_DT);
				payInfo.setDeviceId(KyochonApplication.instance.androidId);
			} else {
				new AlertDialog.Builder(activity)
						.setMessage("\uacb0\uc81c \uc218\ub2e8\uc744 \uc120\ud0dd\ud574\uc8fc\uc138\uc694")
						.setPositiveButton("\ud655\uc778", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						})
						.show();
				return;
			}
		}

		// 주문상세정보 추가등록.
		payInfo.setArrMenu(activity.cartInfos);
		// The per-unit list is kept so each gift coupon can be matched to a menu code below.
		payInfo.setArrOrderMenu(activity.orderMenus);
		payInfo.setArrDauCoupon(orderInfo.getArrDauCoupon());
		payInfo.setArrPaycoCoupon(orderInfo.getArrPaycoCoupon());

		// 입력된 값들을 결제정보에 저장.
		payInfo.setNowOrder((activity.isNowOrder) ? "Y" : "N");
		// Hour and minute text are joined, e.g. "14" and "30" give "1430".
		payInfo.setPickupTime(activity.estHourText.getText().toString() + activity.estMinText.getText().toString());
		payInfo.setRecvNm(activity.receiverNameEdit.getText().toString());
		payInfo.setRecvPhone(receiverPhoneNo);
		payInfo.setRecvMemo(activity.orderMemoEdit.getText().toString());
		payInfo.setCashReceipt((activity.isCashReceipt) ? cashReceiptPhoneNo : "");
		payInfo.setPaySelect(activity.paySelectNow ? "now" : "store");
		payInfo.setPayWay(activity.payWay);

		// 결제요청
		activity.prepareLoadingDialog(activity.context);
		Context requestContext = activity.context;
		RequestPayInfo info = activity.payInfo;
		PayRequestData params = new PayRequestData(ApiType.Order.payConfig);
		// The member number is sent only when the user is logged in.
		params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
		params.putParam("posCode", KyochonApplication.instance.storeInfo.getStoreCode());
		params.putParam("infoToken", info.getInfoToken());

		// 주문 메뉴 목록
		JSONArray orderList = new JSONArray();
		// Only checked, available rows are sent, one object per row with its count and unit price.
		for (int i = 0; i < info.getArrMenu().size(); i++) {
			CartInfo cartInfo = info.getArrMenu().get(i);
			if (!cartInfo.isSoldOut() && cartInfo.isChecked()) {
				try {
					JSONObject menuJson = new JSONObject();
					menuJson.put("menuCode", cartInfo.getItemId());
					menuJson.put("menuCount", cartInfo.getItemCnt());
					menuJson.put("menuPrice", cartInfo.getItemAmt());
					orderList.put(menuJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		params.putParam("orderList", orderList);

		// 선택된 모바일 상품권 목록. 쿠폰번호가 매칭된 메뉴코드를 함께 보낸다.
		JSONArray dauCouponList = new JSONArray();
		if (info.getArrDauCoupon() != null && info.getArrDauCoupon().size() > 0) {
			for (int i = 0; i < info.getArrDauCoupon().size(); i++) {
				ResponseOrderCouponInfo coupon = info.getArrDauCoupon().get(i);
				if (coupon.isSelected()) {
					try {
						JSONObject couponJson = new JSONObject();
						couponJson.put("noCpn", coupon.getNoCpn());
						couponJson.put("applyPrice", coupon.getDcPrice());
						couponJson.put("setYn", coupon.isSet() ? "Y" : "N");
						String menuCode = "";
						// Each selected coupon takes the menu code of the unit paired with its
						// coupon number. With several matches the last one wins; with none, the
						// code is sent empty.
						for (int j = 0; j < info.getArrOrderMenu().size(); j++) {
							ResponseOrderMenuInfo orderMenu = info.getArrOrderMenu().get(j);
							if (!AppUtils.isEmpty2(orderMenu.getCouponCd())
									&& orderMenu.getCouponCd().equals(coupon.getNoCpn())) {
								menuCode = orderMenu.getMenuCode();
							}
						}
						couponJson.put("menuCode", menuCode);
						dauCouponList.put(couponJson);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		params.putParam("useDaouCouponList", dauCouponList);

		// 선택된 멤버십 쿠폰(첫번째 하나만 사용)
		String paycoNoCpn = null;
		long paycoDcPrice = 0;
		// Only the first selected membership coupon is sent.
		if (info.getArrPaycoCoupon() != null && info.getArrPaycoCoupon().size() > 0) {
			for (int i = 0; i < info.getArrPaycoCoupon().size(); i++) {
				ResponseOrderCouponInfo coupon = info.getArrPaycoCoupon().get(i);
				if (coupon.isSelected()) {
					paycoNoCpn = coupon.getNoCpn();
					paycoDcPrice = coupon.getDcPrice();
					break;
				}
			}
		}
		params.putParam("usePaycoNoCpn", AppUtils.isEmpty2(paycoNoCpn) ? "" : paycoNoCpn);
		params.putParam("usePaycoApplyPrice", paycoDcPrice);
		params.putParam("usePaycoPoint", info.getUserPaycoPoint());

		// The application's delivery flag is the same value isDelivery was set from. The delivery
		// amount is floored at 0 and added to both the order price and the pay price that are
		// sent.
		long deliveryPrice = info.getDeliveryFee()
				- (KyochonApplication.instance.pluginDeferred ? info.getDcDeliveryPrice() : 0);
		if (deliveryPrice < 0) deliveryPrice = 0;
		long totalPayPrice = info.getPayPrice() + deliveryPrice;
		params.putParam("orderPrice", info.getOrderPrice() + deliveryPrice);
		params.putParam("payPrice", totalPayPrice);
		params.putParam("cashReceipt", info.getCashReceipt());
		// With nothing to pay, the payment timing and method are sent empty.
		params.putParam("paySelect", totalPayPrice > 0 ? info.getPaySelect() : "");
		params.putParam("payWay", totalPayPrice > 0 ? info.getPayWay() : "");
		if (info.getPayWay() == "kcpPay") {
			params.putParam("payType", totalPayPrice > 0 ? info.getPayType() : "");
			params.putParam("payId", totalPayPrice > 0 ? info.getPayId() : "");
			params.putParam("pgRegDt", totalPayPrice > 0 ? info.getPgRegDt() : "");
			params.putParam("deviceId", totalPayPrice > 0 ? info.getDeviceId() : "");
		}

		boolean delivery = KyochonApplication.instance.pluginDeferred;
		params.putParam("deliverySelect", delivery ? "deliver" : "takeOut");
		params.putParam("recvMemo", info.getRecvMemo());
		params.putParam("recvNm", info.getRecvNm());
		params.putParam("recvPhone", info.getRecvPhone());
		if (delivery) {
			ResponseAddr recvAddr = KyochonApplication.instance.address;
			params.putParam("recvAddr1", recvAddr.getAddr1());
			params.putParam("recvAddr2", recvAddr.getAddr2());
		} else {
			params.putParam("nowOrder", info.getNowOrder());
			// Immediate pickup orders send an empty pickup time.
			params.putParam("pickupTime", "Y".equals(info.getNowOrder()) ? "" : info.getPickupTime());
		}
		// The reply is handled in onResult's payment branch.
		ApiTask.start(requestContext, params, activity);
	}

	/**
	 * 쿠폰 선택 상태와 사용금액을 초기화 한다.
	 */
	public static void clearCouponSelection(OrderPayActivity activity) {
		// Deselects the coupons, sets both coupon amounts and the delivery discount to 0, then
		// refreshes both coupon views and the totals. All of this runs only when the membership
		// coupon list exists.
		if (activity.orderInfo.getArrPaycoCoupon() != null) {
			for (int i = 0; i < activity.orderInfo.getArrPaycoCoupon().size(); i++) {
				ResponseOrderCouponInfo coupon = activity.orderInfo.getArrPaycoCoupon().get(i);
				if (coupon.isSelected()) {
					coupon.setSelected(false);
				}
			}

			for (int i = 0; i < activity.orderInfo.getArrDauCoupon().size(); i++) {
				ResponseOrderCouponInfo coupon = activity.orderInfo.getArrDauCoupon().get(i);
				if (coupon.isSelected()) {
					coupon.setSelected(false);
				}
			}
			activity.payInfo.setUserDauCouponAmt(0);
			activity.payInfo.setUserPaycoCouponAmt(0);
			activity.payInfo.setDcDeliveryPrice(0);

			activity.updateMembershipCouponView();
			activity.updateMobileGiftView();
			activity.updateAmountViews();
		}
	}
	
	/**
	 * 선택된 멤버십 쿠폰을 적용한다.
	 */
	public static void applyPaycoCoupon(OrderPayActivity activity, ResponseOrderCouponInfo coupon) {
		// Marks the coupon selected and stores its discount as the membership coupon amount.
		// resetPointUsage then drops any applied points, because the total changed.
		long couponPrice = coupon.getDcPrice();

		coupon.setSelected(true);

		activity.payInfo.setUserPaycoCouponAmt(couponPrice);

		activity.updateMembershipCouponView();
		activity.resetPointUsage();
		activity.updateAmountViews();
	}
	
	/**
	 * Sums the discounts of the selected gift coupons into payInfo. The delivery discount is taken
	 * from a flagged coupon only while none is set yet, so with two flagged coupons the first
	 * one's discount is kept.
	 */
	public final void updateDauCouponAmount() {
		long dcPrice = 0;

		for (int i = 0; i < orderInfo.getArrDauCoupon().size(); i++) {
			ResponseOrderCouponInfo coupon = orderInfo.getArrDauCoupon().get(i);
			if (coupon.isSelected()) {
				dcPrice += coupon.getDcPrice();
				if (coupon.isUsedDcDeliveryPrice() && payInfo.getDcDeliveryPrice() == 0)
					payInfo.setDcDeliveryPrice(coupon.getDcDeliveryPrice());
			}
		}
		payInfo.setUserDauCouponAmt(dcPrice);
	}

	/**
	 * The status is compared ignoring case. "error" closes the screen after the message; "noauth"
	 * removes alcohol items from the cart and returns to menu selection; any other status requests
	 * the quote again after the message.
	 */
	public final void handleStatusMessage(String status, String dialogMsg) {
		if ("error".equalsIgnoreCase(status)) {
			AppUtils.createMessageDialogWithListener(context, dialogMsg, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).show();
		}
		else if ("noauth".equalsIgnoreCase(status)) {
			AppUtils.createMessageDialogWithListener(context, dialogMsg, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Alcohol 장바구니를 주문페이지에서 삭제.
					CartDatabase cartDb = CartDatabase.getInstance(context);
					ArrayList<CartInfo> alcoholList = new ArrayList<CartInfo>();
					// The rows are read before the delete so that the removed items can be
					// reported to the server.
					String query = "select idx, catCd, itemId, itemNm, itemImgUrl, itemCnt, itemAmt, itemChickenYn, itemBurgerYn, itemCheckedYn, itemSoldOutYn, itemAlcoholYn, itemAlcoholSetYn"
							+ " from cart where itemAlcoholYn = 'Y'" + " order by idx asc";
					Cursor cursor = cartDb.db.rawQuery(query, null);
					while (cursor.moveToNext()) {
						CartInfo info = new CartInfo();
						info.setIdx(cursor.getInt(0));
						info.setCatCd(cursor.getString(1));
						info.setItemId(cursor.getString(2));
						info.setItemNm(cursor.getString(3));
						info.setItemImgUrl(cursor.getString(4));
						info.setItemCnt(cursor.getInt(5));
						info.setItemAmt(cursor.getInt(6));
						info.setItemChickenYn(cursor.getString(7));
						info.setItemBurgerYn(cursor.getString(8));
						info.setChecked("Y".equals(cursor.getString(9)));
						info.setSoldOut("Y".equals(cursor.getString(10)));
						info.setAlcohol("Y".equals(cursor.getString(11)));
						info.setAlcoholSet("Y".equals(cursor.getString(12)));
						alcoholList.add(info);
					}
					cursor.close();
					CartDatabase.getInstance(context).executeInTransaction("delete from cart where itemAlcoholYn = 'Y'");

					// The removed rows are reported with the same action code that the sold-out
					// removal in the adapter uses.
					new OrderRequestBuilder().sendMenuAction(context, null, "203", alcoholList);

					Intent intent = new Intent(OrderPayActivity.this, OrderMenuSelectActivity.class);
					// CLEAR_TOP returns to an existing menu selection screen and removes the
					// activities above it.
					startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

					finish();
				}
			}).show();
		}
		else {
			AppUtils.createMessageDialogWithListener(context, dialogMsg, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 주문정보를 다시 요청.
					requestCartOrder(false);
				}
			}).show();
		}
	}
	
	/**
	 * A null view resets the backgrounds of the method boxes. Otherwise the previous box loses its
	 * highlight, the tapped box is highlighted, any registered card is deselected, and the cash
	 * receipt area is refreshed for the new payWay.
	 */
	public final void selectPayMethod(View v) {
		if (selectedPayLayout != null) selectedPayLayout.setBackgroundResource(R.drawable.bg_edit_text);

		if (v == null) {
			findViewById(R.id.ll_naver_pay_card).setBackgroundResource(R.drawable.bg_edit_text);
			findViewById(R.id.ll_naver_pay_point).setBackgroundResource(R.drawable.bg_edit_text);
			findViewById(R.id.ll_kakao_pay).setBackgroundResource(R.drawable.bg_edit_text);
			findViewById(R.id.ll_phone_pay).setBackgroundResource(R.drawable.bg_edit_text);
			findViewById(R.id.ll_payco_pay).setBackgroundResource(R.drawable.bg_edit_text);

			findViewById(R.id.ll_card_pre).setBackgroundResource(R.drawable.bg_edit_text);
			findViewById(R.id.ll_accnt_pre).setBackgroundResource(R.drawable.bg_edit_text);
			findViewById(R.id.ll_card).setBackgroundResource(R.drawable.bg_edit_text);
			findViewById(R.id.ll_cash).setBackgroundResource(R.drawable.bg_edit_text);
		} else {
			selectedPayLayout = (LinearLayout) v;
			selectedPayLayout.setBackgroundResource(R.drawable.bg_selected_box);

			clearPaymentSelection();

			updateCashReceiptView();
		}
	}

	public void clearPaymentSelection()
	{
		// Clears useY on every registered card and redraws the list, so a method box selection
		// drops any chosen card.
		for (int i = 0; i < registeredPays.size(); i++) {
			RequestKyochonPay s = registeredPays.get(i);
			s.useY = false;
		}

		registeredPayAdapter.notifyDataSetChanged();
	}

	public final void updateOrderTypeTabs() {
		// Immediate orders hide the pickup time picker and its info; reserved orders show them.
		// The styles of the two tabs swap to match.
		if (isNowOrder) {
			((TextView)findViewById(R.id.tv_now_order)).setTextColor(context.getResources().getColor(R.color.colorBlack));
			((TextView)findViewById(R.id.tv_now_order)).setBackgroundResource(R.drawable.bg_tab_left_sel_btn);
			((TextView)findViewById(R.id.tv_set_est_time)).setTextColor(context.getResources().getColor(R.color.colorTxtBlur));
			((TextView)findViewById(R.id.tv_set_est_time)).setBackgroundResource(R.drawable.bg_tab_right_btn);

			findViewById(R.id.ll_set_est_time).setVisibility(View.GONE);
			this.estTimeInfoLayout.setVisibility(View.GONE);
			findViewById(R.id.ll_now_order).setVisibility(View.VISIBLE);
		}
		else {
			((TextView)findViewById(R.id.tv_now_order)).setTextColor(context.getResources().getColor(R.color.colorTxtBlur));
			((TextView)findViewById(R.id.tv_now_order)).setBackgroundResource(R.drawable.bg_tab_left_btn);
			((TextView)findViewById(R.id.tv_set_est_time)).setTextColor(context.getResources().getColor(R.color.colorBlack));
			((TextView)findViewById(R.id.tv_set_est_time)).setBackgroundResource(R.drawable.bg_tab_right_sel_btn);

			findViewById(R.id.ll_set_est_time).setVisibility(View.VISIBLE);
			this.estTimeInfoLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.ll_now_order).setVisibility(View.GONE);
		}
	}
	
	public final void updateMobileGiftView() {
		// 모바일 상품권 정보 갱신.
		String couponText = "";
		int selectedCouponCount = 0;

		// The count text appears only when a gift coupon amount is applied; two selected coupons
		// give "2" followed by the count suffix.
		if (orderInfo.getArrDauCoupon() == null || orderInfo.getArrDauCoupon().size() == 0) {
			couponText = getString(R.string.suffix_apply_coupon_none);
		} else {
			if (payInfo.getUserDauCouponAmt() > 0) {
				for (int i = 0; i < orderInfo.getArrDauCoupon().size(); i++) {
					ResponseOrderCouponInfo coupon2 = orderInfo.getArrDauCoupon().get(i);
					if (coupon2.isSelected()) {
						selectedCouponCount++;
					}
				}

				couponText = selectedCouponCount + getString(R.string.suffix_apply_coupon_cnt);
			} else {
				couponText = getString(R.string.no_select);
			}
		}

		mobileGiftText.setOnClickListener(this);
		mobileGiftText.setText(getString(R.string.title_mobile_gift) + " (" + couponText + ")");

		// The highlighted style and white arrow are used only while at least one coupon is
		// counted.
		if (selectedCouponCount == 0) {
			mobileGiftText.setBackgroundResource(R.drawable.bg_edit_text);
			mobileGiftText.setTextColor(getResources().getColor(R.color.colorTxtRegular));
			mobileGiftText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.menu_more, 0);
		} else {
			mobileGiftText.setBackgroundResource(R.drawable.bg_edit_text_primary_bg);
			mobileGiftText.setTextColor(getResources().getColor(R.color.colorBlack));
			mobileGiftText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.menu_more_white, 0);
		}
	}
	
	public final void updateMembershipCouponView() {
		// 보유쿠폰 정보 갱신.
		String couponText = "";
		String couponEventBanner = "";
		int selectedCouponCount = 0;

		if (orderInfo.getArrPaycoCoupon() == null || orderInfo.getArrPaycoCoupon().size() == 0) {
			couponText = getString(R.string.suffix_apply_coupon_none);
		} else {
			if (payInfo.getUserPaycoCouponAmt() > 0) {
				for (int i = 0; i < orderInfo.getArrPaycoCoupon().size(); i++) {
					ResponseOrderCouponInfo coupon2 = orderInfo.getArrPaycoCoupon().get(i);
					if (coupon2.isSelected()) selectedCouponCount++;
				}

				couponText = selectedCouponCount + getString(R.string.suffix_apply_coupon_cnt);
			} else {
				couponText = getString(R.string.no_select);

				// The pickup discount banner text is shown only for pickup orders with no
				// membership coupon applied, during the application's event period.
				if (!isDelivery && KyochonApplication.instance.isEventPeriod()) {
					couponEventBanner = "  [포장 3,000원 할인 쿠폰 보유]";
				}
			}
		}

		membershipCouponText.setOnClickListener(this);

		// 포장시 이벤트 배너문구 추가.
		SpannableString bannerStr_span =  new SpannableString(couponEventBanner);

		// The banner text is added after the closing parenthesis so it can be styled by its
		// position below.
		String membershipInfo = getString(R.string.title_membership_coupon) + " (" + couponText + ")" + bannerStr_span;
		String membershipBanner = bannerStr_span.toString();

		membershipCouponText.setText(membershipInfo);
		if (selectedCouponCount == 0) {
			membershipCouponText.setBackgroundResource(R.drawable.bg_edit_text);
			membershipCouponText.setTextColor(getResources().getColor(R.color.colorTxtRegular));
			membershipCouponText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.menu_more, 0);

			//포장시 이벤트 배너문구 추가.
			if (!membershipBanner.isEmpty()) {
				SpannableString bannerSpannableStr = new SpannableString(membershipCouponText.getText());
				// The banner span runs from where the banner starts to the end of the text, in the
				// accent color at 90% size.
				bannerSpannableStr.setSpan(new ForegroundColorSpan(getColor(R.color.colorAccent)), membershipInfo.indexOf(membershipBanner), membershipInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				bannerSpannableStr.setSpan(new RelativeSizeSpan(0.9f), membershipInfo.indexOf(membershipBanner), membershipInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				membershipCouponText.setText(bannerSpannableStr);
			}
		} else {
			membershipCouponText.setBackgroundResource(R.drawable.bg_edit_text_primary_bg);
			membershipCouponText.setTextColor(getResources().getColor(R.color.colorBlack));
			membershipCouponText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.menu_more_white, 0);
		}
	}

	public final void updateCashReceiptView() {
		long paycoCouponAmt = payInfo.getUserPaycoCouponAmt();
		// Total still to pay including delivery, computed the same way as in updateAmountViews.
		long totalPrice = payInfo.getOrderPrice() - (payInfo.getUserDauCouponAmt() + paycoCouponAmt) - payInfo.getUserPaycoPoint()
				+ (payInfo.getDeliveryFee() - (isDelivery ? payInfo.getDcDeliveryPrice() : 0));

		// 무통장 결제이거나 모바일 상품권 사용시 현금영수증 영역을 보인다.
		if (payWay == "bank" && totalPrice > 0 || payInfo.getUserDauCouponAmt() > 0) {
			// The receipt is switched on by default only when the area goes from hidden to shown;
			// hiding the area switches it off.
			if (cashReceiptLayout.getVisibility() == View.GONE) isCashReceipt = true;
			cashReceiptLayout.setVisibility(View.VISIBLE);
		} else {
			cashReceiptLayout.setVisibility(View.GONE);
			isCashReceipt = false;
		}

		if (isCashReceipt) {
			cashReceiptCheck.setImageResource(R.drawable.box_check);

			if (AppUtils.isEmpty2(receiptTel1.getText().toString())
					&& AppUtils.isEmpty2(receiptTel2.getText().toString())
					&& AppUtils.isEmpty2(receiptTel3.getText().toString())
					&& phoneParts != null && phoneParts.length >= 3) {
				// The receipt number is prefilled from the orderer's phone only when all three
				// fields are empty and phoneParts holds three parts.
				receiptTel1.setText(phoneParts[0]);
				receiptTel2.setText(phoneParts[1]);
				receiptTel3.setText(phoneParts[2]);
			}
		} else {
			cashReceiptCheck.setImageResource(R.drawable.box_defult);
		}
	}

	/**
	 * Adapter and data for the snapping card list. The list is filled by the registered pay reply,
	 * and each item's useY flag holds its selection.
	 */
	public PayCardAdapter registeredPayAdapter;
	public ArrayList<RequestKyochonPay> registeredPays = new ArrayList<>();
	/**
	 * The registered card chosen from the list; requestPayment needs it for the registered card
	 * method.
	 */
	public RequestKyochonPay selectedRegisteredPay = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_pay_new);

		KyochonApplication app = KyochonApplication.instance;
		// Both checks close the screen before any view is bound: delivery needs an address, and
		// every order needs a store with a name.
		isDelivery = app.pluginDeferred;
		address = app.address;

		if (isDelivery && address == null) {
			finish();
			return;
		}

		storeInfo = KyochonApplication.instance.storeInfo;

		if (storeInfo == null || storeInfo.getStoreName() == null) {
			finish();
			return;
		}
		
		menuListView = (ListView) findViewById(R.id.lv_order_pay_list);
		sameAsOrdererCheck = (ImageView) findViewById(R.id.iv_same_as_orderer);
		receiverNameEdit = (EditText) findViewById(R.id.et_rcv_nm);
		receiverTel1 = (EditText) findViewById(R.id.et_rcv_tel1);
		receiverTel2 = (EditText) findViewById(R.id.et_rcv_tel2);
		receiverTel3 = (EditText) findViewById(R.id.et_rcv_tel3);
		orderMemoEdit = (EditText) findViewById(R.id.et_order_memo);
		memoCountText = (TextView) findViewById(R.id.tv_txt_cnt);
		cookTimeText = (TextView) findViewById(R.id.tv_est_cook_time);
		estHourText = (TextView) findViewById(R.id.tv_est_hour);
		estMinText = (TextView) findViewById(R.id.tv_est_min);
		totalItemAmtText = (TextView) findViewById(R.id.tv_total_item_amt);
		mobileGiftText = (TextView) findViewById(R.id.tv_select_mobile_gift);
		membershipCouponText = (TextView) findViewById(R.id.tv_select_membership_coupon);
		totalCouponAmtText = (TextView) findViewById(R.id.tv_total_coupon_amt);
		pointCanUseText = (TextView) findViewById(R.id.tv_point_can_use);
		minPointText = (TextView) findViewById(R.id.tv_min_point_can_use);
		pointEdit = (EditText) findViewById(R.id.et_use_point_amt);
		finalProdAmtText = (TextView) findViewById(R.id.tv_final_prod_amt);
		finalCouponUseAmtText = (TextView) findViewById(R.id.tv_final_coupon_use_amt);
		finalAddPayAmtText = (TextView) findViewById(R.id.tv_final_add_pay_amt);
		finalPointUseAmtText = (TextView) findViewById(R.id.tv_final_point_use_amt);
		finalDeliveryAmtText = (TextView) findViewById(R.id.tv_final_delivery_amt);
		finalPayAmtText = (TextView) findViewById(R.id.tv_final_pay_amt);
		cashReceiptCheck = (ImageView) findViewById(R.id.iv_cash_receipt);
		receiptTel1 = (EditText) findViewById(R.id.et_receipt_tel1);
		receiptTel2 = (EditText) findViewById(R.id.et_receipt_tel2);
		receiptTel3 = (EditText) findViewById(R.id.et_receipt_tel3);

		deliveryInfoLayout = (LinearLayout) findViewById(R.id.ll_delivery_info2);
		cashReceiptLayout = (LinearLayout) findViewById(R.id.ll_cash_receipt);
		estTimeInfoLayout = (LinearLayout) findViewById(R.id.ll_est_time_info);


		registeredPayList = (RecyclerView) findViewById(R.id.rvKyochonPay);
		registeredPayAdapter = new PayCardAdapter(this, registeredPays, this);
		registeredPayList.setAdapter(registeredPayAdapter);


		registeredPayList.addItemDecoration(new SpaceItemDecoration(20));

		// PagerSnapHelper makes the list settle on one card at a time.
		new PagerSnapHelper().attachToRecyclerView(registeredPayList);

		registeredPayLayout = (LinearLayout) findViewById(R.id.llKyochonPay);
		registeredPayLayout.setOnClickListener(new OpenPayManageListener(this));


		payment1Layout = (LinearLayout) findViewById(R.id.layout_payment_1);
		payment2Layout = (LinearLayout) findViewById(R.id.layout_payment_2);
		payment1Divider = findViewById(R.id.v_layout_payment_1);

		paymentWayGroup = (RadioGroup) findViewById(R.id.rgPaymentWay);
		// Switching payment groups resets every method box, deselects registered cards and clears
		// payWay, then shows only the chosen group. Group 1 also shows its divider.
		paymentWayGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				payment1Layout.setVisibility(View.GONE);
				payment2Layout.setVisibility(View.GONE);
				payment1Divider.setVisibility(View.GONE);

				findViewById(R.id.ll_naver_pay_card).setBackgroundResource(R.drawable.bg_edit_text);
				findViewById(R.id.ll_naver_pay_point).setBackgroundResource(R.drawable.bg_edit_text);
				findViewById(R.id.ll_kakao_pay).setBackgroundResource(R.drawable.bg_edit_text);
				findViewById(R.id.ll_phone_pay).setBackgroundResource(R.drawable.bg_edit_text);
				findViewById(R.id.ll_payco_pay).setBackgroundResource(R.drawable.bg_edit_text);

				findViewById(R.id.ll_card_pre).setBackgroundResource(R.drawable.bg_edit_text);
				findViewById(R.id.ll_accnt_pre).setBackgroundResource(R.drawable.bg_edit_text);
				findViewById(R.id.ll_card).setBackgroundResource(R.drawable.bg_edit_text);
				findViewById(R.id.ll_cash).setBackgroundResource(R.drawable.bg_edit_text);

				clearPaymentSelection();

				payWay = "";
				switch (checkedId) {
					case R.id.rbPaymentWay1: {
						payment1Layout.setVisibility(View.VISIBLE);
						payment1Divider.setVisibility(View.VISIBLE);
						break;
					}
					case R.id.rbPaymentWay2: {
						payment2Layout.setVisibility(View.VISIBLE);
						break;
					}
				}
			}
		});
		
		// 매장정보 설정.
		((TextView)findViewById(R.id.tv_store_nm)).setText(storeInfo.getStoreName());
		((TextView)findViewById(R.id.tv_store_phone_no)).setText(storeInfo.getStorePhoneNo());
		
		memoCountText.setText("0/20" + getString(R.string.suffix_letter));
		
		LinearLayout listLayout = (LinearLayout) findViewById(R.id.ll_info_contents);
		AppUtils.showBulletPoints(this, listLayout, getString(R.string.info_contents_order_pay),
				R.color.colorTxtRegular);
		
		estHourText.setOnClickListener(this);
		estMinText.setOnClickListener(this);
		cashReceiptLayout.setOnClickListener(this);
		findViewById(R.id.iv_add_mobile_gift).setOnClickListener(this);
		findViewById(R.id.tv_now_order).setOnClickListener(this);
		findViewById(R.id.tv_set_est_time).setOnClickListener(this);
		findViewById(R.id.iv_point_all_use).setOnClickListener(this);
		
		findViewById(R.id.ll_naver_pay_card).setOnClickListener(this);
		findViewById(R.id.ll_naver_pay_point).setOnClickListener(this);
		findViewById(R.id.ll_kakao_pay).setOnClickListener(this);
		findViewById(R.id.ll_phone_pay).setOnClickListener(this);
		findViewById(R.id.ll_paycoin_pay).setOnClickListener(this);
		findViewById(R.id.ll_payco_pay).setOnClickListener(this);
		
		findViewById(R.id.ll_card_pre).setOnClickListener(this);
		findViewById(R.id.ll_accnt_pre).setOnClickListener(this);
		findViewById(R.id.ll_card).setOnClickListener(this);
		findViewById(R.id.ll_cash).setOnClickListener(this);
		
		findViewById(R.id.tv_go_pay).setOnClickListener(this);
		
		// The receiver row is clickable in both modes. Delivery adds the address line and the
		// delivery fee row; pickup shows the store address instead.
		if (isDelivery) {
			((TextView)findViewById(R.id.tv_addr)).setText(address.getAddr1() + " " + address.getAddr2());
			((TextView)findViewById(R.id.tv_title)).setText(getString(R.string.title_receiver_info));
			findViewById(R.id.ll_delivery_info1).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_store_addr).setVisibility(View.GONE);
			findViewById(R.id.ll_packing_info_tmp).setVisibility(View.GONE);
			deliveryInfoLayout.setOnClickListener(this);
			findViewById(R.id.ll_delivery_fee).setVisibility(View.VISIBLE);
		} else {
			TextView tv = (TextView)findViewById(R.id.tv_store_addr);
			tv.setText(storeInfo.getStoreAddress() + (AppUtils.isEmpty2(storeInfo.getStoreAddressDesc()) ? "" : " " + storeInfo.getStoreAddressDesc()));
			((TextView)findViewById(R.id.tv_title)).setText(getString(R.string.menu_packing));
			findViewById(R.id.ll_delivery_info1).setVisibility(View.GONE);
			tv.setVisibility(View.VISIBLE);
			findViewById(R.id.ll_packing_info_tmp).setVisibility(View.VISIBLE);
			deliveryInfoLayout.setOnClickListener(this);
			findViewById(R.id.ll_delivery_fee).setVisibility(View.GONE);
		}
		
		orderMemoEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the memo at 20 characters by dropping the last character. The deletion
				// calls this watcher again, so longer pasted text is trimmed until 20 remain.
				if (s.length() > 20) {
					s.delete(s.length() - 1, s.length());
				}
				
				memoCountText.setText(Integer.toString(s.toString().length()) + "/20" + getString(R.string.suffix_letter));
			}
		});
		
		initViews(this, true, getString(R.string.title_pay_info));
	}
	
	@Override
	public void onResume() {
		// Requests the active registered cards on every resume, so the card list is refreshed each
		// time the screen returns.
		super.onResume();
		Context requestContext = context;
		String memberNo = Prefs.getPaycoMemberNo();
		PayRequestData params = new PayRequestData(ApiType.Order.registeredPayConfig);
		params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
		params.putParam("memberNo", memberNo);
		params.putParam("type", "active");
		ApiTask.start(requestContext, params, this);
	}

	
	// method(s) for menu adapter
	public class OrderItemAdapter extends BaseAdapter implements View.OnClickListener {
		public LayoutInflater inflater;

		public OrderItemAdapter() {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Counts every row in cartInfos, including sold-out ones, which get a sold-out layout
		 * instead of the amount.
		 */
		public int getCount() {
			return cartInfos.size();
		}

		public Object getItem(int position) {
			return cartInfos.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.row_order_pay_list, parent, false);

				holder = new ViewHolder();
				holder.amountLayout = (LinearLayout) convertView.findViewById(R.id.ll_row_amt);
				holder.image = (ImageView) convertView.findViewById(R.id.iv_row_img);
				holder.name = (TextView) convertView.findViewById(R.id.tv_row_nm);
				holder.count = (TextView) convertView.findViewById(R.id.tv_row_cnt);
				holder.amount = (TextView) convertView.findViewById(R.id.tv_row_amt);
				holder.soldOutLayout = (LinearLayout) convertView.findViewById(R.id.ll_row_soldout);
				holder.changeButton = (ImageView) convertView.findViewById(R.id.iv_menu_change);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			CartInfo info = cartInfos.get(position);
			// The row position is stored on the change button; only sold-out rows get its click
			// listener.
			holder.changeButton.setTag(position);

			if (info.isSoldOut()) {
				holder.amountLayout.setVisibility(View.GONE);
				holder.soldOutLayout.setVisibility(View.VISIBLE);
				holder.changeButton.setOnClickListener(this);
			} else {
				holder.amountLayout.setVisibility(View.VISIBLE);
				holder.soldOutLayout.setVisibility(View.GONE);
			}

			Picasso imageLoader = Picasso.get();
			Objects.requireNonNull(Tracker.getInstance());
			// The image URL is the server base from ApiTask.serverUrl plus the item's image path.
			imageLoader.load(ApiTask.serverUrl("https://images.example") + info.getItemImgUrl()).into(holder.image);
			holder.name.setText(info.getItemNm());
			holder.count.setText(Long.toString(info.getItemCnt()));
			// The row amount is unit price × count, e.g. 18,000 × 2 = 36,000.
			holder.amount.setText(AppUtils.formatPrice(info.getItemAmt() * info.getItemCnt(), null));

			return convertView;
		}

		@Override
		public void onClick(View v) {
			// Tapping the button on any sold-out row removes every sold-out row from the cart, not
			// just the tapped one. It then reports them and returns to menu selection.
			int selectedPosition = Integer.parseInt(v.getTag().toString());

			// 품절 메뉴를 장바구니에서 삭제하고 메뉴 선택 화면으로 이동.
			ArrayList<CartInfo> removeList = new ArrayList<CartInfo>();
			for (int i = 0; i < cartInfos.size(); i++) {
				CartInfo checkInfo = cartInfos.get(i);
				if (checkInfo.isSoldOut()) {
					removeList.add(checkInfo);
					CartDatabase.getInstance(context).deleteItem(checkInfo.getItemId());
				}
			}

			if (removeList.size() > 0) {
				// The removed items are reported only when at least one was found.
				new OrderRequestBuilder().sendMenuAction(context, null, "203", removeList);
			}

			Intent intent = new Intent(OrderPayActivity.this, OrderMenuSelectActivity.class);
			startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

			OrderPayActivity.this.finish();
		}

		public class ViewHolder {
			public LinearLayout amountLayout;
			public LinearLayout soldOutLayout;
			public ImageView image;
			public ImageView changeButton;
			public TextView name;
			public TextView count;
			public TextView amount;
		}
	}
	
}
