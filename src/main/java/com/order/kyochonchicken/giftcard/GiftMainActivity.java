/*
 * Runs the gift main screen with two tabs. One tab is a paged list of mobile gifts under an
 * auto-scrolling banner; the other is a paper gift section whose personal and company buttons lead
 * to a request form. The first mobile load requests the banner list, and that response chains the
 * first gift page request; later loads ask only for gift pages. onResult grows the shared gifts
 * list that GiftAdapter reads and, on page 1, builds the banner dots and fetches the first banner
 * image, whose size sets the pager height. Scroll callbacks request the next page when the bottom
 * of the list is reached.
 */
package com.order.kyochonchicken.giftcard;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.ads.MainDrawerActivity;
import app.analytics.Tracker;
import app.net.http.PayRequestData;
import app.net.http.ApiResponseParser;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.payment.BannerPagerAdapter;
import app.prefs.AppUtils;
import app.prefs.Prefs;

import com.google.android.material.tabs.TabLayout;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.base.KyochonApplication;
import com.order.kyochonchicken.model.kyochon.ResponseBannerInfo;
import com.order.kyochonchicken.model.kyochon.ResponseKyochonMobileGiftInfo;
import com.order.kyochonchicken.model.kyochon.ResponseKyochonMobileGiftList;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Objects;

import me.angeldevil.autoscrollviewpager.AutoScrollViewPager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftMainActivity extends MainDrawerActivity implements 
	TabLayout.OnTabSelectedListener, AbsListView.OnScrollListener {

	public final static int DEFAULT_INDEX = 0;
	public TabLayout tabLayout;
	/**
	 * 0 is the mobile tab; any other value shows the paper section.
	 */
	public int tabIndex = DEFAULT_INDEX;

	public LinearLayout mobileContainer;
	public LinearLayout paperContainer;
	
	public FrameLayout pagerFrame;
	public AutoScrollViewPager bannerPager;
	public ArrayList<String> bannerUrls;
	public LinearLayout indicatorContainer;
	public ArrayList<ImageView> bannerPoints;
	public ArrayList<ResponseBannerInfo> banners;
	public int bannerHeight;
	
	public ListView listView;
	public GiftAdapter adapter;
	public ArrayList<ResponseKyochonMobileGiftInfo> gifts;
	
	public int totalCount = 0;	// 상품 갯수
	/**
	 * 1-based page of the gift list. It is raised before each extra load and reset to 1 on a tab
	 * change.
	 */
	public int page = 1;		// 페이지 번호
	/**
	 * Set by onScroll and read when scrolling stops, to decide whether to fetch the next page.
	 */
	public boolean lastItemVisible = false;
	/**
	 * Blocks another page request while one is in flight; it is cleared when a gift list response
	 * arrives.
	 */
	public boolean loading = false;
	
    @Override
    public void onReady() {
    	// Only the mobile tab loads anything; the paper tab's content is static.
    	if(this.tabIndex == 0) {
    		loadGifts();
    	}
    }
    
    public final void loadGifts() {
    	prepareLoadingDialog(context);
    	
    	// 첫 로드 시 배너 목록을 먼저 요청
    	if(canExit) {
    		PayRequestData params = new PayRequestData(ApiType.Values.GIFT_BANNER_LIST);
    		params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
        	ApiTask.start(context, params, this);
    	}
    	else {
    		PayRequestData params = new PayRequestData(ApiType.Values.MOBILE_GIFT_LIST);
    		params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
    		// Pages hold 10 gifts; page is whatever the caller has just set.
    		params.putParam("perPage", 10);
    		params.putParam("page", page);
        	ApiTask.start(context, params, this);	
    	}
    }
    
    /**
     * 선택된 탭에 따라 컨테이너 표시
     */
    public final void updateContainerVisibility() {
    	if(tabIndex == 0) { // 모바일
    		mobileContainer.setVisibility(View.VISIBLE);
    		paperContainer.setVisibility(View.GONE);
    	}
    	else { // 지류
    		mobileContainer.setVisibility(View.GONE);
    		paperContainer.setVisibility(View.VISIBLE);
    	}
    }

    @Override
    public void onResult(PayRequestData data) {
    	super.onResult(data);
    	
    	// For a banner response, parse whatever banners arrive, store them, then request the
    	// current gift page.
    	if(data.header == ApiType.Values.GIFT_BANNER_LIST) {
   			Object obj = new ApiResponseParser().parseResponse(data);
   			ArrayList<ResponseBannerInfo> arrBanner = new ArrayList<ResponseBannerInfo>();
   			
   			if(obj != null) {
   				JSONObject bannerObject = (JSONObject)obj;
   				
   				if(bannerObject.has("bannerList")) {
   					// If parsing fails partway, banners already added stay in the list and the
   					// gift request below is still sent.
   					try {
   						JSONArray list = bannerObject.getJSONArray("bannerList");
   						if(!AppUtils.isEmpty2(list)) {
   							for(int i = 0; i < list.length(); i++) {
   								JSONObject banner = list.getJSONObject(i);
   								arrBanner.add(new ResponseBannerInfo(banner));
   							}
   						}
   					}
   					catch(JSONException e) {
   						e.getMessage();
   					}
   				}
   			}
   			
   			// banners is replaced on every banner response and becomes empty when none arrive.
   			banners = arrBanner;
    		
   			PayRequestData params = new PayRequestData(ApiType.Values.MOBILE_GIFT_LIST);
   			params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
   			params.putParam("perPage", 10);
   			params.putParam("page", page);
        	ApiTask.start(context, params, this);	
    	}
    	
    	// For a gift list response, update the paging state and the list; on page 1, also build
    	// the banner indicator.
    	if(data.header == ApiType.Values.MOBILE_GIFT_LIST) {
    		dismissLoading();
    		
    		Object obj = new ApiResponseParser().parseResponse(data);
			
			ResponseKyochonMobileGiftList giftList = ((obj == null) ? null : new ResponseKyochonMobileGiftList((JSONObject)obj));
			
			if(giftList != null) {
				totalCount = giftList.getTotalCnt();
				
				// Page 1 replaces the list and later pages append. For example, a totalCount of 25
				// gives 10, 20, then 25 items over three loads.
				if(page == 1) {
					gifts = giftList.getArrGift();
					
				}
				else {
					gifts.addAll(giftList.getArrGift());
				}
			}
			
			// On a null response gifts keeps its earlier contents, so whether the empty view shows
			// depends on what was loaded before.
			if(gifts.size() == 0) {
				listView.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
			}
			else {
				listView.setVisibility(View.VISIBLE);
				noDataView.setVisibility(View.GONE);
				
				// The adapter reads the gifts field on every call, so notifying it picks up both
				// appended items and a replaced page-1 list.
				if(adapter == null) {
					adapter = new GiftAdapter();
					listView.setAdapter(adapter);
				}
				else {
					adapter.notifyDataSetChanged();
				}
			}
			
			// Clearing canExit makes later loadGifts calls skip the banner request.
			if(canExit) canExit = false;
			loading = false;
			
			if(page == 1) {
				new StringBuilder("setPager arrBanner: ").append(banners).toString();
				
				if(banners == null || banners.size() == 0) {	
				}
				else {
					bannerPoints = new ArrayList<ImageView>();
					bannerUrls = new ArrayList<String>();
					int pagerCount = banners.size();
					// Old dots are removed first so a repeated page-1 load does not duplicate
					// them.
					indicatorContainer.removeAllViews();
					
					for(int i = 0; i < pagerCount; i++) {
						ResponseBannerInfo banner = banners.get(i);
						Objects.requireNonNull(Tracker.getInstance());
						String bannerImgUrl = ApiTask.serverUrl("https://apphub.example") + banner.getImgInfo();
						bannerUrls.add(bannerImgUrl);
						
						ImageView iv_point = new ImageView(context);
						LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, 
								LinearLayout.LayoutParams.WRAP_CONTENT);
						mParams.leftMargin = mParams.rightMargin = AppUtils.dpToPx(context, 1);
						iv_point.setLayoutParams(mParams);
						// Only the first dot starts highlighted, matching the pager's first page.
						iv_point.setImageResource((i == 0) ? R.drawable.banner_point_on : R.drawable.banner_point_off);
						indicatorContainer.addView(iv_point);
						bannerPoints.add(iv_point);
					}							

					// Only the first banner image is fetched here; its proportions size the pager
					// for all banners.
					Picasso.get().load(bannerUrls.get(0)).into(bannerCallback);
				}
			}
			// A failed later page rolls page back, so the next scroll to the bottom requests the
			// same page again.
			if(giftList == null && page > 1) page--;
    	}
    }
    
    /**
     * Kept in a field because Picasso holds only a weak reference to a Target and could otherwise
     * drop it before the image arrives.
     */
    public Target bannerCallback = new Target() {

		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			int screenWidth = AppUtils.getScreenWidth(context);
			int newWidth = screenWidth;
			// 화면 너비에 맞춰 배너 높이 계산
			int newHeight = (int)(((float)newWidth / (float)bitmap.getWidth()) * bitmap.getHeight());
			
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)pagerFrame.getLayoutParams();
			lp.height = newHeight;
			pagerFrame.setLayoutParams(lp);
			
			bannerHeight = newHeight;				
			
			bannerPager.setAdapter(new BannerPagerAdapter(context, bannerUrls, newWidth, newHeight, 1));
	        bannerPager.setScrollFactor(7.0);
	        // Keeps every banner page alive so none is rebuilt while the pager auto-scrolls.
	        bannerPager.setOffscreenPageLimit(bannerUrls.size());
	        bannerPager.setOnPageClickListener(new AutoScrollViewPager.OnPageClickListener() {
	    		@Override
	    		public void onPageClick(AutoScrollViewPager pager, int position) {
	    			// The clicked position indexes banners, which lines up with bannerUrls because
	    			// both were built in the same order.
	    			ResponseBannerInfo banner = banners.get(position);
	                openBannerLink(banner, false);
	    		}
	    	});
	        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	    		
	    		@Override
	    		public void onPageSelected(int position) {
	    			// Highlights only the dot for the selected page.
	    			for(int i = 0; i < bannerPoints.size(); i++) {
	    				if(i == position) bannerPoints.get(i).setImageResource(R.drawable.banner_point_on);
	    				else bannerPoints.get(i).setImageResource(R.drawable.banner_point_off);
	    			}
	    		}
	    		
	    		@Override
	    		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
	    		
	    		@Override
	    		public void onPageScrollStateChanged(int state) {}
	    	});
	        // Moves to the next banner every 3000 ms.
	        bannerPager.startAutoScroll(3000);
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {}

		@Override
		public void onBitmapFailed(Exception e, Drawable errorDrawable) {
			String msg = e.getMessage();
		}
    };

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		this.tabIndex = tab.getPosition();
		// Switching tabs restarts paging at page 1, so the mobile load that follows replaces the
		// list rather than appending to it.
		this.page = 1;
		this.totalCount = 0;
		Objects.requireNonNull(KyochonApplication.instance);
		
		updateContainerVisibility();
		onReady();		
	}
	
	@Override
	public void onTabUnselected(TabLayout.Tab tab) {}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_btn_personal: case R.id.tv_btn_company: {
			
			// Both buttons share one notice dialog. Because it is set non-cancelable below, back
			// or an outside tap will not dismiss it; its button is the way out.
			AlertDialog dialog = AppUtils.createMessageDialogWithListener(context, 
					getString(R.string.company_popup), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent giftRequest = new Intent(GiftMainActivity.this, PaperGiftRequestActivity.class);
					// The tapped button decides whether the request form opens in personal or
					// company mode.
					giftRequest.putExtra("isPersonal", (v.getId() == R.id.tv_btn_personal));
					startActivity(giftRequest.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					// This screen finishes after launching the form.
					finish();
				}
			});
			dialog.setCancelable(false);
			dialog.show();
			
			break;
		}
		default:
			super.onClick(v);
		}
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kyochon_gift);
        
        // The starting tab comes from the intent and defaults to the mobile tab.
        this.tabIndex = getIntent().getIntExtra("tabIndex", DEFAULT_INDEX);
        
        tabLayout = (TabLayout)findViewById(R.id.tl_tab);
        mobileContainer = (LinearLayout)findViewById(R.id.ll_mobile_container);
        paperContainer = (LinearLayout)findViewById(R.id.ll_paper_container);
        
		pagerFrame = (FrameLayout)findViewById(R.id.fl_pager);
		bannerPager = (AutoScrollViewPager)findViewById(R.id.pager);
		indicatorContainer = (LinearLayout)findViewById(R.id.ll_indicator);
		listView = (ListView)findViewById(R.id.lv_list);
		
		gifts = new ArrayList<ResponseKyochonMobileGiftInfo>();
		
	    int width = AppUtils.dpToPx(this, 120);
	    int height = AppUtils.dpToPx(this, 100);
        
        // The tab is selected before the listener is attached, so this first selection does not
        // also fire onTabSelected.
        tabLayout.getTabAt(tabIndex).select();
        tabLayout.addOnTabSelectedListener(this);
        listView.setOnScrollListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {				
    			Intent intent = new Intent(GiftMainActivity.this, GiftDetailActivity.class);
    			Bundle bundle = new Bundle();
    			// The tapped gift goes to the detail screen under the same bundle keys that screen
    			// reads.
    			bundle.putSerializable("giftInfo", gifts.get(position));
    			intent.putExtra("keyBundle", bundle);
    			startActivity(intent);	
			}
		});
        
        findViewById(R.id.tv_btn_personal).setOnClickListener(this);
        findViewById(R.id.tv_btn_company).setOnClickListener(this);
        
        Objects.requireNonNull(Tracker.getInstance());
        Picasso.get().load(ApiTask.serverUrl("https://apphub.example") + "/files/upload/paperBanner/gift_img.jpg").into((ImageView)findViewById(R.id.iv_paper_gift_img), null);
        
        Objects.requireNonNull(KyochonApplication.instance);
        updateContainerVisibility();
        initViews(this, true, getString(R.string.title_mobile_gift));
    }
    
    @Override
    public void onPause() {
        if (bannerPager != null) {
            // Auto-scroll is stopped while the screen is in the background and restarted in
            // onResume.
            bannerPager.stopAutoScroll();
        }
        super.onPause();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if (bannerPager != null) {
            bannerPager.startAutoScroll();
        }
    }

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// True when the last row is at least partly on screen; an empty list never counts.
		this.lastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page is requested only when scrolling stops, the bottom is visible, the server
		// reports more items than are loaded, and no request is running.
		if(scrollState == SCROLL_STATE_IDLE) {
			if(lastItemVisible) {
				if(totalCount > gifts.size()) {
					if(!loading) {
						loading = true;
						page++;
						loadGifts();
					}
				}
			}
		}
	}
    
	public class GiftViewHolder {
		public ImageView imageView;
		public TextView nameView;
		public TextView priceView;
	}
	
	public class GiftAdapter extends BaseAdapter {
	    public LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			GiftViewHolder holder;
			
			// Rows are inflated once and then recycled, with their child views cached in a holder
			// stored as the tag.
			if (rowView == null) {
				rowView = inflater.inflate(R.layout.row_kyochon_mobile_gift_list, parent, false);
				holder = new GiftViewHolder();
				
				holder.imageView = (ImageView)rowView.findViewById(R.id.iv_item);
				holder.nameView = (TextView)rowView.findViewById(R.id.tv_nm);
				holder.priceView = (TextView)rowView.findViewById(R.id.tv_amt);
				
				rowView.setTag(holder);
			}
			else {
		 		holder = (GiftViewHolder)rowView.getTag();
			}
			
			ResponseKyochonMobileGiftInfo giftInfo = gifts.get(position);
			
			if(!AppUtils.isEmpty2(giftInfo.getImgListInfo())) {
				Picasso picasso = Picasso.get();
				Objects.requireNonNull(Tracker.getInstance());
				picasso.load(ApiTask.serverUrl("https://apphub.example") + giftInfo.getImgListInfo()).into(holder.imageView, null);
			}
			else {
				// With no image path, any pending load is cancelled and the image cleared, so a
				// recycled row does not show the previous gift's picture.
				Picasso.get().cancelRequest(holder.imageView);
				holder.imageView.setImageDrawable(null);
			}
			
			holder.nameView.setText(giftInfo.getGiftNm());
			holder.priceView.setText(AppUtils.formatPrice(giftInfo.getPrice(), null));
			
			return rowView;
		}
	}
}
