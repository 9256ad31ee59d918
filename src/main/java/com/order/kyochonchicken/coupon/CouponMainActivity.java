/*
 * Shows the member's coupons (main tab 0, from the Payco coupon API) or mobile gifts (main tab 1,
 * from the main API), with a sub tab that picks held items (0) or used/expired history (1).
 * onReady builds a request from tabIndex, subTabIndex and pageNo and hands it to ApiTask, which
 * calls back onResult. onResult drops stale list results, replaces or extends the list, and calls
 * refreshView, which binds the adapter and picks which list or the empty view is shown. Scrolling
 * to the end of a list asks for the next page, and the gift row buttons send refresh and
 * unregister requests that also return through onResult.
 */
package com.order.kyochonchicken.coupon;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.info.UseInfoDetailActivity;
import com.order.kyochonchicken.model.CodeInfo;
import com.order.kyochonchicken.model.kyochon.ResponseMenuInfo;
import com.order.kyochonchicken.model.kyochon.ResponseMobileGift;
import com.order.kyochonchicken.model.kyochon.ResponseMobileGiftList;
import com.order.kyochonchicken.model.payco.ResponseCouponInfo;
import com.order.kyochonchicken.model.payco.ResponseCouponList;

import app.ads.MainDrawerActivity;
import app.net.http.ApiResponseParser;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.PayRequestData;
import app.net.http.PaycoResponseParser;
import app.prefs.AppUtils;
import app.prefs.Prefs;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponMainActivity extends MainDrawerActivity implements
        ListView.OnScrollListener, AdapterView.OnItemClickListener {

	/**
	 * Main tab position used when the intent carries no "tabIndex" extra.
	 */
	public static final int DEFAULT_INDEX = 0;

	/**
	 * 0 means the coupon list and 1 means the gift list; every request, result filter and row
	 * layout branches on it.
	 */
	public int tabIndex = DEFAULT_INDEX;
	/**
	 * 0 is the held/active sub tab; any other value means the used or history list.
	 */
	public int subTabIndex = 0;

	public TextView titleSuffixView;
	public TabLayout mainTabs, subTabs;

	public ListView couponListView, giftListView;
	public CouponListAdapter couponAdapter;
	public GiftListAdapter giftAdapter;

	public ArrayList<ResponseCouponInfo> coupons;
	public ArrayList<ResponseMobileGift> gifts;

	/**
	 * Set by onScroll when the last row is on screen; read once scrolling stops.
	 */
	public boolean atListEnd = false;
	/**
	 * Set when a next-page request is sent and cleared on every onResult, so one idle scroll
	 * cannot queue a second page while the first is pending.
	 */
	public boolean loadingMore = false;
	/**
	 * Total item count reported by the server for the current tab, reset to 0 before each page-1
	 * load; 0 makes refreshView show the empty view.
	 */
	public int totalCount;
	/**
	 * One-based page number sent with paged requests.
	 */
	public int pageNo = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coupon_main);

		final Intent intent = getIntent();
		// Both extras come from the launching intent; the tab listeners below overwrite them as
		// soon as a tab is selected.
		this.tabIndex = intent.getIntExtra("tabIndex", DEFAULT_INDEX);
		this.subTabIndex = intent.getIntExtra("subTabIndex", 0);

		this.titleSuffixView = (TextView) findViewById(R.id.tv_tab_title_suffix);
		this.mainTabs = (TabLayout) findViewById(R.id.tl_tab);
		this.subTabs = (TabLayout) findViewById(R.id.tl_sub_tab);
		this.couponListView = (ListView)findViewById(R.id.lv_coupon_list);
		this.giftListView = (ListView)findViewById(R.id.lv_gift_list);

		((TextView)findViewById(R.id.tv_member_nm)).setText(Prefs.getPaycoMemberNm());
		// Both buttons are routed to this activity's onClick, which branches on the view id.
		findViewById(R.id.iv_info).setOnClickListener(this);
		findViewById(R.id.iv_coupon_regist).setOnClickListener(this);
		setupTabs(mainTabs, getString(R.string.menu_membership_coupon), getString(R.string.title_mobile_gift));

		couponListView.setOnScrollListener(this);
		couponListView.setOnItemClickListener(this);
		giftListView.setOnScrollListener(this);
		giftListView.setOnItemClickListener(this);

		// Both lists start empty so the adapters and the scroll check never see null before the
		// first result.
		this.coupons = new ArrayList<ResponseCouponInfo>();
		this.gifts = new ArrayList<ResponseMobileGift>();

		// Fires when the user picks a main tab, and also for the programmatic selection made
		// further down in onCreate.
		TabLayout.OnTabSelectedListener mainTabListener = new TabLayout.OnTabSelectedListener() {

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				tabIndex = tab.getPosition();

				// The adapters read the outer coupons and gifts fields on every call, so fresh
				// lists here make the old tab's rows disappear on the next notify.
				coupons = new ArrayList<ResponseCouponInfo>();
				gifts = new ArrayList<ResponseMobileGift>();

				if(tabIndex == 0){
					titleSuffixView.setText(getString(R.string.suffix_coupon_state));
					subTabs.getTabAt(0).setText(getString(R.string.tab_title_coupon_has));
					((ImageView)findViewById(R.id.iv_coupon_regist)).setImageResource(R.drawable.btn_event_coupon_save);
					setNavTitle(getString(R.string.menu_membership_coupon));
				}
				else{
					titleSuffixView.setText(getString(R.string.suffix_gift_state));
					subTabs.getTabAt(0).setText(getString(R.string.tab_title_mobile_gift_has));
					((ImageView)findViewById(R.id.iv_coupon_regist)).setImageResource(R.drawable.btn_gift_card_save);
					setNavTitle(getString(R.string.title_mobile_gift));
				}

				// With sub tab 0 already current, paging is reset and the load starts here;
				// otherwise selecting sub tab 0 fires subTabListener, which resets paging and
				// loads, so only one request is sent.
				if(subTabIndex == 0){
					pageNo = 1;
					totalCount = 0;
					onReady();
				}else{
					subTabs.selectTab(subTabs.getTabAt(0), true);
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) { }

			@Override
			public void onTabReselected(TabLayout.Tab tab) { }
		};
		// register the listener only once
		mainTabs.addOnTabSelectedListener(mainTabListener);

		// Any sub tab change restarts paging at page 1 for the current main tab.
		TabLayout.OnTabSelectedListener subTabListener = new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				subTabIndex = tab.getPosition();
				pageNo = 1;
				totalCount = 0;

				onReady();
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) { }

			@Override
			public void onTabReselected(TabLayout.Tab tab) { }
		};
		subTabs.addOnTabSelectedListener(subTabListener);

		// Selecting tab 1 fires mainTabListener, which switches titles to the gift texts and
		// starts the gift load; for tab 0 no selection call is made here.
		if(this.tabIndex == 1){
			mainTabs.getTabAt(this.tabIndex).select();
		}

		initViews(this, true, this.tabIndex == 0 ? getString(R.string.menu_membership_coupon) : getString(R.string.title_mobile_gift));
	}

	@Override
	public void onReady() {
		// The dialog opened here is closed by refreshView or by the refresh and unregister
		// branches of onResult.
		prepareLoadingDialog(this.context);

		if(this.tabIndex == 0){
			// Coupons are fetched 10 per page; searchType ACTIVE for sub tab 0 and NONACTIVE
			// otherwise.
			PayRequestData params = new PayRequestData(ApiType.Payco.ALL_GET_COUPONLIST);
			params.putParam("companyCode", "YOUR_COMPANY_CODE");
			params.putParam("memberNo", Prefs.getPaycoMemberNo());
			params.putParam("perPage", 10);
			params.putParam("page",this.pageNo);
			params.putParam("searchType",(this.subTabIndex == 0) ? "ACTIVE" : "NONACTIVE");
			ApiTask.start(this.context, params, this);
		}
		else{
			// The held gift list is requested without paging parameters; only the history list
			// sends perPage and page.
			ApiType api = (this.subTabIndex == 0) ? ApiType.Main.MOBILE_GIFT_LIST : ApiType.Main.MOBILE_GIFT_HIST_LIST;
			PayRequestData params = new PayRequestData(api);
			// A member who is not logged in is sent with an empty member number.
			params.putParam("memberNo", (Prefs.isLoggedIn()) ? Prefs.getPaycoMemberNo() : "");
			if(subTabIndex != 0){
				params.putParam("perPage", 10);
				params.putParam("page",this.pageNo);
			}
			ApiTask.start(this.context, params, this);
		}
	}

	/**
	 * Called after each list result: binds the adapter for the current tab, then picks which view
	 * is visible from totalCount.
	 */
	public final void refreshView() {
		dismissLoading();

		// With canExit cleared, each later onResume reloads page 1.
		if (canExit) {
			canExit = false;
		}

		if(this.tabIndex == 0) {
			// An adapter is made once per tab and attached on first use; later results only notify
			// it.
			if (couponAdapter == null) {
				couponAdapter = new CouponListAdapter();
				couponListView.setAdapter(couponAdapter);
			}
			else{
				couponAdapter.notifyDataSetChanged();
			}
		}else{
			if (giftAdapter == null) {
				giftAdapter = new GiftListAdapter();
				giftListView.setAdapter(giftAdapter);
			} else {
				giftAdapter.notifyDataSetChanged();
			}
		}

		// Example: a page-1 coupon result with total 0 leaves totalCount at the 0 set before the
		// load, so both lists hide and the empty view shows.
		if(totalCount == 0){
			couponListView.setVisibility(View.GONE);
			giftListView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}else{
			emptyView.setVisibility(View.GONE);
			if(this.tabIndex == 0) {
				couponListView.setVisibility(View.VISIBLE);
				giftListView.setVisibility(View.GONE);
			}else{
				couponListView.setVisibility(View.GONE);
				giftListView.setVisibility(View.VISIBLE);
			}
		}
	}



	@Override
	public void onResult(PayRequestData data) {
		super.onResult(data);

			// Cleared for every response type, including refresh and unregister, so a failed page
			// request does not block later scroll loads.
			this.loadingMore = false;

		// A list result for a tab other than the selected one is dropped, since pageNo and
		// totalCount now belong to the selected tab.
		if((data.header == ApiType.Payco.ALL_GET_COUPONLIST && this.tabIndex != 0)
				|| (data.header == ApiType.Main.MOBILE_GIFT_LIST && (this.tabIndex != 1 || this.subTabIndex != 0))
				|| (data.header == ApiType.Main.MOBILE_GIFT_HIST_LIST && (this.tabIndex != 1 || this.subTabIndex != 1))){
			return;
		}

		// Page 1 replaces the coupon list and later pages append. Example: total 23 with 10 per
		// page gives 10, then 20, then 23 rows, after which onScrollStateChanged sees 23 > 23 as
		// false and stops paging.
		if(data.header == ApiType.Payco.ALL_GET_COUPONLIST){
			PaycoResponseParser parser = new PaycoResponseParser();
			JSONObject json =  parser.extractResult(this.context, data);
			ResponseCouponList couponList = (json != null) ? new ResponseCouponList(json) : null;
			// A result with a total of 0 leaves totalCount and coupons as they were.
			if(couponList != null && couponList.getTotalCouponCount() > 0){
				this.totalCount = couponList.getTotalCouponCount();

				if(this.pageNo == 1){
					this.coupons = couponList.getArrCoupon();
				}else{
					this.coupons.addAll(couponList.getArrCoupon());
				}
			}
			else if(json == null && this.pageNo > 1){
				// A later page that did not load is asked for again on the next scroll.
				this.pageNo--;
			}

			refreshView();
		}
		else if(data.header == ApiType.Main.MOBILE_GIFT_LIST
				|| data.header == ApiType.Main.MOBILE_GIFT_HIST_LIST){
			ApiResponseParser parser = new ApiResponseParser();
			Object resObj = parser.parseResponse(data);
			// The parsed object is cast to JSONObject, so a non-null response must be a JSON
			// object.
			ResponseMobileGiftList giftList = (resObj != null) ? new ResponseMobileGiftList((JSONObject)resObj) : null;

			// Same replace-or-append rule as coupons, driven by getTotalCnt.
			if (giftList != null && giftList.getTotalCnt() > 0) {
				this.totalCount = giftList.getTotalCnt();

				if(this.pageNo == 1){
					this.gifts = giftList.getArrGift();
				}else{
					this.gifts.addAll(giftList.getArrGift());
				}

			}
			else if(resObj == null && this.pageNo > 1){
				this.pageNo--;
			}

			refreshView();
		}
		else if(data.header == ApiType.Main.MOBILE_GIFT_REFRESH) {
			dismissLoading();
			ApiResponseParser parser = new ApiResponseParser();

			final Context ctx = this.context;
			Object object = parser.parseResponse(data);
			CodeInfo info = new CodeInfo();
			try {
				// No parsed response becomes an "error" entry whose text is payId, or the system
				// error string when payId is empty.
				if(object == null){
					info.setCode("error");
					info.setName(AppUtils.isEmpty2(data.payId) ? ctx.getString(R.string.info_system_error) : data.payId);
				}
				else {
					JSONObject json = (JSONObject)object;
					// Otherwise the server's kind and message fields fill the code and text shown
					// in the dialog.
					info.setCode(json.getString("kind"));
					info.setName(json.getString("message"));
				}
			} catch (JSONException e) {
				e.getMessage();
			}

			// "nochange" and "error" only show the message; any other kind shows it with a confirm
			// action that reloads page 1.
			if("nochange".equalsIgnoreCase(info.getCode()) || "error".equalsIgnoreCase(info.getCode())){
				AppUtils.createMessageDialog(this.context, info.getName()).show();
			}else{
				AppUtils.createMessageDialogWithListener(this.context, info.getName(), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						pageNo = 1;
						totalCount = 0;
						onReady();
					}
				}).show();
			}
		}
		else if(data.header == ApiType.Main.MOBILE_GIFT_UNREGIST) {
			dismissLoading();
			ApiResponseParser parser = new ApiResponseParser();
			parser.parseResponse(data);

			String resultMsg = data.payId;
			// posCode "0" blanks the message. That is the only path to the completion dialog,
			// which reloads page 1 on confirm. Any other posCode shows payId, or the system error
			// string when payId is empty, as an error.
			if("0".equals(data.posCode)){
				resultMsg = "";
			}else if(AppUtils.isEmpty2(resultMsg)){
				resultMsg = getString(R.string.info_system_error);
			}
			if(AppUtils.isEmpty2(resultMsg)){
				// resultMsg is empty on this path, so the dialog always shows the completion text.
				AppUtils.createMessageDialogWithListener(this.context,
						AppUtils.isEmpty2(resultMsg) ? getString(R.string.info_completed_regist_coupon_cancel) : resultMsg,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								pageNo = 1;
								totalCount = 0;
								onReady();
							}
						}).show();
			}else{
				AppUtils.createMessageDialog(this.context, resultMsg).show();
			}
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		// The info screen gets "coupon" or "daou" as its useInfoCode, by main tab.
		if(id == R.id.iv_info){
			Intent intent = new Intent(this, UseInfoDetailActivity.class);
			if(this.tabIndex == 0) {
				intent.putExtra("useInfoCode", "coupon");
			}else{
				intent.putExtra("useInfoCode", "daou");
			}
			startActivity(intent);
		}
		else if(id == R.id.iv_coupon_regist){
			Intent intent = new Intent(this, CouponGiftRegistActivity.class);
			// registType 1 registers a coupon and 2 a gift, by main tab.
			intent.putExtra("registType", (this.tabIndex == 0) ? 1 : 2);
			startActivity(intent);
		}
		else{
			// Any other id goes to the drawer activity's click handling.
			super.onClick(v);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: first visible row 15, 5 visible, 20 rows gives 20 >= 20, so the end is reached;
		// an empty list never counts as the end.
		atListEnd = totalItemCount > 0
				&& (firstVisibleItem + visibleItemCount >= totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Paging is decided only once scrolling stops, not on every scroll frame.
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			return;
		}
		// The next page is asked for only while the server total exceeds the loaded rows, the last
		// row is visible and no page request is pending.
		if ((this.tabIndex == 0) && (this.totalCount > this.coupons.size())
				&& atListEnd && !loadingMore) {
			loadingMore = true;
			pageNo++;
			onReady();
		}
		else if ((this.tabIndex == 1) && (this.totalCount > this.gifts.size())
				&& this.atListEnd && !loadingMore) {
			loadingMore = true;
			pageNo++;
			onReady();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the list for the current tab, which is the list bound to the clicked
		// ListView.
		if(this.tabIndex == 0) {
			final ResponseCouponInfo info = coupons.get(position);

			Intent intent = new Intent(this, CouponDetailActivity.class);
			intent.putExtra("couponId",info.getCouponId());
			intent.putExtra("couponNo",info.getCouponNo());
			startActivity(intent);
		}
		else{
			final ResponseMobileGift giftInfo = gifts.get(position);
			// Only channel "S" gifts open the detail screen, with the gift serialized into a
			// bundle and the sub tab passed along; other channels show an external-gift message
			// chosen by sub tab.
			if("S".equals(giftInfo.getGiftChannel())){
					Intent intent = new Intent(this, MobileGiftDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("giftInfo", giftInfo);
					intent.putExtra("keyBundle",bundle);
					intent.putExtra("curTabIndex", this.subTabIndex);
					startActivity(intent);

			}else{
				if(this.subTabIndex == 0){
					AppUtils.createMessageDialog(context, getString(R.string.info_this_is_external_gift)).show();
				}else{
					AppUtils.createMessageDialog(context, getString(R.string.info_this_is_external_used_gift)).show();
				}
			}

		}

	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads page 1 each time the screen returns, unless canExit is set; refreshView clears
		// it after the first result.
		if(!canExit){
			this.pageNo = 1;
			this.totalCount = 0;
			onReady();
		}
	}

	/**
	 * Binds coupons from the outer coupons field, so a reassigned list shows after
	 * notifyDataSetChanged.
	 */
	public class CouponListAdapter extends BaseAdapter {

		public LayoutInflater inflater;

		public CouponListAdapter() {
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return coupons.size();
		}

		@Override
		public Object getItem(int position) {
			return coupons.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycled rows keep the previous coupon's state, so each branch below sets every
		 * background, icon and visibility it uses.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			CouponRowHolder rowHolder = null;

			// New rows are inflated once and their child views cached in a CouponRowHolder tag;
			// recycled rows reuse that holder.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.row_coupon_list,
						parent, false);

				rowHolder = new CouponRowHolder();
				rowHolder.centerLayout = (LinearLayout)convertView.findViewById(R.id.ll_center);
				rowHolder.leftView = convertView.findViewById(R.id.v_left);
				rowHolder.rightView = convertView.findViewById(R.id.v_right);
				rowHolder.titleView = (TextView) convertView.findViewById(R.id.tv_row_title);
				rowHolder.conditionView = (TextView) convertView.findViewById(R.id.tv_row_condition);
				rowHolder.periodView = (TextView) convertView.findViewById(R.id.tv_row_period);
				rowHolder.stateView = (ImageView) convertView.findViewById(R.id.iv_row_state);
				convertView.setTag(rowHolder);

			} else {
				rowHolder = ((CouponRowHolder) convertView.getTag());
			}


			final ResponseCouponInfo info = coupons.get(position);
			rowHolder.titleView.setText(info.getCouponName());


			// Builds the order condition from the product and amount flags, joined with a space
			// when both are "Y".
			String discount = "";
			if ("Y".equals(info.getConditionProductYn())) {
				discount += context.getString(R.string.txt_coupon_condition_product);
			}
			if ("Y".equals(info.getConditionAmountYn())) {
				discount += (AppUtils.isEmpty2(discount) ? "" : " ")
						+ getString(R.string.txt_coupon_condition_amount)
						+ " " + getString(R.string.suffix_up);
			}

			// INVISIBLE keeps the row height when there is no condition; otherwise the text gets
			// the "when ordering" suffix.
			if(discount.length() == 0){
				rowHolder.conditionView.setVisibility(View.INVISIBLE);
			}else{
				rowHolder.conditionView.setText(discount + " " + context.getString(R.string.txt_when_order));
				rowHolder.conditionView.setVisibility(View.VISIBLE);
			}

			// The first 8 characters of each date are read as yyyyMMdd, so a non-empty date
			// shorter than 8 characters throws; a missing start date leaves only the " ~ end"
			// part.
			String period = "";
			if(!AppUtils.isEmpty2(info.getValidStartDate()))
				period += AppUtils.formatDateString(info.getValidStartDate().substring(0, 8),"yyyyMMdd", "yyyy년 M월 d일");
			if(!AppUtils.isEmpty2(info.getValidEndDate()))
				period += " ~ "
							+ AppUtils.formatDateString(info.getValidEndDate().substring(0, 8),"yyyyMMdd", "yyyy년 M월 d일");
			rowHolder.periodView.setText(period);

			// Held coupons: a hot flag wins over a new flag, and each picks its own icon and
			// background set; plain coupons hide the icon.
			if(subTabIndex == 0){
				if("Y".equals(info.getCouponHot())) {
					rowHolder.stateView.setVisibility(View.VISIBLE);
					rowHolder.stateView.setImageResource(R.drawable.icon_coupon_hot);
					rowHolder.leftView.setBackgroundResource(R.drawable.n_coupon_left);
					rowHolder.centerLayout.setBackgroundResource(R.drawable.n_coupon_center);
					rowHolder.rightView.setBackgroundResource(R.drawable.n_coupon_right);
				}
				else if("Y".equals(info.getCouponNew())) {
					rowHolder.stateView.setVisibility(View.VISIBLE);
					rowHolder.stateView.setImageResource(R.drawable.icon_coupon_new);
					rowHolder.leftView.setBackgroundResource(R.drawable.nn_coupon_left);
					rowHolder.centerLayout.setBackgroundResource(R.drawable.nn_coupon_center);
					rowHolder.rightView.setBackgroundResource(R.drawable.nn_coupon_right);
				}
				else{
					rowHolder.stateView.setVisibility(View.GONE);
					rowHolder.leftView.setBackgroundResource(R.drawable.coupon_left);
					rowHolder.centerLayout.setBackgroundResource(R.drawable.coupon_center);
					rowHolder.rightView.setBackgroundResource(R.drawable.coupon_right);
				}

				rowHolder.titleView.setTextColor(getResources().getColor(R.color.colorBlack));
			}else{

				rowHolder.leftView.setBackgroundResource(R.drawable.coupon_left);
				rowHolder.centerLayout.setBackgroundResource(R.drawable.coupon_center);
				rowHolder.rightView.setBackgroundResource(R.drawable.coupon_right);

				// History coupons: gifted or used shows the used-up icon, otherwise expired shows
				// the period-ended icon, and anything else shows the used-up icon too.
				if("Y".equalsIgnoreCase(info.getCouponGiftYn())
					|| "Y".equalsIgnoreCase(info.getCouponUseYn())){
					rowHolder.stateView.setImageResource(R.drawable.icon_coupon_use_end);
				}else{
					if("Y".equalsIgnoreCase(info.getCouponExpiredYn())){
						rowHolder.stateView.setImageResource(R.drawable.icon_coupon_period_end);
					}else{
						rowHolder.stateView.setImageResource(R.drawable.icon_coupon_use_end);
					}
				}
				rowHolder.titleView.setTextColor(getResources().getColor(R.color.colorTxtBlur));
				rowHolder.stateView.setVisibility(View.VISIBLE);
			}

			return convertView;
		}

		/**
		 * Cached child views of one coupon row, stored as the row's tag.
		 */
		public class CouponRowHolder {
			public LinearLayout centerLayout;
			public View leftView, rightView;
			public TextView titleView;
			public TextView conditionView;
			public TextView periodView;
			public ImageView stateView;
		}
	}

	/**
	 * Binds gifts from the outer gifts field, and wires the cart, delete and refresh buttons of
	 * each row back to this activity.
	 */
	public class GiftListAdapter extends BaseAdapter {

		public LayoutInflater inflater;

		public GiftListAdapter() {
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return gifts.size();
		}

		@Override
		public Object getItem(int position) {
			return gifts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			GiftRowHolder rowHolder = null;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.row_mobile_gift_list,
						parent, false);

				rowHolder = new GiftRowHolder();
				LinearLayout periodLayout = (LinearLayout)convertView.findViewById(R.id.ll_period);
				rowHolder.titleView = (TextView) convertView.findViewById(R.id.tv_row_title);
				rowHolder.amountView = (TextView) convertView.findViewById(R.id.tv_row_amt);
				rowHolder.amountSuffixView = (TextView) convertView.findViewById(R.id.tv_row_amt_suffix);
				rowHolder.periodView = (TextView) convertView.findViewById(R.id.tv_row_period);
				rowHolder.ddayView = (TextView) convertView.findViewById(R.id.tv_row_dday);
				rowHolder.imageView = (ImageView) convertView.findViewById(R.id.iv_row_img);
				rowHolder.cartButton = (ImageView) convertView.findViewById(R.id.iv_row_cart);
				rowHolder.refreshButton = (ImageView) convertView.findViewById(R.id.iv_row_refresh_coupon);
				rowHolder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_row_del);
				rowHolder.stateView = (ImageView) convertView.findViewById(R.id.iv_row_state);

				convertView.setTag(rowHolder);
			} else {
				rowHolder = ((GiftRowHolder) convertView.getTag());
			}

			// The position is stored on each button at every bind, so a recycled row's listener
			// reads the gift it now shows rather than the one it was made for.
			rowHolder.cartButton.setTag(position);
			rowHolder.refreshButton.setTag(position);
			rowHolder.deleteButton.setTag(position);

			final ResponseMobileGift info = gifts.get(position);

			rowHolder.titleView.setText(info.getGiftNm());
			rowHolder.amountView.setText(AppUtils.formatPrice(info.getAmt(),null));

			if(subTabIndex == 0){
				rowHolder.imageView.setColorFilter(null);

				rowHolder.titleView.setTextColor(getResources().getColor(R.color.colorBlack));
				rowHolder.amountView.setTextColor(getResources().getColor(R.color.colorBlack));
				rowHolder.amountSuffixView.setTextColor(getResources().getColor(R.color.colorBlack));

				// A D-day count is shown only for channel "S" gifts that are not expired and have
				// an end date, as whole days from now to that date.
				if("S".equalsIgnoreCase(info.getGiftChannel())
					&& !info.isExpired()
					&& !AppUtils.isEmpty2(info.getValidEndDt())) {
					long diff = AppUtils.getTimeDifference(new Date(), AppUtils.parseDate(info.getValidEndDt(),"yyyy-MM-dd"),'D');
					rowHolder.ddayView.setText("D-"+diff);
					rowHolder.ddayView.setVisibility(View.VISIBLE);
				}else{
					rowHolder.ddayView.setVisibility(View.GONE);
				}

				if(info.isExpired()){
					rowHolder.cartButton.setVisibility(View.GONE);
					rowHolder.stateView.setImageResource(R.drawable.icon_coupon_period_end);
					rowHolder.stateView.setVisibility(View.VISIBLE);
				}else{
					rowHolder.cartButton.setVisibility(View.VISIBLE);
					rowHolder.cartButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Reads the position from the tag set at bind time.
							final int position = Integer.parseInt(v.getTag().toString());

							// A one-item cart holding the gift's menu is handed to
							// verifyAlcoholOrder.
							ArrayList<ResponseMenuInfo> cartList = new ArrayList<ResponseMenuInfo>(){
								{
									add(gifts.get(position).getMenuInfo());
								}
							};
							verifyAlcoholOrder(cartList);
						}
					});

					rowHolder.stateView.setVisibility(View.GONE);
				}

				rowHolder.refreshButton.setVisibility(View.GONE);
				rowHolder.deleteButton.setVisibility(View.VISIBLE);

				rowHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final int position = Integer.parseInt(v.getTag().toString());

						// Confirming sends MOBILE_GIFT_UNREGIST for this gift's number; the reply
						// is handled in onResult.
						AppUtils.createAlertDialog(context, null,
								getString(R.string.info_confirm_regist_coupon_cancel),
								 getString(R.string.btn_cancel), null,
								 getString(R.string.btn_confirm), new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												prepareLoadingDialog(context);

												PayRequestData params = new PayRequestData(ApiType.Main.MOBILE_GIFT_UNREGIST);
												params.putParam("memberNo", (Prefs.isLoggedIn()) ? Prefs.getPaycoMemberNo() : "");
												params.putParam("noCpn", gifts.get(position).getGiftNo());

												ApiTask.start(context, params, CouponMainActivity.this);
											}
										}).show();
					}
				});
			}else{
				// A saturation of 0 draws the history gift image in grey.
				ColorMatrix matrix = new ColorMatrix();
				matrix.setSaturation(0); //Remove colour
				ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);

				rowHolder.imageView.setColorFilter(filter);

				rowHolder.titleView.setTextColor(getResources().getColor(R.color.colorTxtBlur));
				rowHolder.amountView.setTextColor(getResources().getColor(R.color.colorTxtBlur));
				rowHolder.amountSuffixView.setTextColor(getResources().getColor(R.color.colorTxtBlur));

				// Expired wins over used for the state icon; a gift that is neither shows no icon.
				if(info.isExpired()){
					rowHolder.stateView.setImageResource(R.drawable.icon_coupon_period_end);
				}else{
					if(info.isUsed()){
						rowHolder.stateView.setImageResource(R.drawable.icon_coupon_use_end);
					}else{
						rowHolder.stateView.setImageDrawable(null);
					}
				}
				rowHolder.ddayView.setVisibility(View.GONE);
				rowHolder.cartButton.setVisibility(View.GONE);
				rowHolder.stateView.setVisibility(View.VISIBLE);

				rowHolder.refreshButton.setVisibility(View.VISIBLE);
				rowHolder.deleteButton.setVisibility(View.GONE);

				rowHolder.refreshButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final int position = Integer.parseInt(v.getTag().toString());
						
						prepareLoadingDialog(context);

						// Asks the server to refresh this gift's state; onResult shows the reply
						// and reloads on confirm.
						PayRequestData params = new PayRequestData(ApiType.Main.MOBILE_GIFT_REFRESH);
						params.putParam("memberNo", (Prefs.isLoggedIn()) ? Prefs.getPaycoMemberNo() : "");
						params.putParam("noCpn", gifts.get(position).getGiftNo());

						ApiTask.start(context, params, CouponMainActivity.this);
					}
				});
			}

			if(!AppUtils.isEmpty2((info.getImgUrl()))){
				// The image path is appended to the server base URL and fitted to 95 by 80 dp with
				// a center crop.
				RequestCreator imageRequest = Picasso.get().load(ApiTask.serverUrl("https://apphub.example") + info.getImgUrl());
				final int imgWidth = AppUtils.dpToPx(context, 95.0f);
				final int imgHeight = AppUtils.dpToPx(context, 80.0f);
				imageRequest.resize(imgWidth, imgHeight);
				imageRequest.centerCrop();
				imageRequest.into(rowHolder.imageView);
			}
			else {
				// Cancelling stops a pending load started for the recycled row's earlier gift from
				// filling this row later.
				Picasso.get().cancelRequest(rowHolder.imageView);
				rowHolder.imageView.setImageDrawable(null);
			}

			// External-channel gifts show a fixed label instead of an end date.
			if(info.isOtherChannel()){
				rowHolder.periodView.setText(getString(R.string.btn_external_coupon));
			}
			else {
				if (!AppUtils.isEmpty2(info.getValidEndDt()))
					rowHolder.periodView.setText(AppUtils.formatDateString(info.getValidEndDt(), "yyyy-MM-dd", "yyyy년 M월 d일까지"));
			}

			return convertView;
		}

		/**
		 * Cached child views of one gift row, stored as the row's tag.
		 */
		public class GiftRowHolder {
			public TextView titleView;
			public TextView amountView;
			public TextView amountSuffixView;
			public TextView periodView;
			public TextView ddayView;
			public ImageView imageView;
			public ImageView cartButton;
			public ImageView refreshButton;
			public ImageView stateView;
			public ImageView deleteButton;
		}
	}


}
