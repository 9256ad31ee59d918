/*
 * Lets the user choose how to order: tab 0 lists saved delivery addresses and tab 1 lists nearby
 * and recent stores for pickup. Tab changes and resumes call requestList, which either loads
 * address pages or asks for location permission. The permission callbacks find coordinates, first
 * from a location service and failing that from a map view's tracking, and then call
 * fetchNearStores. Every network reply arrives in onResult, which switches on the request header
 * to fill lists, set default checked rows or apply an address deletion. Choices then flow into
 * startOrder, while the isDirty and canExit flags decide whether onResume reloads.
 */
package com.order.kyochonchicken.order;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.base.KyochonApplication;
import com.order.kyochonchicken.model.kyochon.ResponseAddr;
import com.order.kyochonchicken.model.kyochon.ResponseAddrList;
import com.order.kyochonchicken.model.kyochon.ResponseRecentNearStore;
import com.order.kyochonchicken.model.kyochon.ResponseStoreInfo;
import com.order.kyochonchicken.webview.KyochonWebviewActivity;

import app.payment.StoreListAdapter;
import app.ads.MainDrawerActivity;
import app.db.CartDatabase;
import app.main.common.dialog.StoreSearchDialog;
import app.storeinfo.StoreSelectListener;
import app.location.LocationService;
import app.net.http.ApiResponseParser;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.OrderRequestBuilder;
import app.net.http.PayRequestData;
import app.permission.PermissionCallback;
import app.prefs.AppConstants;
import app.prefs.AppUtils;
import app.prefs.Prefs;
import app.progress.AppHelpersKt;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapView;

import org.json.JSONObject;

public class OrderMainActivity extends MainDrawerActivity implements TabLayout.OnTabSelectedListener,
		AbsListView.OnScrollListener, PermissionCallback, MapView.CurrentLocationEventListener {
	public TabLayout tabLayout;
	public LinearLayout deliveryContainer;
	public LinearLayout packingContainer;
	public LinearLayout nearStoreLayout;

	public ListView addrList, recentStoreList, nearStoreList;
	public ArrayList<ResponseAddr> addrs;
	public AddrAdapter addrAdapter;
	public StoreListAdapter recentAdapter, nearAdapter;

	public RelativeLayout mapContainer;
	public MapView mapView;

	public EditText storeNameInput;

	public ImageView couponImage;

	/**
	 * 0 is the delivery tab (address list) and 1 the pickup tab (store lists); it is read from the
	 * start intent and updated by onTabSelected.
	 */
	public int tabIndex = 0;
	/**
	 * Each index is -1 when nothing is selected and otherwise is a position in addrs, nearStores
	 * or recentStores; the store click handlers clear the other list's mark, so a click leaves one
	 * store selected across both lists.
	 */
	public int checkedAddrIndex = -1;
	public int checkedNearIndex = -1;
	public int checkedRecentIndex = -1;

	/**
	 * Holds the address idx value, not the list position, of the deletion in flight; the
	 * ADDR_DELETE reply matches rows against it.
	 */
	public int deleteAddrIdx = -1;

	/**
	 * pageNo is the last requested address page, and loadingMore blocks a second page request
	 * until the ADDR_LIST reply clears it.
	 */
	public int pageNo = 1;
	public boolean scrollAtEnd = false;
	public boolean loadingMore = false;

	public static final int ZERO = 0;

	public ResponseAddr selectedAddr;
	public String selectedAddrText;

	/**
	 * Total address count reported by the server; onScrollStateChanged asks for another page only
	 * while addrs.size() is below it.
	 */
	public int totalCount;

	public ArrayList<ResponseStoreInfo> recentStores;
	public ArrayList<ResponseStoreInfo> nearStores;

	/**
	 * Coordinates sent by fetchNearStores; the denied-permission paths set both to 0 and still
	 * fetch.
	 */
	public double latitude;
	public double longitude;

	/**
	 * Registered for the local "broadcastRefreshAddrList" broadcast in onCreate and unregistered
	 * in onDestroy; it only clears isDirty, so the next onResume takes the reload branch when
	 * canExit is false.
	 */
	public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int defaultInt = AppConstants.DEFAULT_INT;
			isDirty = false;
		}
	};

	/**
	 * On tab 1 the tab is selected through the tab layout, and the listener shows the pickup
	 * container and calls requestList; on tab 0 the list is requested directly.
	 */
	@Override
	public void onReady() {
		if (tabIndex == 1){
			tabLayout.getTabAt(tabIndex).select();
		}
		else {
			requestList();
		}
	}

	/**
	 * Pickup uses the store already placed in the application's storeInfo, logs an event, clears
	 * the deferred flag and address, and then routes by cart state; delivery instead sets the
	 * deferred flag and opens the address setting screen.
	 */
	public final void startOrder() {
		if (tabIndex == 1) {
			String storeCode = KyochonApplication.instance.storeInfo.getStoreCode();
			PayRequestData params = new PayRequestData(ApiType.Types.EVENT_LOG);
			params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
			params.putParam("actionNo", "113");
			params.putParam("posCode", storeCode);
			// A null listener means the event-log reply is not handled by this screen.
			ApiTask.start(context, params, null);
			KyochonApplication.instance.pluginDeferred = false;
			KyochonApplication.instance.address = null;
			// Only checked cart items count: "yes" keeps them and opens the pay screen, "no" opens
			// category selection, and with none checked the user goes straight to category
			// selection.
			if (CartDatabase.getInstance(context).getCheckedCount() > 0) {
				AppUtils.createAlertDialog(this.context, null,
						getString(R.string.info_order_cart_item_confirm), getString(R.string.btn_ye),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(OrderMainActivity.this, OrderPayActivity.class);
								startActivity(intent);
							}
						}, getString(R.string.btn_anio), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(OrderMainActivity.this, OrderCategorySelectActivity.class);
								startActivity(intent);
							}
						}).show();
			} else {
				Intent intent = new Intent(this, OrderCategorySelectActivity.class);
				startActivity(intent);
			}
		} else {
			KyochonApplication.instance.pluginDeferred = true;
			openAddrSetting();
		}
	}

	/**
	 * Detaches mapView from mapContainer; called from onPause and before opening the address
	 * setting or store search screens.
	 */
	public final void removeMapView() {
		if (mapView != null || mapContainer != null && mapContainer.getChildCount() > 0) {
			int defaultInt = AppConstants.DEFAULT_INT;
			mapContainer.removeView(mapView);
		}
	}

	/**
	 * Tab 0 resets paging and loads page 1 of the addresses; tab 1 asks for location permission,
	 * and the answer returns through onPermissionGranted or onPermissionDenied.
	 */
	public final void requestList() {
		// The loading dialog is dismissed by the matching branch of onResult.
		prepareLoadingDialog(context);

		if (tabIndex == 0) {
			// 주문주소관리조회
			this.pageNo = 1;
			this.totalCount = 0;
			new OrderRequestBuilder().requestAddrList(context, this, 1);
		} else {
			// If the activity resumes while the permission flow is open, onResume only clears this
			// flag instead of calling requestList again.
			isDirty = true;

			AppHelpersKt.requestLocationPermission(
				 context,
				 this,
				 getString(R.string.info_need_location_permission_for_service),
				 true,
				 true,
				 true
			);
		}
	}

	/**
	 * Sends the current coordinates with this activity as listener; the reply fills both the near
	 * and recent lists in onResult. For example, after a denial both lat and lon go out as "0.0".
	 */
	public final void fetchNearStores(){
		prepareLoadingDialog(this.context);

		PayRequestData params = new PayRequestData(ApiType.Types.NEAR_STORE);
		params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
		params.putParam("lat", Double.toString(latitude));
		params.putParam("lon", Double.toString(longitude));
		params.putParam("disableFoodtech", "N");
		ApiTask.start(context, params, this);
	}

	/**
	 * The emulator variant of the address map screen is used when AppUtils.isEmulator is true.
	 * CLEAR_TOP brings back an existing instance of that screen in the task instead of stacking
	 * another.
	 */
	public final void openAddrSetting(){
		removeMapView();

		Intent intent;
		if (AppUtils.isEmulator()) {
			intent = new Intent(this, AddrMapSettingPopActivityForEmul.class);
		} else {
			intent = new Intent(this, AddrMapSettingPopActivity.class);
		}

		// selectedAddr is set by the select-address button and cleared by both add buttons, so
		// adding a new address takes the else branch and passes the search text, or null after a
		// location-based add.
		if (selectedAddr != null){
			ResponseAddr addr = addrs.get(checkedAddrIndex);
			intent.putExtra("keyAddr", addr.getAddr1());
			intent.putExtra("keyAddrDetail", addr.getAddr2());
		} else {
			intent.putExtra("keyAddr", selectedAddrText);
		}

		startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

	/**
	 * gpsOff picks the message and where "agree" leads: the location source settings or this app's
	 * details page. Both buttons clear isDirty so a later onResume can reload.
	 */
	public final void showLocationDialog(final boolean gpsOff){
		alertDialog = AppUtils.createAlertDialog(context, null, getString(gpsOff ? R.string.info_gps_is_off : R.string.info_need_location_permission_for_service),
				getString(R.string.btn_deny), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						isDirty = false;

						// Declining on tab 1 hides the near-store section and still fetches with
						// coordinates 0,0 instead of leaving the store lists empty.
						if (tabIndex == 1) {
							nearStoreLayout.setVisibility(View.GONE);
							latitude = 0F;
							longitude = 0F;
							fetchNearStores();
						}
					}
				}, getString(R.string.btn_agree), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						isDirty = false;

						if (gpsOff) {
							startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
						} else {
							startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
									.setData(Uri.parse(new StringBuilder("package:").append(context.getPackageName()).toString())));
						}
					}
				});

		alertDialog.show();
	}

	/**
	 * On tab 1 the screen falls back to a fetch at 0,0 with the near section hidden; on tab 0 it
	 * explains why permission is needed and offers the settings page.
	 */
	@Override
	public void onPermissionDenied(List<String> deniedPermissions) {
		if (tabIndex == 1){
			canExit = false;

			nearStoreLayout.setVisibility(View.GONE);
			latitude = 0F;
			longitude = 0F;
			fetchNearStores();
		}
		else {
			showLocationDialog(false);
		}
	}

	@Override
	public void onPermissionGranted(boolean isGranted) {
		if (isGranted && tabIndex == 0) {
			selectedAddrText = null;
			openAddrSetting();
		}
		else if (isGranted && tabIndex == 1){
			canExit = false;
			nearStoreLayout.setVisibility(View.VISIBLE);

			// Both values must be positive, so 37.5, 127.0 is used at once while the 0,0 left by a
			// denial triggers a new reading.
			if (0 < latitude && 0 < longitude) {
				fetchNearStores();
				return;
			}

			LocationService locationService = new LocationService(context);
			latitude = locationService.getLatitude();
			longitude = locationService.getLongitude();
			// Only this one reading is used, so the updates end here.
			locationService.locationManager.removeUpdates(locationService);

			if (0 < latitude && 0 < longitude){
				int defaultInt = AppConstants.DEFAULT_INT;
				fetchNearStores();
				return;
			}

			int defaultInt = AppConstants.DEFAULT_INT;

			// The map view and container are created once and reused; an existing container is
			// emptied first so only one map view is attached.
			if (mapView == null){
				mapView = new MapView(context);
			}
			if (mapContainer == null){
				mapContainer = (RelativeLayout) findViewById(R.id.map_view);
			}
			else {
				mapContainer.removeAllViews();
			}

			mapContainer.addView(mapView);

			// Tracking sends positions to onCurrentLocationUpdate, which turns tracking off after
			// the first one.
			mapView.setCurrentLocationEventListener(this);
			mapView.setCurrentLocationTrackingMode(MapView.CurrentLocationTrackingMode.TrackingModeOnWithoutHeading);

		} else {
			showLocationDialog(true);
		}
	}

	@Override
	public void onResult(PayRequestData requestData) {
		super.onResult(requestData);

		// 주문주소관리조회
		if (requestData.header == ApiType.Types.ADDR_LIST) {
			ResponseAddrList data = null;
			Object object = new ApiResponseParser().parseResponse(requestData);
			if (null != object)
				data = new ResponseAddrList((JSONObject) object);

			if (data != null) {
				this.totalCount = data.getTotalCount();
				// Page 1 replaces the list and later pages are appended. If parsing fails, addrs
				// keeps its old contents, and a message is shown only if requestData.payId holds text.
				if (pageNo == 1) {
					this.addrs = data.getArrAddr();
				} else {
					this.addrs.addAll(data.getArrAddr());
				}
			} else if (data == null && !AppUtils.isEmpty2(requestData.payId)) {
				AppUtils.createMessageDialog(context, requestData.payId).show();
			}

			// No addresses shows the empty view and clears the selection.
			if (this.addrs == null || this.addrs.size() == 0) {
				addrList.setVisibility(View.GONE);
				checkedAddrIndex = -1;
				emptyView.setVisibility(View.VISIBLE);
			} else {
				// On page 1 the first address becomes the default choice; later pages leave the
				// current selection alone.
				if (pageNo == 1 && this.addrs != null && this.addrs.size() > 0) {
					// 기본주소 선택됨.
					checkedAddrIndex = 0;
					// 첫번째 주소를 기본주소로 반환
					this.addrs.get(0).setChecked(true);
				}

				addrList.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);
				// The adapter is created once and reads the addrs field on every call, so a list
				// replaced on page 1 appears after notifyDataSetChanged.
				if (addrAdapter == null) {
					addrAdapter = new AddrAdapter();
					addrList.setAdapter(addrAdapter);
				}
				addrAdapter.notifyDataSetChanged();
			}
			// A later page that did not load is asked for again on the next scroll.
			if (data == null && pageNo > 1) pageNo--;

			canExit = false;
			// Clearing loadingMore lets onScrollStateChanged request the next page.
			loadingMore = false;

			dismissLoading();
		}
		else if(requestData.header == ApiType.Types.STORE_LIST) {
			// The order goes ahead only if at least one returned store has status "open", compared
			// case-sensitively here but without case in the near-store branch.
			ArrayList<ResponseStoreInfo> stores = new ApiResponseParser().parseStoreList(context, requestData);

			boolean hasOpened = false;
			if (stores != null && stores.size() > 0){
				for (int i = 0; i < stores.size(); i++) {
					if ("open".equals(stores.get(i).getStoreStatus())) { // open
						hasOpened = true;
						break;
					}
				}
			}

			if (hasOpened){
				startOrder();
			} else {
				AppUtils.createMessageDialog(context, getString(R.string.info_no_store_to_order)).show();
			}

			dismissLoading();
		}
		else if (requestData.header == ApiType.Types.NEAR_STORE) {
			// Both lists come from one reply; if parsing fails the previous lists stay and are
			// redrawn.
			ResponseRecentNearStore data = null;
			Object object = new ApiResponseParser().parseResponse(requestData);
			if (null != object)
				data = new ResponseRecentNearStore((JSONObject) object);

			if (data != null) {
				this.nearStores = data.getArrNearStore();
				this.recentStores = data.getArrRecentStore();
			} else if (data == null && !AppUtils.isEmpty2(requestData.payId)) {
				AppUtils.createMessageDialog(context, requestData.payId).show();
			}


			if (this.nearStores == null || this.nearStores.size() == 0) {
				findViewById(R.id.tv_near_no_data).setVisibility(View.VISIBLE);
				nearStoreList.setVisibility(View.GONE);
			}
			else {
				// assign checked
				for (int i = 0; i < this.nearStores.size(); i++) {
					if ("open".equalsIgnoreCase(nearStores.get(i).getStoreStatus())) {
						checkedNearIndex = i;
						this.nearStores.get(i).setChecked(true);
						break;
					}
				}

				findViewById(R.id.tv_near_no_data).setVisibility(View.GONE);
				nearStoreList.setVisibility(View.VISIBLE);

				if (nearAdapter == null){
					nearAdapter = new StoreListAdapter(context, null, nearStores);
					nearStoreList.setAdapter(nearAdapter);
				}
				else {
					// A reused adapter needs its stores list swapped before it is notified.
					nearAdapter.stores = nearStores;
					nearAdapter.notifyDataSetChanged();
				}
			}

			if (this.recentStores == null || this.recentStores.size() == 0) {
				findViewById(R.id.tv_recent_no_data).setVisibility(View.VISIBLE);
				recentStoreList.setVisibility(View.GONE);
			} else {
				if (checkedNearIndex < 0) {
					// assign checked
					for (int i = 0; i < this.recentStores.size(); i++) {
						if ("open".equalsIgnoreCase(recentStores.get(i).getStoreStatus())) {
							checkedRecentIndex = i;
							this.recentStores.get(i).setChecked(true);
							break;
						}
					}
				}

				findViewById(R.id.tv_recent_no_data).setVisibility(View.GONE);
				recentStoreList.setVisibility(View.VISIBLE);

				if (recentAdapter == null) {
					recentAdapter = new StoreListAdapter(context, null, recentStores);
					recentStoreList.setAdapter(recentAdapter);
				} else {
					recentAdapter.stores = recentStores;
					recentAdapter.notifyDataSetChanged();
				}
			}

			dismissLoading();
		}
		// 주소삭제
		else if (requestData.header == ApiType.Types.ADDR_DELETE) {
			new ApiResponseParser().parseResponse(requestData);

			// posCode "0" is treated as success and clears info, so the deleting branch runs. In
			// any other case requestData.payId is shown as the message.
			String info = "0".equals(requestData.posCode) ? "" : requestData.payId;

			// On success the row whose idx equals deleteAddrIdx is removed and the selection is
			// recomputed from the checked flags. For example, deleting the checked row at position
			// 2 of 4 leaves 3 rows with no flag set, so wasChecked moves the check to position 0.
			if (AppUtils.isEmpty2(info)){
				boolean wasChecked = false;
				for (int i = 0; i < this.addrs.size(); i++) {
					ResponseAddr addr = this.addrs.get(i);
					addr.getIdx();
					int defaultInt = AppConstants.DEFAULT_INT;
					if (addr.getIdx() == deleteAddrIdx) {
						addr.getIdx();
						wasChecked = addr.isChecked();
						this.addrs.remove(i);
					}
				}

				// The last checked row wins, and checkedAddrIndex keeps its old value when no row
				// is checked.
				for (int i = 0; i < addrs.size(); i++) {
					if (this.addrs.get(i).isChecked()) {
						checkedAddrIndex = i;
					}
				}
				if (this.addrs == null || this.addrs.size() == 0) {
					checkedAddrIndex = -1;
					addrList.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				} else {
					if (wasChecked) {
						this.addrs.get(0).setChecked(true);
						checkedAddrIndex = 0;
					}
				}
				// addrAdapter exists here because a deletion can only start from a row it drew.
				addrAdapter.notifyDataSetChanged();
			}
			else {
				AppUtils.createMessageDialog(context, info).show();
			}

			dismissLoading();
		}
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		tabIndex = tab.getPosition();
		int defaultInt = AppConstants.DEFAULT_INT;
		Objects.requireNonNull(KyochonApplication.instance);

		if (tabIndex == 0){
			deliveryContainer.setVisibility(View.VISIBLE);
			packingContainer.setVisibility(View.GONE);
		}
		else {
			deliveryContainer.setVisibility(View.GONE);
			packingContainer.setVisibility(View.VISIBLE);
		}

		requestList();
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
		
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2001 && resultCode == Activity.RESULT_OK) {
			String zipCode = data.getStringExtra("intentKeyZip");
			selectedAddrText = data.getStringExtra("intentKeyAddr");

			openAddrSetting();
		}
	}

	/**
	 * Reads the activity's addrs field on every call, so replacing or changing that list and then
	 * calling notifyDataSetChanged is enough to redraw.
	 */
	public class AddrAdapter extends BaseAdapter {

		public LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		@Override
		public int getCount() {
			return addrs.size();
		}

		@Override
		public Object getItem(int position) {
			return addrs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			final ResponseAddr addr = addrs.get(position);

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.row_addr_list, parent, false);
				holder = new ViewHolder();
				holder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_row_chk);
				holder.addrText = (TextView) convertView.findViewById(R.id.tv_row_addr);
				holder.deleteIcon = (ImageView) convertView.findViewById(R.id.iv_row_delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.deleteIcon.setTag(addr.getIdx());

			if (addr.isChecked())
				holder.checkIcon.setImageResource(R.drawable.button_on);
			else
				holder.checkIcon.setImageResource(R.drawable.button_off);

			holder.addrText.setText(addr.getAddr1() + " " + addr.getAddr2());

			// Confirming parses the idx back from the tag, stores it in deleteAddrIdx for the
			// reply handler and sends ADDR_DELETE; cancelling has a null listener and does
			// nothing.
			holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					AppUtils.createAlertDialog(context, null, getString(R.string.info_del_confirm),
							getString(R.string.btn_cancel), null, getString(R.string.btn_confirm),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									deleteAddrIdx = Integer.parseInt(v.getTag().toString());

									int defaultInt = AppConstants.DEFAULT_INT;

									prepareLoadingDialog(context);

									PayRequestData params = new PayRequestData(ApiType.Types.ADDR_DELETE);
									params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
									// The server receives idx as a long, taken from the int tag
									// value.
									params.putParam("idx", (long) deleteAddrIdx);
									ApiTask.start(context, params, OrderMainActivity.this);
								}
							}).show();
				}
			});

			return convertView;
		}

		public class ViewHolder {
			public ImageView checkIcon;
			public TextView addrText;
			public ImageView deleteIcon;
		}
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_order_main);
		// The receiver is registered here and removed in onDestroy, so its lifetime matches the
		// activity's.
		LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, new IntentFilter("broadcastRefreshAddrList"));

		// Without "intentKeyTabIndex" the screen opens on tab 0.
		tabIndex = getIntent().getIntExtra("intentKeyTabIndex", 0);
		addrs = new ArrayList<ResponseAddr>();
		tabLayout = (TabLayout) findViewById(R.id.tl_tab);

		deliveryContainer = (LinearLayout) findViewById(R.id.ll_delivery_container);
		packingContainer = (LinearLayout) findViewById(R.id.ll_packing_container);

		nearStoreLayout = (LinearLayout) findViewById(R.id.ll_near_store);

		addrList = (ListView) findViewById(R.id.lv_list);
		recentStoreList = (ListView) findViewById(R.id.lv_recent_list);
		nearStoreList = (ListView) findViewById(R.id.lv_near_list);

		storeNameInput = (EditText) findViewById(R.id.et_store_nm);

		((TextView) findViewById(R.id.tv_nm_near)).setText(Prefs.getPaycoMemberNm());
		((TextView) findViewById(R.id.tv_nm_recent)).setText(Prefs.getPaycoMemberNm());

		tabLayout.addOnTabSelectedListener(this);
		addrList.setOnScrollListener(this);
		// Single choice: the previous address is unchecked by index before the tapped one is
		// checked.
		addrList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (checkedAddrIndex >= 0) {
					addrs.get(checkedAddrIndex).setChecked(false);
				}
				checkedAddrIndex = position;
				addrs.get(position).setChecked(true);
				addrAdapter.notifyDataSetChanged();
			}
		});

		recentStoreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Closed stores cannot be selected, and choosing a recent store clears any
				// near-store choice.
				if (!"open".equals(recentStores.get(position).getStoreStatus())) {
					return;
				}

				if (checkedRecentIndex >= 0) {
					recentStores.get(checkedRecentIndex).setChecked(false);
				}
				if (checkedNearIndex >= 0){
					nearStores.get(checkedNearIndex).setChecked(false);
					checkedNearIndex = -1;
					nearAdapter.notifyDataSetChanged();
				}
				checkedRecentIndex = position;
				recentStores.get(position).setChecked(true);
				recentAdapter.notifyDataSetChanged();
			}
		});

		nearStoreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Closed stores cannot be selected, and choosing a near store clears any
				// recent-store choice.
				if (!"open".equals(nearStores.get(position).getStoreStatus())) {
					return;
				}

				if (checkedNearIndex >= 0) {
					nearStores.get(checkedNearIndex).setChecked(false);
				}
				if (checkedRecentIndex >= 0){
					recentStores.get(checkedRecentIndex).setChecked(false);
					checkedRecentIndex = -1;
					recentAdapter.notifyDataSetChanged();
				}
				checkedNearIndex = position;
				nearStores.get(position).setChecked(true);
				nearAdapter.notifyDataSetChanged();
			}
		});

		// These clicks are handled in onClick below, and unknown ids fall through to the base
		// class.
		findViewById(R.id.ll_add_addr_search).setOnClickListener(this);
		findViewById(R.id.ll_add_addr_location).setOnClickListener(this);
		findViewById(R.id.tv_select_addr).setOnClickListener(this);

		findViewById(R.id.iv_search_store).setOnClickListener(this);
		findViewById(R.id.tv_select_store).setOnClickListener(this);

		this.addrs = new ArrayList<>();

		initViews(this, true, getString(R.string.title_do_order));

		couponImage = findViewById(R.id.ivCoupon);
		Glide.with(this).load(R.raw.delivery_order_badge).into(couponImage);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The web search returns through onActivityResult with request code 2001, and isDirty
			// stops onResume from reloading on the way back.
			case R.id.ll_add_addr_search: {
				selectedAddr = null;
				isDirty = true;
				Intent intent = new Intent(this, KyochonWebviewActivity.class);
				intent.putExtra("type", 1);
				startActivityForResult(intent, 2001);
				break;
			}

			case R.id.ll_add_addr_location: {
				selectedAddr = null;
				isDirty = true;
				// While tab 0 is active a granted answer opens the address setting screen; a
				// denial shows the permission dialog.
				AppHelpersKt.requestLocationPermission(
						context,
						this,
						null,
						false,
						true,
						false
				);
				break;
			}

			case R.id.tv_select_addr: {
				// An address must be checked first; the loading dialog opens before startOrder.
				if (checkedAddrIndex < 0) {
					AppUtils.createMessageDialog(context, getString(R.string.info_select_delivery_addr)).show();
					return;
				}

				prepareLoadingDialog(context);
				selectedAddr = addrs.get(checkedAddrIndex);
				startOrder();
				break;
			}

			case R.id.iv_search_store:{
				// Blank store names are rejected. A store picked in the search dialog becomes the
				// application's store and goes straight to startOrder, and a null pick is ignored.
				if (storeNameInput.getText().toString().trim().length() == 0){
					AppUtils.createMessageDialog(context, getString(R.string.info_input_store_nm)).show();
					return;
				}

				isDirty = true;

				removeMapView();

				new StoreSearchDialog(context, new StoreSelectListener() {
					@Override
					public void onStoreSelected(ResponseStoreInfo store) {
						if(store != null) {
							KyochonApplication.instance.storeInfo = store;
							startOrder();
						}
					}
				}, this, storeNameInput.getText().toString().trim()).show();

				break;
			}

			case R.id.tv_select_store: {
				// A near-store choice wins when both indices are set.
				if (checkedNearIndex < 0 && checkedRecentIndex < 0) {
					AppUtils.createMessageDialog(context, getString(R.string.info_no_store_selected)).show();
					return;
				}

				int defaultInt = AppConstants.DEFAULT_INT;

				KyochonApplication.instance.storeInfo = checkedNearIndex >= 0
						? nearStores.get(checkedNearIndex)
						: recentStores.get(checkedRecentIndex);

				startOrder();

				break;
			}

			default: {
				super.onClick(v);
				break;
			}
		}
	}

	@Override
	public void onCurrentLocationUpdate(MapView mapView, MapPoint currentLocation, float accuracyInMeters) {
		MapPoint.GeoCoordinate mapPointGeo = currentLocation.getMapPointGeoCoord();

		mapView.setCurrentLocationTrackingMode(MapView.CurrentLocationTrackingMode.TrackingModeOff);

		double currentLatitude = mapPointGeo.latitude;
		double currentLongitude = mapPointGeo.longitude;

		int defaultInt = AppConstants.DEFAULT_INT;

		latitude = currentLatitude;
		longitude = currentLongitude;

		fetchNearStores();
	}

	@Override
	public void onCurrentLocationDeviceHeadingUpdate(MapView mapView, float v) {

	}

	@Override
	public void onCurrentLocationUpdateFailed(MapView mapView) {

	}

	@Override
	public void onCurrentLocationUpdateCancelled(MapView mapView) {

	}

	@Override
	public void onPause() {
		// The map view is only added by onPermissionGranted, so it is taken off whenever the screen
		// leaves the foreground.
		removeMapView();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		int defaultInt = AppConstants.DEFAULT_INT;

		if (isDirty){
			isDirty = false;
		}
		else if (!canExit) {
			checkedAddrIndex = -1;
			checkedNearIndex = -1;
			checkedRecentIndex = -1;

			deleteAddrIdx = -1;

			requestList();
		}

		if (KyochonApplication.instance.isEventPeriod()){
			couponImage.setVisibility(View.VISIBLE);
		}
		else {
			couponImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		this.scrollAtEnd = totalItemCount > 0 && ((firstVisibleItem + visibleItemCount) >= totalItemCount);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// AT THE BOTTOM
		if (scrollState == SCROLL_STATE_IDLE && scrollAtEnd && totalCount > addrs.size() && !loadingMore) {
			loadingMore = true;
			pageNo++;
			new OrderRequestBuilder().requestAddrList(this.context, this, pageNo);
		}
	}

}
