/*
 * Lets the user pick a delivery address on a map and choose a store that can deliver to it, then
 * hands both on to the order flow. The coordinates come from the device location, the map being
 * dragged, or an address passed in the starting intent. Each is turned into an address through
 * Kakao local API calls, and that address is sent in a store list request. Every response comes
 * back through onResult, which dispatches on data.header and chains the next request. Shared
 * fields carry state between those asynchronous steps: coordinates, addressKeyword, and flags such
 * as isSearching and isRoadAddressLookup. Confirming runs a store status check, then
 * confirmAddress, which writes the result into KyochonApplication and opens the category or
 * payment screen.
 */
package com.order.kyochonchicken.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads.MainDrawerActivity;
import app.db.CartDatabase;
import app.location.LocationService;
import app.net.http.ApiResponseParser;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.PayRequestData;
import app.net.http.ResultListener;
import app.order.ui.CancelAddrClickListener;
import app.order.ui.SaveAddrClickListener;
import app.payment.StoreListAdapter;
import app.prefs.AppUtils;
import app.prefs.Prefs;
import app.typeface.MapViewWrapper;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.base.KyochonApplication;
import com.order.kyochonchicken.model.etc.Documents;
import com.order.kyochonchicken.model.etc.ResponseLocationInfo;
import com.order.kyochonchicken.model.kyochon.ResponseAddr;
import com.order.kyochonchicken.model.kyochon.ResponseStoreInfo;

import app.text.StrBuilders;

import java.util.ArrayList;

import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the result listener for its own API requests and as the Kakao map's location and view
 * listener, so every network and map callback lands in this one object.
 */
public class AddrMapSettingPopActivity extends MainDrawerActivity implements ResultListener, MapView.CurrentLocationEventListener, MapView.MapViewEventListener {

    public static final int NO_VALUE = 0;

    public TextView addressText;
    public EditText detailAddressInput;
    public MapViewWrapper mapView;
    public ResponseAddr addressInfo;
    public ResponseLocationInfo locationInfo;
    public ListView storeListView;
    public StoreListAdapter storeAdapter;
    /**
     * The full store list from the most recent store list response, which stays unfiltered;
     * refreshStoreList rebuilds storeList from it.
     */
    public ArrayList<ResponseStoreInfo> allStores;
    /**
     * The stores currently shown in the list view, either all of allStores or only those with
     * store type "Y"; selectedStoreIndex indexes into this list, not allStores.
     */
    public ArrayList<ResponseStoreInfo> storeList;
    public TextView subtitleText;
    public LinearLayout selectedStoreLayout;
    public TextView selectedStoreSubtitle;
    public LinearLayout upLineLayout;
    public LinearLayout noStoreLayout;
    public LinearLayout callButtonLayout;
    public RelativeLayout mapContainer;
    public TextView selectAddrButton;
    public TextView selectAddrAddedButton;
    /**
     * Set to this activity just before the address change dialog is shown; no other assignment to
     * it exists.
     */
    public ResultListener pendingCallback;

    /**
     * Index into storeList of the checked store, -1 when none is checked; selectFirstOpenStore and
     * the list click handler are where it gets set.
     */
    public int selectedStoreIndex = -1;
    /**
     * Number of open stores in storeList as of the last selectFirstOpenStore call; confirmAddress
     * refuses to proceed while it is 0.
     */
    public int openStoreCount = 0;
    /**
     * Coordinates of the address being set; they are sent with the store list request and saved
     * into addressInfo on confirm.
     */
    public double latitude;
    public double longitude;
    /**
     * The address text that is displayed and sent for store lookup; it starts from the "keyAddr"
     * extra and is replaced by the road or lot address that the coordinate lookups return.
     */
    public String addressKeyword;
    /**
     * Picks which branch setupMap takes: read the device location, or search by the typed address;
     * searchAddressByCoord sets it true, so any later setupMap reads the device location again.
     */
    public boolean useCurrentLocation;
    /**
     * Stays false until the first onMapViewMoveFinished, so that first map movement, caused by
     * setting up the map, does not start a coordinate search.
     */
    public boolean mapInitialized;
    /**
     * Marks that the map was dragged (or that no address was given), so the next finished move
     * searches the address at the new center.
     */
    public boolean mapMoved = false;
    /**
     * When true, confirmAddress asks the user to approve the new address before continuing; it is
     * set when no detail address was passed in and after a map-driven search.
     */
    public boolean needsAddressSearch = false;
    /**
     * True from a coordinate search until the store list arrives or the address is rejected; both
     * select buttons show a "searching" message while it is set.
     */
    public boolean isSearching = false;
    /**
     * Tells the addressSearch response branch that it was reached from coordToAddress to get a
     * road address, not from setupMap to get coordinates.
     */
    public boolean isRoadAddressLookup = false;
    /**
     * When false, the list shows only stores with type "Y"; refreshStoreList switches it to true
     * by itself when that filter leaves nothing.
     */
    public boolean showAllStores = false;

    /**
     * Validates the choice, copies the address and selected store into KyochonApplication, then
     * either asks for approval of a changed address or logs the action and moves on. It is reached
     * from the select button, via the storeCheckApi response or directly when no store is
     * selected.
     */
    public final void confirmAddress() {
        // The checks run in order, so with no open store the user sees only the "no store" message
        // even if the detail address is also empty.
        if (openStoreCount == 0) {
            AppUtils.createMessageDialog(context, context.getString(R.string.info_no_store_to_order)).show();
            return;
        }
        if (selectedStoreIndex < 0) {
            AppUtils.createMessageDialog(context, context.getString(R.string.info_no_store_selected)).show();
            return;
        }

        // The detail address is required; an empty field shows a message and leaves the
        // application state unchanged.
        if (StrBuilders.getTextLength(detailAddressInput) == 0) {
            AppUtils.createMessageDialog(context, context.getString(R.string.info_no_address2_input)).show();
            return;
        } else {
            // The coordinates saved are the ones last sent with the store list request, and addr1
            // is taken from the displayed text, not from addressKeyword.
            addressInfo.setMemberNo(Prefs.getPaycoMemberNo());
            addressInfo.setLon(longitude);
            addressInfo.setLat(latitude);
            addressInfo.setAddr1(addressText.getText().toString());
            addressInfo.setAddr2(detailAddressInput.getText().toString());
            // These application-wide fields are what the following order screens read, so they are
            // set before either branch below runs.
            KyochonApplication application = KyochonApplication.instance;
            application.addressChanged = true;
            application.address = addressInfo;
            application.storeInfo = storeList.get(selectedStoreIndex);

            // The dialog's two listeners take this activity; the yes button is labeled as
            // confirming and the other as searching the address again.
            if (needsAddressSearch) {
                pendingCallback = this;
                alertDialog = AppUtils.createAlertDialog(context, null,
                        StrBuilders.create("[")
                                .append(addressInfo.getAddr1())
                                .append("]으로 배달지를 변경하시겠습니까?")
                                .toString(),
                        getString(R.string.btn_ne), new SaveAddrClickListener(this),
                        getString(R.string.btn_search_addr_again), new CancelAddrClickListener(this));

                alertDialog.show();
            } else {
                ResponseAddr address = KyochonApplication.instance.address;
                String storeCode = KyochonApplication.instance.storeInfo.getStoreCode();
                // Fire-and-forget action log: a null listener means no response reaches onResult,
                // and navigation does not wait for it.
                PayRequestData params = new PayRequestData(ApiType.APIs.actionLogApi);
                params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
                params.putParam("actionNo", "102");
                params.putParam("posCode", storeCode);
                if (address != null) {
                    params.putParam("addr1", address.getAddr1());
                    params.putParam("addr2", address.getAddr2());
                }
                // The member number is blank when not logged in, and addr1/addr2 are only added if
                // the application holds an address.
                ApiTask.start(context, params, null);

                navigateToNextScreen();
            }
        }
    }

    /**
     * Chooses the next screen from the cart: with no checked items it goes straight to category
     * selection, otherwise it asks whether to pay for the cart now (payment screen) or keep
     * choosing (category screen).
     */
    public final void navigateToNextScreen() {
        // 장바구니에 선택된 항목이 없는 경우 주문할수가 없다.
        int selectedCount = CartDatabase.getInstance(context).getCheckedCount();

        // New screens are started from the application's current activity rather than from this
        // context; finish() then closes this popup.
        final Activity activity = KyochonApplication.currentActivity;
        if (selectedCount == 0) {
            // Only this branch removes the map before leaving; the dialog branches rely on onPause
            // to do it.
            removeMap();
            Intent selectCategoryActivityIntent = new Intent(activity, OrderCategorySelectActivity.class);
            activity.startActivity(selectCategoryActivityIntent);
            finish();
        } else {
            Dialog cofirmDialog = AppUtils.createAlertDialog(context, null, context.getString(R.string.info_order_cart_item_confirm)
                    , context.getString(R.string.btn_ye), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent orderPayActivityIntent = new Intent(activity, OrderPayActivity.class);
                            activity.startActivity(orderPayActivityIntent);
                            finish();
                        }
                    }
                    , context.getString(R.string.btn_anio), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            Intent selectCategoryActivityIntent = new Intent(activity, OrderCategorySelectActivity.class);
                            activity.startActivity(selectCategoryActivityIntent);
                            finish();
                        }
                    });
            cofirmDialog.show();
        }
    }

    /**
     * Attaches the map view and starts finding the address, from a one-shot device location, from
     * live location tracking, or from an address text search, depending on useCurrentLocation.
     */
    public final void setupMap() {
        // The map view is kept across calls while it exists; removeMap nulls it, so after a pause
        // a fresh one is made here.
        if (mapView == null) {
            mapView = new MapViewWrapper(this);
            mapView.setZoomLevel(0, false);
        }

        if (mapContainer == null) {
            mapContainer = findViewById(R.id.map_view);
            mapContainer.setBackgroundColor(getResources().getColor(R.color.colorBack));
        } else {
            // An existing container is emptied first so the map view is never added twice.
            mapContainer.removeAllViews();
        }
        mapContainer.addView(mapView);

        mapView.setMapViewEventListener(this);
        // The loading dialog opened here is closed by dismissLoading in applyAddress or in the
        // error and store list branches of onResult.
        prepareLoadingDialog(this);

        if (useCurrentLocation) {
            LocationService locationService = new LocationService(this.context);
            latitude = locationService.getLatitude();
            longitude = locationService.getLongitude();
            // Only this one reading is used, so the updates end here.
            locationService.locationManager.removeUpdates(locationService);

            // A reading of 0 or below in either coordinate is treated as no fix; then the map's
            // own tracking supplies the location through onCurrentLocationUpdate.
            if (latitude > 0 && longitude > 0) {
                mapView.setMapCenterPoint(MapPoint.mapPointWithGeoCoord(latitude, longitude), true);
                searchAddressByCoord(latitude, longitude);
            } else {
                mapView.setCurrentLocationEventListener(this);
                mapView.setCurrentLocationTrackingMode(MapView.CurrentLocationTrackingMode.TrackingModeOnWithoutHeading);
            }
        } else {
            // Address path: the text shown (from the "keyAddr" extra) is searched, and its
            // addressSearch response supplies the coordinates.
            String query = addressText.getText().toString();
            PayRequestData params = new PayRequestData(ApiType.kakaoApi.addressSearch);
            // A key stored in the encrypted preferences takes precedence, and the key in the app
            // resources is used only when that one is empty.
            String apiKey = Prefs.getEncryptedString("pref_kakao_api_key");
            params.addHeader("Authorization", StrBuilders.create("KakaoAK ")
                    .append(AppUtils.isEmpty2(apiKey) ? context.getString(R.string.kakao_rest_api_key) : apiKey)
                    .toString());
            params.putParam("query", query);
            ApiTask.start(this.context, params, this);
        }
    }

    /**
     * Detaches and drops the map view so that setupMap can build a new one; calling it with no map
     * is a no-op.
     */
    public final void removeMap() {
        if (mapView != null) {
            mapView.setShowCurrentLocationMarker(false);
            if (mapContainer != null) {
                mapContainer.removeView(mapView);
            }
            mapView = null;
        }
    }

    @Override
    public void onPause() {
        // The map is torn down on every pause; onResume rebuilds it only after the map has been
        // initialized.
        removeMap();
        super.onPause();
    }

    @Override
    public void onCurrentLocationUpdate(MapView mapView, MapPoint mapPoint, float v) {
        MapPoint.GeoCoordinate coord = mapPoint.getMapPointGeoCoord();
        mapView.setMapCenterPoint(MapPoint.mapPointWithGeoCoord(coord.latitude, coord.longitude), true);
        mapView.setCurrentLocationTrackingMode(MapView.CurrentLocationTrackingMode.TrackingModeOff);

        searchAddressByCoord(coord.latitude, coord.longitude);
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

    /**
     * Shows the address and requests the stores that serve it, sending the current latitude and
     * longitude with the text; an empty keyword skips the request and just closes the loading
     * dialog.
     */
    public final void applyAddress(String addressKeyword) {
        if (!AppUtils.isEmpty2(addressKeyword)) {
            addressText.setText(addressKeyword);
            addressInfo.setAddr1(addressKeyword);
            PayRequestData params = new PayRequestData(ApiType.APIs.storeListApi);
            params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
            params.putParam("latitude", latitude);
            params.putParam("longitude", longitude);
            params.putParam("address", addressKeyword);
            ApiTask.start(context, params, this);
        } else {
            dismissLoading();
        }
    }

    /**
     * Starts a reverse geocode of the given point and records it as the current coordinates; the
     * coordToAddress branch of onResult continues the chain.
     */
    public final void searchAddressByCoord(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        useCurrentLocation = true;
        // Set before the request, so the select buttons are blocked until the store list response
        // or showAddrUnavailable clears it.
        isSearching = true;

        PayRequestData params = new PayRequestData(ApiType.kakaoApi.coordToAddress);
        String apiKey = Prefs.getEncryptedString("pref_kakao_api_key");
        params.addHeader("Authorization", StrBuilders.create("KakaoAK ")
                .append(AppUtils.isEmpty2(apiKey) ? context.getString(R.string.kakao_rest_api_key) : apiKey)
                .toString());
        // Kakao takes x as longitude and y as latitude, so the order here is the reverse of the
        // method's parameters.
        params.putParam("y", Double.toString(latitude));
        params.putParam("x", Double.toString(longitude));
        params.putParam("input_coord", "WGS84");
        ApiTask.start(this.context, params, this);
    }

    /**
     * Only the first store whose status equals "open", ignoring case, is checked. openStoreCount
     * counts all such stores. With none, the index stays -1 and the count stays 0.
     */
    public final void selectFirstOpenStore() {
        openStoreCount = 0;
        selectedStoreIndex = -1;
        boolean checkedStoreIndex = false;
        for (int i = 0, size = storeList.size(); i < size; i++) {
            ResponseStoreInfo storeInfo = storeList.get(i);
            // Every store is unchecked first, so a check left from an earlier selection at another
            // index does not survive.
            storeInfo.setChecked(false);
            if ("open".equalsIgnoreCase(storeInfo.getStoreStatus())) {
                if (!checkedStoreIndex) {
                    storeInfo.setChecked(true);
                    selectedStoreIndex = i;
                    checkedStoreIndex = true;
                }
                ++openStoreCount;
            }
        }
    }

    /**
     * Rebuilds storeList from allStores, selects the first open store, and sets which buttons and
     * panels show, based on whether the full or the filtered list is shown and how many stores are
     * open.
     */
    public final void refreshStoreList() {
        int storeCount = allStores.size();
        if (storeList == null) {
            storeList = new ArrayList<>();
        } else {
            storeList.clear();
        }

        if (showAllStores) {
            for (int i = 0; i < storeCount; ++i) {
                ResponseStoreInfo store = allStores.get(i);
                storeList.add(store);
            }
        } else {
            // Filtered view: only stores whose store type equals "Y", ignoring case, are kept.
            for (int i = 0; i < storeCount; ++i) {
                ResponseStoreInfo store = allStores.get(i);
                if ("Y".equalsIgnoreCase(store.getStoreType())) {
                    storeList.add(store);
                }
            }
        }

        // openCount counts the open stores in storeList, the same number that selectFirstOpenStore
        // later stores in openStoreCount.
        int openCount = 0;

        for (int i = 0; i < storeList.size(); ++i) {
            ResponseStoreInfo store = storeList.get(i);

            if ("open".equalsIgnoreCase(store.getStoreStatus())) {
                ++openCount;
            }
        }

        // Full-list view: the "show more" button is hidden because nothing more can be added, and
        // the select button shows only if some store is open.
        if (showAllStores) {
            selectFirstOpenStore();
            subtitleText.setText(R.string.subtitle_select_delivery_store_added);
            selectedStoreLayout.setVisibility(View.VISIBLE);
            selectedStoreSubtitle.setVisibility(View.VISIBLE);

            selectAddrAddedButton.setVisibility(View.GONE);
            if (openCount > 0) {
                selectAddrButton.setVisibility(View.VISIBLE);
                noStoreLayout.setVisibility(View.GONE);
            } else {
                selectAddrButton.setVisibility(View.GONE);
                noStoreLayout.setVisibility(View.VISIBLE);
            }
        } else {
            // With stores returned but none of type "Y", it switches to the full list and starts
            // over; the second pass goes into the showAllStores branch, so the recursion stops
            // after one call.
            if (allStores.size() > 0 && storeList.size() == 0) {
                showAllStores = true;
                refreshStoreList();
                return;
            } else {
                selectFirstOpenStore();
            }

            selectedStoreSubtitle.setVisibility(View.GONE);

            // storeCount is the size of allStores, so this branch means the response held no
            // stores at all.
            if (storeCount == 0) {
                noStoreLayout.setVisibility(View.VISIBLE);
                upLineLayout.setVisibility(View.GONE);
                selectedStoreLayout.setVisibility(View.GONE);

                selectAddrButton.setVisibility(View.GONE);
                selectAddrAddedButton.setVisibility(View.GONE);
            } else {
                subtitleText.setText(R.string.subtitle_select_delivery_store);
                upLineLayout.setVisibility(View.VISIBLE);
                selectedStoreLayout.setVisibility(View.VISIBLE);

                if (openCount > 0)
                    selectAddrButton.setVisibility(View.VISIBLE);
                else
                    selectAddrButton.setVisibility(View.GONE);

                // Equal sizes mean every store is of type "Y", so there is nothing extra to show.
                // For example, 5 stores of which 3 are "Y" with 2 open gives sizes 3 and 5, and 2
                // < 3 shows the "show more" button.
                if (storeList.size() == allStores.size()) {
                    selectAddrAddedButton.setVisibility(View.GONE);
                    if (openCount == 0) {
                        noStoreLayout.setVisibility(View.VISIBLE);
                    } else {
                        noStoreLayout.setVisibility(View.GONE);
                    }
                } else {
                    noStoreLayout.setVisibility(View.GONE);
                    if (openStoreCount < storeList.size()) {
                        selectAddrAddedButton.setVisibility(View.VISIBLE);
                    } else {
                        selectAddrAddedButton.setVisibility(View.GONE);
                    }
                }
            }
        }

        // The adapter and the click listener are made once; on later refreshes only the adapter's
        // list is swapped and redrawn.
        if (storeAdapter == null) {
            storeAdapter = new StoreListAdapter(this.context, null, storeList);
            storeListView.setAdapter(storeAdapter);
            storeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int index, long id) {
                    ResponseStoreInfo company = storeList.get(index);
                    // Stores that are not open cannot be selected; tapping one leaves the current
                    // selection in place.
                    if (!"open".equalsIgnoreCase(company.getStoreStatus())) {
                        return;
                    }
                    if (selectedStoreIndex >= 0) {
                        storeList.get(selectedStoreIndex).setChecked(false);
                    }
                    // 선택한 매장 체크 및 다른 매장 체크해제
                    selectedStoreIndex = index;
                    storeList.get(selectedStoreIndex).setChecked(true);
                    storeAdapter.notifyDataSetChanged();
                }
            });
        } else {
            storeAdapter.stores = storeList;
            storeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rejects the address: it ends the search state, and dismissing the message closes the popup.
     */
    public final void showAddrUnavailable() {
        isSearching = false;
        Dialog addrUnavailable = AppUtils.createMessageDialogWithListener(context, getString(R.string.info_not_available_addr), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        addrUnavailable.show();
    }

    /**
     * Reads the starting address from the intent and wires the buttons; the map itself is built
     * later by setupMap, from onReady and onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_address_with_map);

        Intent deliver = getIntent();
        if (deliver.hasExtra("keyAddr")) {
            addressKeyword = deliver.getStringExtra("keyAddr");
        }

        addressText = findViewById(R.id.tv_address_1);
        detailAddressInput = findViewById(R.id.et_address_2);

        selectedStoreLayout = findViewById(R.id.ll_selected_store);
        subtitleText = findViewById(R.id.title_select_delivery_store_2);
        selectedStoreSubtitle = findViewById(R.id.tv_selected_store_subtitle);
        upLineLayout = findViewById(R.id.ll_up_line);
        LinearLayout storeLayout = findViewById(R.id.ll_list);
        noStoreLayout = findViewById(R.id.ll_no_store);
        callButtonLayout = findViewById(R.id.ll_btn_call);
        selectAddrButton = findViewById(R.id.tv_btn_select_addr);
        selectAddrAddedButton = findViewById(R.id.tv_btn_select_addr_added);

        // Without a detail address in the intent the field starts empty, and the address is
        // treated as changed, so confirmAddress will ask for approval.
        if (deliver.hasExtra("keyAddrDetail")) {
            detailAddressInput.setText(deliver.getStringExtra("keyAddrDetail"));
        } else {
            detailAddressInput.setText("");
            needsAddressSearch = true;
        }

        callButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 전화걸기 코드
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse(StrBuilders.create("tel:").append(getString(R.string.info_customer_center_no_num)).toString()));
                startActivity(callIntent);
            }
        });

        selectAddrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Selection is refused while a coordinate search is running, because storeList may
                // be replaced when the store list arrives.
                if (isSearching) {
                    AppUtils.createMessageDialog(context, getString(R.string.info_now_searching_store)).show();
                } else
                if (selectedStoreIndex >= 0) {
                    // 선택한 매장이 주문 가능한 매장인지 다시 한번 확인
                    prepareLoadingDialog(context);
                    // The chosen store is checked again on the server; confirmAddress runs only if
                    // the storeCheckApi response reports it open.
                    ResponseStoreInfo storeInfo = storeList.get(selectedStoreIndex);
                    PayRequestData params = new PayRequestData(ApiType.APIs.storeCheckApi);
                    params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
                    params.putParam("posCode", storeInfo.getStoreCode());
                    ApiTask.start(context, params, AddrMapSettingPopActivity.this);
                } else {
                    confirmAddress();
                }
            }
        });

        selectAddrAddedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSearching) {
                    AppUtils.createMessageDialog(context, getString(R.string.info_now_searching_store)).show();
                } else {
                    showAllStores = true;
                    // refreshStoreList needs the list view when it first creates the adapter, so
                    // it is looked up here if the store list response has not done so yet.
                    if (storeListView == null)
                        storeListView = findViewById(R.id.lv_list);
                    // Switches the list to all stores, including those not of type "Y", and
                    // reselects the first open one.
                    refreshStoreList();
                }
            }
        });

        addressInfo = new ResponseAddr();
        if (!AppUtils.isEmpty2(addressKeyword)) {
            addressInfo.setAddr1(addressKeyword);
            addressText.setText(addressKeyword);
            // An address from the intent selects the text search path in setupMap; without one,
            // the device location is used and mapMoved starts true.
            useCurrentLocation = false;
        } else {
            useCurrentLocation = true;
            mapMoved = true;
        }

        initViews(this, false, null);
    }

    @Override
    public void onMapViewInitialized(MapView mapView) {
    }

    @Override
    public void onMapViewCenterPointMoved(MapView mapView, MapPoint mapPoint) {
        double latitude = mapPoint.getMapPointGeoCoord().latitude;
    }

    @Override
    public void onMapViewZoomLevelChanged(MapView mapView, int i) {
    }

    @Override
    public void onMapViewSingleTapped(MapView mapView, MapPoint mapPoint) {
        double latitude = mapPoint.getMapPointGeoCoord().latitude;
    }

    @Override
    public void onMapViewDoubleTapped(MapView mapView, MapPoint mapPoint) {
        double latitude = mapPoint.getMapPointGeoCoord().latitude;
    }

    @Override
    public void onMapViewLongPressed(MapView mapView, MapPoint mapPoint) {
        double latitude = mapPoint.getMapPointGeoCoord().latitude;
    }

    @Override
    public void onMapViewDragStarted(MapView mapView, MapPoint mapPoint) {
        double latitude = mapPoint.getMapPointGeoCoord().latitude;

        mapMoved = true;
    }

    @Override
    public void onMapViewDragEnded(MapView mapView, MapPoint mapPoint) {
        double latitude = mapPoint.getMapPointGeoCoord().latitude;
    }

    /**
     * Starts a coordinate search after a drag ends, using the point where the map came to rest.
     */
    @Override
    public void onMapViewMoveFinished(MapView mapView, MapPoint mapPoint) {
        MapPoint.GeoCoordinate geoCoordinate = mapPoint.getMapPointGeoCoord();
        double latitude = geoCoordinate.latitude;
        double longitude = geoCoordinate.longitude;

        if (mapInitialized) {
            if (mapMoved) {
                searchAddressByCoord(latitude, longitude);

                // A location reached by moving the map is treated as a new address, so
                // confirmAddress will ask before saving it.
                needsAddressSearch = true;
                mapMoved = false;
            }
        } else {
            // The first finished move only marks the map as ready, whatever mapMoved says.
            mapInitialized = true;
        }
    }

    /**
     * Continues the request chain by the API in data.header: address search, reverse geocode,
     * store list, address save, or store check. Each branch either starts the next request or
     * updates the screen.
     */
    @Override
    public void onResult(PayRequestData data) {
        final ApiType addressSearchApi = ApiType.kakaoApi.addressSearch;

        super.onResult(data);
        if (data.header == addressSearchApi) {
            JSONObject jsonObject;
            try {
                // The response body is read from data.regDate; any parse failure leaves
                // locationInfo null, and the user then sees the "address unavailable" message.
                jsonObject = new JSONObject(data.regDate);
                locationInfo = new ResponseLocationInfo(jsonObject);
            } catch (JSONException e) {
                locationInfo = null;
            } catch (Exception e) {
                locationInfo = null;
                e.printStackTrace();
            }

            if (locationInfo != null && locationInfo.getTotal_count() > 0) {
                Documents addrInfo = locationInfo.getDocuments(0);

                // A road address lookup, started from the coordinate branch: the road name is
                // taken as the keyword, and the coordinates from the earlier reverse geocode are
                // kept.
                if (isRoadAddressLookup) {
                    if (!AppUtils.isEmpty2(addrInfo.getRoad_address().getAddress_name())) {
                        String addrBuilding = "";
                        if (!AppUtils.isEmpty2(addrInfo.getRoad_address().getBuilding_name())) {
                            addrBuilding = StrBuilders.create(" (").append(addrInfo.getRoad_address().getBuilding_name()).append(")").toString();
                        }
                        // The building name goes in parentheses after the road address, so road
                        // "A-ro 1" with building "B" gives "A-ro 1 (B)"; with no building, the
                        // road address alone is used.
                        addressKeyword = addrInfo.getRoad_address().getAddress_name() + addrBuilding;
                    }
                    isRoadAddressLookup = false;
                } else {
                    // Text search path: the first match gives the coordinates, and the keyword
                    // stays as the text that was searched.
                    latitude = addrInfo.getY();
                    longitude = addrInfo.getX();

                    if (mapView != null) {
                        mapView.setMapCenterPoint(MapPoint.mapPointWithGeoCoord(latitude, longitude), true);
                    }
                }
                applyAddress(addressKeyword);
            } else {
                dismissLoading();
                showAddrUnavailable();
            }
        } else if (data.header == ApiType.kakaoApi.coordToAddress) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(data.regDate);
                locationInfo = new ResponseLocationInfo(jsonObject);
            } catch (JSONException e) {
                locationInfo = null;
            } catch (Exception e) {
                locationInfo = null;
                e.printStackTrace();
            }

            if (locationInfo != null && locationInfo.getTotal_count() > 0) {
                Documents addrInfo = locationInfo.getDocuments(0);
                boolean keepLoading = false;
                // Road addresses are preferred, and the lot address is used only when no road
                // address name is returned.
                if (!AppUtils.isEmpty2(addrInfo.getRoad_address().getAddress_name())) {
                    String addrBuilding = "";
                    if (!AppUtils.isEmpty2(addrInfo.getRoad_address().getBuilding_name())) {
                        addrBuilding = StrBuilders.create(" (").append(addrInfo.getRoad_address().getBuilding_name()).append(")").toString();
                    }
                    addressKeyword = addrInfo.getRoad_address().getAddress_name() + addrBuilding;

                    keepLoading = true;
                } else if (!AppUtils.isEmpty2(addrInfo.getAddress().getAddress_name())) {
                    addressKeyword = addrInfo.getAddress().getAddress_name();
                }

                // Only a road address goes straight to the store lookup; otherwise the lot address
                // (or, if that too is empty, the previous keyword) is searched again for a road
                // address.
                if (keepLoading) {
                    applyAddress(addressKeyword);
                } else {
                    // 도로명 주소가 없으면 주소 검색으로 다시 조회
                    isRoadAddressLookup = true;
                    PayRequestData params = new PayRequestData(addressSearchApi);
                    String apiKey = Prefs.getEncryptedString("pref_kakao_api_key");
                    params.addHeader("Authorization", StrBuilders.create("KakaoAK ")
                            .append(AppUtils.isEmpty2(apiKey) ? context.getString(R.string.kakao_rest_api_key) : apiKey)
                            .toString());
                    params.putParam("query", addressKeyword);
                    ApiTask.start(this.context, params, this);
                }
            } else {
                dismissLoading();
                showAddrUnavailable();
            }
        } else if (data.header == ApiType.APIs.storeListApi) {
            ApiResponseParser responseParser = new ApiResponseParser();
            ArrayList<ResponseStoreInfo> storelist = responseParser.parseStoreList(this.context, data);
            // An empty or failed store list clears allStores instead of keeping stale stores;
            // refreshStoreList then shows the "no store" panel.
            if (storelist != null && storelist.size() > 0) {
                allStores = storelist;
            } else {
                if (allStores == null) {
                    allStores = new ArrayList<>();
                } else {
                    allStores.clear();
                }
            }
            // Each new store list starts in the filtered view, even if "show more" was used for
            // the previous one.
            showAllStores = false;

            if (storeListView == null) {
                storeListView = findViewById(R.id.lv_list);
            }
            refreshStoreList();

            dismissLoading();
            isSearching = false;
        } else if (data.header == ApiType.APIs.saveAddrApi) {
            dismissLoading();
            ApiResponseParser responseParser = new ApiResponseParser();
            String resultMessage = responseParser.getErrorMessage(context, data);
            // A non-empty error message means the save failed and the user stays here; on success,
            // open address lists are told to refresh before moving on.
            if (!AppUtils.isEmpty2(resultMessage)) {
                AppUtils.createMessageDialog(context, resultMessage).show();
            } else {
                Intent intent = new Intent("broadcastRefreshAddrList");
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                navigateToNextScreen();
            }
        } else if (data.header == ApiType.APIs.storeCheckApi) {
            dismissLoading();
            ApiResponseParser responseParser = new ApiResponseParser();
            ResponseStoreInfo checkStoreInfo = responseParser.parseStore(context, data, false);
            // Only a store that is still open when checked lets the address be confirmed.
            if (checkStoreInfo != null && "open".equalsIgnoreCase(checkStoreInfo.getStoreStatus())) {
                confirmAddress();
            } else {
                // When the store cannot be parsed, the text in data.payId is shown if present;
                // otherwise a generic "not available" message is shown.
                if (checkStoreInfo == null && !AppUtils.isEmpty2(data.payId)) {
                    AppUtils.createMessageDialog(context, data.payId).show();
                } else {
                    AppUtils.createMessageDialog(context, getString(R.string.info_the_store_is_not_available_to_order)).show();
                }
            }
        }
    }

    /**
     * Sets the popup title and close button, then builds the map, which starts the address lookup.
     */
    @Override
    public void onReady() {
        ((TextView)findViewById(R.id.v_pop_nav_center)).setText(R.string.title_set_addr);
        findViewById(R.id.iv_pop_nav_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setupMap();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the map that onPause removed; before the first finished map move it is not
        // rebuilt here.
        if (mapInitialized && mapView == null) {
            setupMap();
        }
    }
}
