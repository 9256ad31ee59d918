/*
 * Runs a store-finder screen with two tabs. Tab 0 searches stores by a typed name and loads
 * results page by page. Tab 1 lists the stores near the device and pins them on a map. Each path
 * starts with a location-permission request. Its callbacks, or a one-shot map location update,
 * fill latitude and longitude and then call searchStores or requestStoresNearby, whose responses
 * arrive in onResult and refill storeList or nearStoreList. One StoreAdapter serves both ListViews
 * and picks its list by tabIndex, and choosing a store in the dialog saves it on the application
 * instance and opens an order screen.
 */
package com.order.kyochonchicken.store;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.base.KyochonApplication;
import com.order.kyochonchicken.model.kyochon.ResponseRecentNearStore;
import com.order.kyochonchicken.model.kyochon.ResponseStoreInfo;
import com.order.kyochonchicken.model.kyochon.ResponseStoreList;
import com.order.kyochonchicken.order.OrderCategorySelectActivity;
import com.order.kyochonchicken.order.OrderMainActivity;
import com.order.kyochonchicken.order.OrderPayActivity;

import app.ads.MainDrawerActivity;
import app.location.LocationService;
import app.net.http.ApiResponseParser;
import app.net.http.ApiTask;
import app.net.http.OrderRequestBuilder;
import app.net.http.PayRequestData;
import app.net.http.ApiType.ApiConfigHolder;
import app.permission.PermissionCallback;
import app.prefs.AppUtils;
import app.prefs.Prefs;
import app.progress.AppHelpersKt;
import app.storeinfo.StoreInfoDialog;
import app.storeinfo.StoreSelectListener;
import app.text.StrBuilders;

import java.util.ArrayList;
import java.util.List;

import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapView;

import org.json.JSONObject;

/**
 * 매장찾기 Activity 
 */
public class StoreMainActivity extends MainDrawerActivity implements TabLayout.OnTabSelectedListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, PermissionCallback, MapView.CurrentLocationEventListener {
    // Defines
    public static final int DEFAULT_INDEX = 0;

    // Widgets
    public TabLayout tabLayout;
    /**
     * Shared by both list views; it reads the list fields on every call, so replacing storeList or
     * nearStoreList takes effect on the next notifyDataSetChanged.
     */
    public StoreAdapter storeAdapter;
    public ListView searchListView;
    public ListView nearListView;
    public LinearLayout searchContainer;
    public LinearLayout nearContainer;
    public LinearLayout storeNumContainer;
    public LinearLayout nearEmptyContainer;
    public EditText storeNameInput;
    public TextView storeNumText;
    public RelativeLayout mapContainer;
    public MapView mapView;

    // Datas
    public int tabIndex;
    /**
     * One-based page of the name search. A fresh search resets it to 1, a scroll to the end raises
     * it, and a later page that fails lowers it again.
     */
    public int pageNo = 1;
    /**
     * Row count reported with page 1; onScrollStateChanged compares it with storeList.size() to
     * decide whether more pages exist.
     */
    public int totalCount;
    public double latitude;
    public double longitude;
    public boolean isScrollAtEnd = false;
    /**
     * True while a later page is in flight, so an idle scroll at the end cannot start a second
     * request for the same page.
     */
    public boolean isLoadingMore = false;
    /**
     * Set when the user taps agree in the location dialog; it makes onResume re-check permission
     * and changes how checkLocationPermission and a later denial behave.
     */
    public boolean isLocationAgreed = false;
    /**
     * Set once a store is chosen, so coming back to the nearby tab refreshes the list a single
     * time.
     */
    public boolean returnFromStore = false;

    public ArrayList<ResponseStoreInfo> storeList;
    public ArrayList<ResponseStoreInfo> nearStoreList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_main);

        // Initialize.
        initViews(this, true, getString(R.string.title_search_store));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes only on the nearby tab, and only after the user was sent to settings or picked
        // a store; returnFromStore is cleared so later resumes do not repeat the request.
        if (tabIndex == 1) {
            if (isLocationAgreed || returnFromStore) {
                if (returnFromStore) returnFromStore = false;

                checkLocationPermission();
            }
        }
    }

    @Override
    public void onPause() {
        // The map is detached on every pause; showMapView builds it again when the next nearby
        // result arrives.
        removeMapView();

        super.onPause();
    }

    @Override
    public void onReady() {
        // 위젯 인스턴스 얻기.
        tabLayout = findViewById(R.id.tl_tab);

        searchContainer = findViewById(R.id.ll_search_container);
        nearContainer = findViewById(R.id.ll_near_container);
        nearEmptyContainer = findViewById(R.id.inc_near_empty);

        searchListView = findViewById(R.id.lv_search_list);
        nearListView = findViewById(R.id.lv_near_list);

        storeNumContainer = findViewById(R.id.ll_store_num);

        storeNameInput = findViewById(R.id.et_store_nm);
        storeNumText = findViewById(R.id.tv_store_num);

        // Listeners.
        tabLayout.addOnTabSelectedListener(this);

        searchListView.setOnItemClickListener(this);
        // Only the search list gets a scroll listener because only the search results are paged.
        searchListView.setOnScrollListener(this);
        nearListView.setOnItemClickListener(this);

        findViewById(R.id.iv_search_store).setOnClickListener(this);

        // 아답터 처리.
        storeList = new ArrayList<>();
        nearStoreList = new ArrayList<>();
        storeAdapter = new StoreAdapter();

        // Both lists use the same adapter; only the container of the current tab is visible.
        searchListView.setAdapter(storeAdapter);
        nearListView.setAdapter(storeAdapter);
    }

    @Override
    public void onResult(PayRequestData data) {
        super.onResult(data);

        // Dispatches on the API that produced the response: store search or nearby stores.
        if (data.header == ApiConfigHolder.storeListApi) {
            Object who = new ApiResponseParser().parseResponse(data);

            // A null parse result skips the model and falls through to the error branch below.
            ResponseStoreList responseData = who == null ? null : new ResponseStoreList((JSONObject) who, false);

            if (responseData != null) {
                // Page 1 replaces the list and the total; later pages append to the list already
                // shown.
                if (pageNo == 1) {
                    storeList = responseData.getArrStore();
                    totalCount = responseData.getTotalCnt();

                    if (storeList == null || storeList.size() == 0) {
                        searchListView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    else {
                        storeAdapter.notifyDataSetChanged();
                        searchListView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                    }

                    // The count row is only updated if the user is still on the search tab when
                    // the reply lands.
                    if (tabIndex == 0) {
                        storeNumContainer.setVisibility(View.VISIBLE);
                        storeNumText.setText(AppUtils.formatPrice(totalCount, null));
                    }
                }
                else storeList.addAll(responseData.getArrStore());
            }
            else {
                // payId is used here as the message text and is shown only if it is non-empty.
                if (!AppUtils.isEmpty2(data.payId)) AppUtils.createMessageDialog(context, data.payId).show();
                // A later page that did not load is asked for again on the next scroll.
                if (pageNo > 1) --pageNo;
            }

            // Cleared on success and failure alike so that the next scroll to the end can request
            // again.
            if (isLoadingMore) isLoadingMore = false;

            storeAdapter.notifyDataSetChanged();
            dismissLoading();
        }
        else if (data.header == ApiConfigHolder.nearbyStoreApi) {
            Object who = new ApiResponseParser().parseResponse(data);

            ResponseRecentNearStore responseData = who == null ? null : new ResponseRecentNearStore((JSONObject) who);

            if (responseData != null) {
                // On a null response the previous nearStoreList is kept.
                nearStoreList = responseData.getArrNearStore();
            }

            // A null list becomes an empty one so the adapter and the marker loop below can call
            // size() on it.
            if (nearStoreList == null || nearStoreList.size() <= 0) {
                nearStoreList = new ArrayList<>();
                nearEmptyContainer.setVisibility(View.VISIBLE);
            }
            else {
                // totalCount belongs to the search tab's paging, so the nearby list leaves it.
                nearEmptyContainer.setVisibility(View.GONE);
            }

            storeAdapter.notifyDataSetChanged();

            // Attaches a map (new or reused) before markers are added, since mapView may have been
            // nulled by removeMapView.
            showMapView();

            if (mapView != null) {
                mapView.removeAllPOIItems();

                for(int index = 0; index < nearStoreList.size(); index++) {
                    ResponseStoreInfo info = nearStoreList.get(index);

                    // 마커표시.
                    MapPOIItem marker = new MapPOIItem();

                    marker.setItemName(info.getStoreName());
                    marker.setTag(1);

                    // Store coordinates arrive as strings; one that does not parse as a number
                    // throws NumberFormatException out of this loop.
                    MapPoint mapPoint = MapPoint.mapPointWithGeoCoord(Double.parseDouble(info.getLatitude()), Double.parseDouble(info.getLongitude()));
                    marker.setMapPoint(mapPoint);
                    marker.setMarkerType(MapPOIItem.MarkerType.CustomImage);
                    marker.setCustomImageResourceId(R.drawable.store_pin_detail);
                    marker.setCustomImageAutoscale(false);
                    // Anchors the pin image at its bottom centre, so the tip of the pin sits on
                    // the store's point.
                    marker.setCustomImageAnchor(0.5f, 1.0f);

                    mapView.addPOIItem(marker);

                    mapView.selectPOIItem(marker, true);
                }

                // Zooms the map so every marker added above is in view.
                mapView.fitMapViewAreaToShowAllPOIItems();
            }

            dismissLoading();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // A blank store name only shows a message; otherwise the search goes through the
        // permission check so it carries current coordinates.
        if (id == R.id.iv_search_store) {
            // 매장명 확인.
            if (AppUtils.isEmpty2(storeNameInput.getText().toString().trim())) {
                AppUtils.createMessageDialog(context, context.getString(R.string.info_input_store_nm)).show();
            }
            else checkLocationPermission();
        }
        else super.onClick(v);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Setting tabIndex also switches which list the shared adapter reads.
        tabIndex = tab.getPosition();

        if (tabIndex == 0) {
            searchContainer.setVisibility(View.VISIBLE);
            nearContainer.setVisibility(View.GONE);
        }
        else {
            searchContainer.setVisibility(View.GONE);
            nearContainer.setVisibility(View.VISIBLE);
        }

        // Each visit to the nearby tab asks for location again and so reloads the nearby stores.
        if (tabIndex == 1) checkLocationPermission();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // E.g. first visible 5, 10 visible, 15 total: 5 + 10 >= 15, so the end is reached. An
        // empty list never counts as the end.
        isScrollAtEnd = totalItemCount > 0 && ((firstVisibleItem + visibleItemCount) >= totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // E.g. totalCount 45 with 20 rows loaded: the list is idle at its end and no load is
            // running, so page 2 is requested.
            if (isScrollAtEnd && totalCount > storeList.size() && !isLoadingMore) {
                isLoadingMore = true;

                ++pageNo;

                searchStores();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The map is taken down while the store dialog is open.
        removeMapView();

        // The dialog gets the store code of the tapped row from the list of the current tab,
        // matching the rows the adapter showed.
        StoreInfoDialog dialog = new StoreInfoDialog(context, new StoreSelectListener() {
            @Override
            public void onStoreSelected(ResponseStoreInfo info) {
                // A null store means the dialog closed without a choice; on the nearby tab this
                // reloads the stores and the map removed above.
                if (info == null) {
                    if (tabIndex == 1) checkLocationPermission();
                }
                else {
                    // The chosen store becomes the app-wide current store and the saved address is
                    // cleared.
                    KyochonApplication.instance.storeInfo = info;

                    KyochonApplication.instance.address = null;

                    returnFromStore = true;

                    removeMapView();

                    // When pluginDeferred is set, the order main screen opens on its first tab and
                    // no action log is sent.
                    if (KyochonApplication.instance.pluginDeferred) {
                        Intent intent = new Intent(StoreMainActivity.this, OrderMainActivity.class);

                        intent.putExtra("intentKeyTabIndex", 0);

                        startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    }
                    else {
                        // 메뉴 액션 로그 전송.
                        PayRequestData params = new PayRequestData(ApiConfigHolder.menuActionLogApi);

                        params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
                        params.putParam("actionNo", "113");
                        params.putParam("posCode", info.getStoreCode());

                        // Sent with no callback, so its result is not handled here.
                        ApiTask.start(context, params, null);

                        // goMenu is read once and then cleared on the store object, so it only
                        // steers this one navigation.
                        boolean goMenu = info.isGoMenu();

                        info.setGoMenu(false);

                        if (goMenu) {
                            Intent intent = new Intent(StoreMainActivity.this, OrderPayActivity.class);

                            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        }
                        else {
                            Intent intent = new Intent(StoreMainActivity.this, OrderCategorySelectActivity.class);

                            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        }
                    }
                }
            }
        }, this, (tabIndex == 0 ? storeList : nearStoreList).get(position).getStoreCode());

        dialog.show();
    }

    @Override
    public void onPermissionGranted(boolean allow) {
        // With permission, one GPS reading is taken; both coordinates must be above zero to be
        // used directly.
        if (allow) {
            // 위치 확인 동의되면 좌표 얻기.
            LocationService gps = new LocationService(context);

            latitude = gps.getLatitude();
            longitude = gps.getLongitude();
            // Only this one reading is used, so the updates end here.
            gps.locationManager.removeUpdates(gps);

            if (latitude > 0 && longitude > 0) {
                if (tabIndex == 0) {
                    // A fresh search starts from page 1 with no known total.
                    pageNo = 1;
                    totalCount = 0;

                    searchStores();
                }
                else {
                    requestStoresNearby();
                }
            }
            else {
                // 좌표가 없으면 지도의 현재 위치 추적으로 얻음.
                showMapView();

                // With no usable reading, the map's location tracking is turned on and
                // onCurrentLocationUpdate takes over once a fix arrives.
                mapView.setCurrentLocationEventListener(this);
                mapView.setCurrentLocationTrackingMode(MapView.CurrentLocationTrackingMode.TrackingModeOnWithoutHeading);
            }
        }
        else {
            // Without location the name search still runs, using whatever coordinates are held.
            if (tabIndex == 0) {
                pageNo = 1;
                totalCount = 0;

                searchStores();
            }
            else {
                // On the nearby tab a refusal after earlier agreement sends the user to the search
                // tab; otherwise the GPS-off dialog is shown.
                if (isLocationAgreed) {
                    isLocationAgreed = false;

                    tabLayout.selectTab(tabLayout.getTabAt(0), true);
                }
                else showLocationDialog(true);
            }
        }
    };


    /**
     * Serves storeList on tab 0 and nearStoreList otherwise, so it must be notified after tabIndex
     * or the lists change.
     */
    public class StoreAdapter extends BaseAdapter {
        // Widgets
        public LayoutInflater inflater;

        // Constructor
        public StoreAdapter() {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return (tabIndex == 0 ? storeList : nearStoreList).size();
        }

        @Override
        public Object getItem(int position) {
            return (tabIndex == 0 ? storeList : nearStoreList).get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StoreViewHolder holder;

            View view;

            // New rows inflate the layout and cache their TextViews in a holder tag; recycled rows
            // reuse the cached holder.
            if (convertView == null) {
                view = inflater.inflate(R.layout.row_store_list, parent, false);

                holder = new StoreViewHolder();

                holder.storeNameText = view.findViewById(R.id.tv_row_store_nm);
                holder.phoneNoText = view.findViewById(R.id.tv_row_phone_no);
                holder.addressText = view.findViewById(R.id.tv_row_addr);
                holder.distanceText = view.findViewById(R.id.tv_row_distance);

                view.setTag(holder);
            }
            else {
                view = convertView;

                holder = (StoreViewHolder) view.getTag();
            }

            ResponseStoreInfo info = (tabIndex == 0 ? storeList : nearStoreList).get(position);

            holder.storeNameText.setText(info.getStoreName());

            if (!AppUtils.isEmpty2(info.getStorePhoneNo())) holder.phoneNoText.setText(info.getStorePhoneNo());

            // The address detail is appended after a space when present, e.g. "Main St" and "2F"
            // become "Main St 2F".
            if (!AppUtils.isEmpty2(info.getStoreAddress()))
                holder.addressText.setText(new StringBuilder().append(info.getStoreAddress()).append(AppUtils.isEmpty2(info.getStoreAddressDesc()) ? "" : StrBuilders.create(" ").append(info.getStoreAddressDesc()).toString()).toString());

            // A positive distance shows with one decimal, e.g. 2.345 becomes "2.3km"; zero or less
            // hides the field.
            if (info.getDistance() > 0) {
                double distance = info.getDistance();

                holder.distanceText.setText(String.format("%.1fkm", distance));
                holder.distanceText.setVisibility(View.VISIBLE);
            }
            else holder.distanceText.setVisibility(View.GONE);

            return view;
        }

        // 리스트 위젯 인스턴스.
        public class StoreViewHolder {
            public TextView storeNameText, phoneNoText, addressText, distanceText;
        }
    }

    // Method
    public final void showMapView() {
        // The map view is reused if present; the container is looked up once, and on later calls
        // its old children are cleared before the map is added.
        if (mapView == null) mapView = new MapView(context);

        if (mapContainer == null) {
            mapContainer = findViewById(R.id.map_view);
            mapContainer.setBackgroundColor(getResources().getColor(R.color.colorBack));
        }
        else mapContainer.removeAllViews();

        mapContainer.addView(mapView);
    }

    public final void removeMapView() {
        // Nulls both references, so the next showMapView looks up the container again and creates
        // a new map.
        if (mapView != null || (mapContainer != null && mapContainer.getChildCount() > 0)) {
            mapContainer.removeView(mapView);

            mapView = null;
            mapContainer = null;
        }
    }

    /**
     * On the nearby tab after agreement, permission is requested with no notice and different
     * flags; otherwise the nearby tab adds a notice and the search tab sends none.
     */
    public final void checkLocationPermission() {
        String notice = null;

        if (tabIndex == 1 && isLocationAgreed) {
            AppHelpersKt.requestLocationPermission(context, this, null, false, true, false);
        }
        else {
            if (tabIndex != 0) {
                notice = getString(R.string.info_need_location_permission_for_service);
            }

            AppHelpersKt.requestLocationPermission(context, this, notice, true, true, true);
        }
    }

    /**
     * Posts the current coordinates as decimal strings; the result comes back through onResult
     * with this activity as the callback.
     */
    public final void requestStoresNearby() {
        prepareLoadingDialog(context);

        PayRequestData params = new PayRequestData(ApiConfigHolder.nearbyStoreApi);

        params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
        params.putParam("lat", Double.toString(latitude));
        params.putParam("lon", Double.toString(longitude));
        params.putParam("disableFoodtech", "Y");

        ApiTask.start(context, params, this);
    }

    /**
     * Uses the trimmed store name, the current pageNo and the held coordinates; this activity
     * receives the response.
     */
    public final void searchStores() {
        prepareLoadingDialog(context);

        new OrderRequestBuilder().requestStoreSearch(context, this, storeNameInput.getText().toString().trim(), pageNo, latitude, longitude, true);
    }

    /**
     * gpsOff picks the message and the settings screen to open. Deny returns the nearby tab to
     * search, and agree sets isLocationAgreed so onResume re-checks permission on return.
     */
    public final void showLocationDialog(final boolean gpsOff) {
        alertDialog = AppUtils.createAlertDialog(context, null, getString(gpsOff ? R.string.info_gps_is_off : R.string.info_need_location_permission_for_service), getString(R.string.btn_deny), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (tabIndex == 1) {
                    tabLayout.selectTab(tabLayout.getTabAt(0), true);
                }
            }
        }, getString(R.string.btn_agree), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isLocationAgreed = true;

                if (gpsOff) {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
                else startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse(StrBuilders.create("package:").append(context.getPackageName()).toString())));
            }
        });

        alertDialog.show();
    }

    @Override
    public void onPermissionDenied(List<String> deniedPermissions) {
        // Zeroed coordinates mean the search runs with no location.
        latitude = 0;
        longitude = 0;

        if (tabIndex == 0) {
            pageNo = 1;
            totalCount = 0;

            searchStores();
        }
        else {
            // Same fallback as in onPermissionGranted. A second denial after agreeing sends the user
            // to the search tab instead of reopening the dialog.
            if (isLocationAgreed) {
                isLocationAgreed = false;

                tabLayout.selectTab(tabLayout.getTabAt(0), true);
            }
            else showLocationDialog(false);
        }
    }

    @Override
    public void onCurrentLocationUpdate(MapView mapView, MapPoint mapPoint, float radius) {
        // Tracking is switched off at the first update, so only one fix is used before the tab's
        // request is sent.
        MapPoint.GeoCoordinate coord = mapPoint.getMapPointGeoCoord();

        mapView.setCurrentLocationTrackingMode(MapView.CurrentLocationTrackingMode.TrackingModeOff);

        double currentLatitude = coord.latitude;
        double currentLongitude = coord.longitude;

        latitude = currentLatitude;
        longitude = currentLongitude;

        if (tabIndex == 0) {
            pageNo = 1;
            totalCount = 0;

            searchStores();
        }
        else {
            requestStoresNearby();
        }
    }

    /**
     * Heading updates are not used.
     */
    @Override
    public void onCurrentLocationDeviceHeadingUpdate(MapView mapView, float arg1) {

    }

    /**
     * A failed update leaves tracking running with no further action.
     */
    @Override
    public void onCurrentLocationUpdateFailed(MapView mapView) {

    }

    /**
     * Cancellation is not handled.
     */
    @Override
    public void onCurrentLocationUpdateCancelled(MapView mapView) {

    }
}
