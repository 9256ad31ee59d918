/*
 * Shows a stamp card screen with two tabs: tab 0 shows notice text for the held stamp, and the
 * other tab shows a paged history list. requestData picks a request by tabIndex. onResult
 * dispatches on the response header, and a hold-list reply leads to a second request for expiry
 * info. Each result path ends in updateContent, which rebuilds the header and stamp grid only
 * while canExit is set, then fills the current tab. The scroll callbacks share page, totalCount,
 * atListEnd and loadingMore with onResult to append further history pages.
 */
package com.order.kyochonchicken.stamp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.tabs.TabLayout;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.base.KyochonApplication;
import com.order.kyochonchicken.coupon.CouponMainActivity;
import com.order.kyochonchicken.model.payco.ResponseHoldList;
import com.order.kyochonchicken.model.payco.ResponseStampExpiryList;
import com.order.kyochonchicken.model.payco.ResponseStampHold;
import com.order.kyochonchicken.model.payco.ResponseStampTrade;
import com.order.kyochonchicken.model.payco.ResponseStampTradeList;
import com.order.kyochonchicken.ui.CustomTextView;

import app.ads.MainDrawerActivity;
import app.analytics.Tracker;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.PayRequestData;
import app.net.http.PaycoAccountRequests;
import app.net.http.PaycoResponseParser;
import app.stamp.StampClickListener;
import app.prefs.AppUtils;
import app.prefs.Prefs;

import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import org.json.JSONObject;

/** 스탬프 메인 */
public class StampMainActivity extends MainDrawerActivity implements AbsListView.OnScrollListener,TabLayout.OnTabSelectedListener
{
	/* LAYOUTS */
	public TabLayout tabLayout;
	public RelativeLayout topLayout;
	public LinearLayout stampPanLayout;										// 도장 모음판
	public LinearLayout noticeLayout;											// 일반 텍스트 (공지사항)
	public ListView listView;

	public TextView stampNameView;
	public TextView stampCountView;
	public TextView stampTotalCountView;
	public TextView stampGoalCountView;
	public TextView stampGoalNameView;
	public TextView dataBox;

	/* DATA */
	public ResponseStampHold hold;												// 홀드 정보
	public ArrayList<ResponseStampExpiryList.StampingInfo> stampingInfos;		// 적립 정보
	public ArrayList<ResponseStampTrade> trades;								// 적립 이력

	public StampHistoryAdapter adapter;
	/**
	 * Selected tab position: 0 shows the notice layout and sends the hold-list request; any other
	 * value shows the history list and requests history.
	 */
	public int tabIndex;

	public int totalCount;														// 전체 뭉치 수 (페이징에 사용)
	/**
	 * History page, 1-based: reset to 1 by requestData and onTabSelected, raised by the scroll
	 * loader, and lowered again when a later page fails to parse.
	 */
	public int page = 1;
	/**
	 * Set by onScroll whenever the last row is on screen; read only when scrolling stops.
	 */
	public boolean atListEnd = false;
	/**
	 * Blocks a second page request while one is pending; every onResult clears it.
	 */
	public boolean loadingMore = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stamp_main);

		// Obtain items from intent
		Intent intent = getIntent();
		// Defaults to 0, so the notice tab is used when the caller passes no extra.
		tabIndex = intent.getIntExtra("tabIndex",0);

		tabLayout = findViewById(R.id.tl_tab);
		topLayout = findViewById(R.id.ll_top);
		stampPanLayout = findViewById(R.id.ll_stamp_pan);
		noticeLayout = findViewById(R.id.ll_notice);
		listView = findViewById(R.id.lv_list);
		
		stampNameView = findViewById(R.id.tv_stamp_nm);
		stampCountView = findViewById(R.id.tv_stamp_cnt);
		stampTotalCountView = findViewById(R.id.tv_stamp_total_cnt);
		stampGoalCountView = findViewById(R.id.tv_stamp_goal_cnt);
		stampGoalNameView = findViewById(R.id.tv_stamp_goal_nm);

		listView.setOnScrollListener(this);
		// The refresh button is handled in onClick below, and all other ids go to the superclass.
		findViewById(R.id.iv_refresh).setOnClickListener(this);

		// Set up widgets
		setupTabs(tabLayout,getString(R.string.title_stamp_notice),getString(R.string.title_stamp_history));
		// Register this activity as a tab selection listener only once
		tabLayout.addOnTabSelectedListener(this);
		Objects.requireNonNull(KyochonApplication.instance);
		updateTabVisibility();

		initViews(this,true,getString(R.string.title_stamp));
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// A request is sent only when the flag is clear, which happens once updateContent has
		// consumed it; setting it first makes the coming updateContent rebuild the header as well.
		if(!canExit)
		{
			canExit = true;
			requestData();
		}
	}
	
	@Override
	public void onReady() {
		// Unlike onResume, this requests without checking canExit.
		requestData();
	}

	/* TAB LAYOUTS */

	@Override public void onTabUnselected(TabLayout.Tab tab) {}
	@Override public void onTabReselected(TabLayout.Tab tab) {}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		tabIndex = tab.getPosition();
		// Resetting the paging state keeps the scroll loader idle until the new tab's first reply
		// sets totalCount again.
		page = 1;
		totalCount = 0;
		Objects.requireNonNull(KyochonApplication.instance);
		updateTabVisibility();
		requestData();
	}

	public int lastTab = -1;

	public final void updateTabVisibility()
	{
		if(tabIndex == 0)
		{
			noticeLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		else
		{
			noticeLayout.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view)
	{
		// Refresh sets canExit before requesting, so the next updateContent rebuilds the header
		// and stamp grid, not just the tab content.
		if (view.getId() == R.id.iv_refresh) {
			// Trigger request
			canExit = true;
			requestData();
		}
		else
		{
			super.onClick(view);
		}
	}

	/* REQUEST & RESPONSE */

	public final void requestData()
	{
		// Show loading
		prepareLoadingDialog(context);

		// Request data, again from the first page
		page = 1;
		// Tab 0 asks for the first 10 held stamps, with endYmd as today in yyyyMMdd and startYmd
		// derived from today through addToDate with -1 and 'Y'.
		if (tabIndex == 0) {
			Date date = new Date();
			PayRequestData params = new PayRequestData(ApiType.ApiResultCode.STAMP_HOLD_LIST);
			Objects.requireNonNull(Tracker.getInstance());
			params.putParam("companyCode", "YOUR_COMPANY_CODE");
			params.putParam("memberNo", Prefs.getPaycoMemberNo());
			params.putParam("perPage", 10);
			params.putParam("page", page);
			params.putParam("endYmd", AppUtils.formatDate(date, "yyyyMMdd"));
			params.putParam("startYmd", AppUtils.formatDate(AppUtils.addToDate(date, -1, 'Y'), "yyyyMMdd"));
			ApiTask.start(this, params, this);
		} else {
			// Other tabs ask for history page 1 through requestAnnualAccounts.
			new PaycoAccountRequests().requestAnnualAccounts(this, this, page);
		}
	}

	@Override
	public void onResult(PayRequestData requestData) {
		super.onResult(requestData);
		
		// Stop loadMore
		loadingMore = false;
		JSONObject body;
		ResponseHoldList responseHoldList = null;
		ResponseStampExpiryList responseStampExpiryList = null;
		ResponseStampTradeList responseStampTradeList = null;


		// Only the first held stamp is used. If there is one, the expiry request follows and
		// updateContent waits for its reply. If there are none, hold keeps its previous value and
		// the screen updates at once.
		if(requestData.header == ApiType.ApiResultCode.STAMP_HOLD_LIST)
		{
			// Parse result data
			body = new PaycoResponseParser().extractResult(context,requestData);

			if(body != null)
				responseHoldList = new ResponseHoldList(body);

			if(responseHoldList != null && responseHoldList.getTotalCount() > 0 && !responseHoldList.getArrStamp().isEmpty())
			{
				hold = responseHoldList.getArrStamp().get(0);
				PayRequestData params = new PayRequestData(ApiType.ApiResultCode.STAMP_EXPIRY_LIST);
				Objects.requireNonNull(Tracker.getInstance());
				params.putParam("companyCode", "YOUR_COMPANY_CODE");
				params.putParam("memberNo", Prefs.getPaycoMemberNo());
				params.putParam("stampId", hold.getStampId());
				params.putParam("expiryDay", 10);
				ApiTask.start(context, params, this);
			}
			else
				updateContent();
		}
		else if(requestData.header == ApiType.ApiResultCode.STAMP_EXPIRY_LIST)
		{
			// Parse result data
			body = new PaycoResponseParser().extractResult(context,requestData);

			// Obtain data sets
			if(body != null)
				responseStampExpiryList = new ResponseStampExpiryList(body);
			// If parsing fails, stampingInfos keeps its old list; the stamp grid counts filled
			// stamps only while this list is non-null.
			if(responseStampExpiryList != null)
				stampingInfos = responseStampExpiryList.getArrStamp();
			// Update UI
			updateContent();
		}
		else if(requestData.header == ApiType.ApiResultCode.STAMP_TRADE_LIST)
		{
			// Parse result data
			body = new PaycoResponseParser().extractResult(context,requestData);

			// Obtain data sets
			if(body != null)
				responseStampTradeList = new ResponseStampTradeList(body);
			if(responseStampTradeList != null)
			{
				totalCount = responseStampTradeList.getTotalCount();

				// Page 1 replaces the list and later pages append. For example, with totalCount 25
				// and 10 rows loaded, reaching the end requests page 2 and its rows are appended.
				if(page == 1)
					trades = responseStampTradeList.getArrStamp();
				else
					trades.addAll(responseStampTradeList.getArrStamp());
			}
			// A later page that did not load is asked for again on the next scroll.
			else if(page > 1)
				page--;
			// Update UI
			updateContent();
		}
	}

	/* CONTENT */

	public final void updateContent()
	{
		// Closing the dialog here means every result path closes the loading dialog that
		// requestData opened.
		dismissLoading();

		// Update values & images
		if(canExit)
		{
			// Clearing the flag means tab switches and paging skip this header rebuild. onResume
			// and the refresh button set it again. Each rebuild replaces the hidden dataBox in
			// topLayout.
			canExit = false;
			
			// 스탬프등록 Box
			if(hold != null)
			{
				stampNameView.setText(hold.getStampName());
				stampCountView.setText(Integer.toString(hold.getStampCount()));
				stampTotalCountView.setText(Integer.toString(hold.getStampFinishCount()));
				stampGoalCountView.setText(Integer.toString(hold.getStampFinishCount()));
				stampGoalNameView.setText(hold.getCouponName());
			}
			else
			{
				// With no held stamp, the header shows a 0-of-10 card with generic titles.
				stampNameView.setText(getString(R.string.title_stamp));
				stampCountView.setText("0");
				stampTotalCountView.setText("10");
				stampGoalCountView.setText("10");
				stampGoalNameView.setText(getString(R.string.title_coupon));
			}

			// 도장판 그래픽
			stampPanLayout.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							// The listener removes itself, so the grid is built once per rebuild,
							// after the panel has a real width; otherwise every later layout pass
							// would rebuild it.
							stampPanLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

							int STAMP_GAP = 6;
							int stampPanWidth = stampPanLayout.getWidth();
							// Five stamps share each row after 46dp and 24dp are taken off. For
							// example, a 1080px panel at density 3 gives (1080 - 138 - 72) / 5 =
							// 174px per stamp.
							int STAMP_SIZE_ = (stampPanWidth-AppUtils.dpToPx(context, 46.0F)-AppUtils.dpToPx(context, 24.0F))/5;
							int STAMP_GAP_ = AppUtils.dpToPx(context, STAMP_GAP);
							int STAMP_MARGIN = AppUtils.dpToPx(context, 10.0F);


							// 목표 스탬프 수
							int stampMax = hold != null ? hold.getStampFinishCount() : 10;
							// 스탬프 완료수
							int stampUse = 0;
							// stampUse stays 0 unless both hold and the expiry list are present.
							if (stampingInfos != null && hold != null)
								stampUse = hold.getStampCount();

							stampPanLayout.removeAllViews();
							int count = 0;
							// Row count is stampMax / 5 rounded up. For example, 12 gives 2 + 1 =
							// 3 rows of five icons, so the last three icons are always off.
							int ColumnCount = stampMax / 5 + (stampMax%5==0?0:1);

							for (int i = 0; i < ColumnCount; i++) {
								// 스탬프 패널
								LinearLayout ll = new LinearLayout(context);
								LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								// Every row gets a top margin, and only the last row gets a bottom
								// margin.
								llParams.setMargins(0, STAMP_MARGIN, 0, ColumnCount - 1 == i ? STAMP_MARGIN : 0);

								ll.setLayoutParams(llParams);

								for (int j = 0; j < 5; j++) {
									FrameLayout fl = new FrameLayout(context);
									LinearLayout.LayoutParams flParams = new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.WRAP_CONTENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									fl.setLayoutParams(flParams);

									ImageView iv = new ImageView(context);
									LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(STAMP_SIZE_, STAMP_SIZE_);

									// The gap goes only between icons, never before the first one
									// in a row.
									ivParams.setMargins(j == 0 ? 0 : STAMP_GAP_, 0, 0, 0);
									iv.setLayoutParams(ivParams);
									iv.setScaleType(ImageView.ScaleType.FIT_XY);
									// count is the running index over the whole grid, so the first
									// stampUse icons are on. For example, stampUse 3 turns on
									// indices 0 to 2.
									if (stampUse <= count)
										iv.setImageResource(R.drawable.stamp_off);
									else
										iv.setImageResource(R.drawable.stamp_on);

									ll.addView(iv);
									if (stampUse > count)
										iv.setOnClickListener(new StampClickListener(StampMainActivity.this, count));

									count++;
								}

								stampPanLayout.addView(ll);
							}
						}
					});

			// 스탬프 정보
			topLayout.removeView(dataBox);
			dataBox = new CustomTextView(context);
			RelativeLayout.LayoutParams dbParams = new RelativeLayout.LayoutParams(
					AppUtils.dpToPx(context, 103.0F), AppUtils.dpToPx(context, 59.0F));
			dataBox.setPadding(0,0,0,AppUtils.dpToPx(context, 5.0F));
			dataBox.setLayoutParams(dbParams);
			dataBox.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			dataBox.setBackgroundResource(R.drawable.stamp_data_box);
			dataBox.setLines(2);

			// setLineHeight exists on TextView only from API 28, so older versions keep the
			// default line spacing.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P)
				dataBox.setLineHeight(12);

			dataBox.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.5f);
			dataBox.setTypeface(ResourcesCompat.getFont(context,R.font.notosans_kr_regular));
			topLayout.addView(dataBox);
			dataBox.setVisibility(View.GONE);

		}

		// This part runs on every call, including when the header rebuild was skipped.
		if(tabIndex == 0)
		{
			// Without a held stamp, the notice layout keeps whatever it showed before.
			if(hold != null)
				AppUtils.showBulletPoints(this,noticeLayout,hold.getStampInfo(),R.color.colorTxtRegular);
		}
		else
		{
			// The adapter is created once and reads trades directly, so notifyDataSetChanged picks
			// up both a replaced list and appended rows.
			if(adapter == null)
			{
				adapter = new StampHistoryAdapter(context);
				listView.setAdapter(adapter);
			}
			else
				adapter.notifyDataSetChanged();

			// emptyView replaces the list whenever no history rows are loaded.
			if(trades == null || trades.size() == 0)
			{
				listView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}
			else
			{
				listView.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
			}
		}
	}

	/* SCROLL LOADER */

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// For example, first 8 plus visible 5 against 13 items means the end is reached; an empty
		// list never counts as the end.
		atListEnd = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loading waits until scrolling stops, and only when the end is visible, more rows remain
		// on the server and no request is pending.
		if(scrollState == SCROLL_STATE_IDLE)
		{
			// Load more
			if(atListEnd && totalCount > trades.size() && !loadingMore)
			{
				loadingMore = true;
				// page is raised before the request, and onResult lowers it if the reply fails to
				// parse.
				page++;
				new PaycoAccountRequests().requestAnnualAccounts(context,this,page);
			}
		}
	}

	/*************
	 * ADAPTERS 	 *
	 *************/

	public class StampHistoryAdapter extends BaseAdapter{
		public LayoutInflater inflater;

		public StampHistoryAdapter(Context context)
		{
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Returns 0 while trades is null, so the list can be attached before any history arrives.
		 */
		@Override public int getCount() { return trades == null ? 0 : trades.size(); }
		@Override public Object getItem(int i) { return trades.get(i); }
		@Override public long getItemId(int i) { return i; }
		/**
		 * A new row is inflated only when there is no view to recycle; otherwise the cached
		 * RowHolder from its tag is reused.
		 */
		@Override public View getView(int i, View view, ViewGroup viewGroup) {

			RowHolder rowHolder = null;
			ResponseStampTrade trade;
			
			if(view == null)
			{
				view = inflater.inflate(R.layout.row_stamp_history,viewGroup,false);
				rowHolder = new RowHolder();
				rowHolder.scoreText = view.findViewById(R.id.tv_row_score);
				rowHolder.titleText = view.findViewById(R.id.tv_row_title);
				rowHolder.dateText = view.findViewById(R.id.tv_row_date);
				rowHolder.couponIcon = view.findViewById(R.id.iv_coupon_make);
				view.setTag(rowHolder);
			}
			else
				rowHolder = (RowHolder)view.getTag();

				// Update values & images
			trade = trades.get(i);
			
			// SAVE rows show a plus sign with highlighted colours, and any other type shows the
			// bare count. For example, SAVE with 2 shows "+2".
			rowHolder.scoreText.setText(("SAVE".equals(trade.getSaveType()) ? "+" : "") + trade.getTradeStampCount());
			rowHolder.scoreText.setBackgroundResource("SAVE".equals(trade.getSaveType()) ? R.drawable.bg_oval_score_select : R.drawable.bg_oval_score_deselect);
			rowHolder.scoreText.setTextColor(getResources().getColor("SAVE".equals(trade.getSaveType())? R.color.colorPrimaryDark : R.color.colorTxtBlur));
			rowHolder.titleText.setText("SAVE".equals(trade.getSaveType())? getString(R.string.txt_accumulate) : getString(R.string.txt_deduction));
			// The trade date arrives as yyyyMMddHHmmss and is shown as yyyy.MM.dd.
			rowHolder.dateText.setText(getString(R.string.prefix_date) + AppUtils.formatDateString(trade.getTradeDate(),"yyyyMMddHHmmss","yyyy.MM.dd"));
			
			// The coupon icon appears only when the trade issued coupons and opens the coupon
			// screen on its first tab. INVISIBLE keeps the row layout the same width either way.
			if(trade.getCouponIssueCount() > 0)
			{
				rowHolder.couponIcon.setVisibility(View.VISIBLE);
				rowHolder.couponIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(StampMainActivity.this, CouponMainActivity.class);
						intent.putExtra("tabIndex", 0);
						startActivity(intent);

					}
				});
			}
			else
				rowHolder.couponIcon.setVisibility(View.INVISIBLE);
			
			return view;
		}
		
		/**
		 * Holds the four child views of a row so that recycled rows skip findViewById.
		 */
		public class RowHolder {
			public TextView scoreText;
			public TextView titleText;
			public TextView dateText;
			public ImageView couponIcon;
		}
	}
}
