/*
 * Full-screen dialog that loads one store's details by posCode and lets the user pick the store
 * for delivery or packing, call it, or open it on a map. onCreate builds the window and posts a
 * delayed STORE_INFO request. onResult parses the reply into storeInfo, fills the views and
 * enables buttons by the store's status and services. The delivery and packing buttons set a flag
 * on the application object and end in close. close removes the map view, hands the chosen store
 * to the StoreSelectListener, and dismisses; the store is null when the user leaves by back or the
 * close icon.
 */
package app.storeinfo;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.base.KyochonApplication;
import com.order.kyochonchicken.model.kyochon.ResponseStoreInfo;

import androidx.appcompat.app.AppCompatActivity;
import com.bumptech.glide.Glide;

import app.net.http.ApiResponseParser;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.PayRequestData;
import app.net.http.ResultListener;
import app.prefs.AppConstants;
import app.prefs.AppUtils;
import app.prefs.Prefs;
import app.db.CartDatabase;

import net.daum.mf.map.api.CameraUpdateFactory;
import net.daum.mf.map.api.MapPOIItem;
import net.daum.mf.map.api.MapPoint;
import net.daum.mf.map.api.MapView;

public class StoreInfoDialog extends Dialog implements View.OnClickListener, ResultListener {

    public Context context;
    public AppCompatActivity host;
    /**
     * Receives the picked store, or null, from close.
     */
    public StoreSelectListener listener;
    /**
     * Created lazily when the request starts, and dismissed when the reply arrives.
     */
    public app.progress.ProgressHud loadingDialog;
    /**
     * Null until a reply parses to a store; the buttons that read it are only wired after that.
     */
    public ResponseStoreInfo storeInfo;
    public String posCode;

    public TextView packingButton, deliveryButton, callButton;

    /**
     * Created on the first reply that has coordinates, and removed again in close.
     */
    public MapView mapView;
    public RelativeLayout mapContainer;

    public ImageView couponImage;

    public StoreInfoDialog(Context context, StoreSelectListener listener, AppCompatActivity host, String posCode) {
        super(context, R.style.DialogFullScreen);
        this.context = context;
        this.listener = listener;
        this.posCode = posCode;
        this.host = host;
        ResponseStoreInfo storeInfo = KyochonApplication.instance.storeInfo;
    }

    /**
     * Detaches the map view from its container and drops both references before notifying the
     * listener, then dismisses. storeInfo is null when the user leaves without choosing a store.
     */
    public final void close(ResponseStoreInfo storeInfo) {
        int defaultValue = AppConstants.DEFAULT_INT;
        if (mapView != null) {
            mapContainer.removeView(mapView);
            mapView = null;
            mapContainer = null;
        } else if (mapContainer != null && mapContainer.getChildCount() > 0) {
            mapContainer.removeView(mapView);
            mapView = null;
            mapContainer = null;
        }

        // The listener is optional; without one the dialog just closes.
        if (listener != null) {
            listener.onStoreSelected(storeInfo);
        }
        dismiss();
    }

    @Override
    public void onResult(PayRequestData request) {
        // Replies of other types are ignored.
        if (request.header == ApiType.STORE_INFO) {
            ApiResponseParser parser = new ApiResponseParser();
            storeInfo = parser.parseStore(context, request, false);

            // The loading dialog is dismissed whether or not parsing produced a store; on a null
            // result the views stay as inflated.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

            if (storeInfo != null) {
                deliveryButton = (TextView)findViewById(R.id.tv_btn_delivery);
                packingButton = (TextView)findViewById(R.id.tv_btn_packing);
                callButton = (TextView)findViewById(R.id.tv_btn_call);

                TextView tvStoreNm = (TextView)findViewById(R.id.tv_store_nm);
                tvStoreNm.setText(storeInfo.getStoreName());
                ImageView ivStatus = (ImageView)findViewById(R.id.iv_store_status);
                // Comparing from the constant side treats a null status as not open, which shows
                // the preparing image.
                ivStatus.setImageResource("open".equals(storeInfo.getStoreStatus()) ? R.drawable.possible : R.drawable.preparing);
                TextView tvRoadAddr = (TextView)findViewById(R.id.tv_road_addr);
                // The address detail is appended after a space only when it is non-empty, to both
                // the road address and the old address.
                tvRoadAddr.setText(storeInfo.getStoreAddress() + (AppUtils.isEmpty2(storeInfo.getStoreAddressDesc()) ? "" : " " + storeInfo.getStoreAddressDesc()));
                TextView tvOldAddr = (TextView)findViewById(R.id.tv_old_addr);
                tvOldAddr.setText(storeInfo.getStoreAddressOld() + (AppUtils.isEmpty2(storeInfo.getStoreAddressDesc()) ? "" : " " + storeInfo.getStoreAddressDesc()));
                TextView tvWorkTime = (TextView)findViewById(R.id.tv_work_time);
                tvWorkTime.setText(storeInfo.getOperationTime());
                // Up to three numbers are shown, one per line: the main number plus a non-empty
                // second and third. With only the second set, the result has two lines.
                String phoneNo = storeInfo.getStorePhoneNo();
                if (!AppUtils.isEmpty2(storeInfo.getStorePhoneNo2())) {
                    phoneNo += "\n" + storeInfo.getStorePhoneNo2();
                }
                if (!AppUtils.isEmpty2(storeInfo.getStorePhoneNo3())) {
                    phoneNo += "\n" + storeInfo.getStorePhoneNo3();
                }
                TextView tvPhoneNo = (TextView)findViewById(R.id.tv_phone_no);
                tvPhoneNo.setText(phoneNo);

                LinearLayout llSpecialtyDeliver = (LinearLayout)findViewById(R.id.ll_specialty_deliver);
                LinearLayout llSpecialtyHall = (LinearLayout)findViewById(R.id.ll_specialty_hall);
                LinearLayout llSpecialtyPacking = (LinearLayout)findViewById(R.id.ll_specialty_packing);
                LinearLayout llSpecialtyParking = (LinearLayout)findViewById(R.id.ll_specialty_parking);

                // An open store gets the call button plus delivery and packing buttons according
                // to its services. Any other status hides both order buttons but still allows
                // calls.
                if ("open".equals(storeInfo.getStoreStatus())) {
                    callButton.setOnClickListener(this);

                    if (storeInfo.isEnableDelivery()) {
                        deliveryButton.setVisibility(View.VISIBLE);
                        deliveryButton.setOnClickListener(this);
                    } else {
                        deliveryButton.setVisibility(View.GONE);
                        deliveryButton.setOnClickListener(null);
                    }

                    if (storeInfo.isEnablePacking()) {
                        packingButton.setVisibility(View.VISIBLE);
                        packingButton.setOnClickListener(this);
                        // The coupon badge follows packing here, but the event check further down
                        // sets its final visibility.
                        couponImage.setVisibility(View.VISIBLE);
                    } else {
                        packingButton.setVisibility(View.GONE);
                        packingButton.setOnClickListener(null);
                        couponImage.setVisibility(View.GONE);
                    }
                }
                else {
                    deliveryButton.setVisibility(View.GONE);
                    deliveryButton.setOnClickListener(null);

                    packingButton.setVisibility(View.GONE);
                    packingButton.setOnClickListener(null);
                    couponImage.setVisibility(View.GONE);

                    callButton.setOnClickListener(this);
                }

                // The service badges follow the store's flags whatever its open status.
                if (storeInfo.isEnableDelivery()) {
                    llSpecialtyDeliver.setVisibility(View.VISIBLE);
                } else {
                    llSpecialtyDeliver.setVisibility(View.GONE);
                }
                if (storeInfo.isEnableHall()) {
                    llSpecialtyHall.setVisibility(View.VISIBLE);
                } else {
                    llSpecialtyHall.setVisibility(View.GONE);
                }
                if (storeInfo.isEnablePacking()) {
                    llSpecialtyPacking.setVisibility(View.VISIBLE);
                } else {
                    llSpecialtyPacking.setVisibility(View.GONE);
                }
                if (storeInfo.isEnableParking()) {
                    llSpecialtyParking.setVisibility(View.VISIBLE);
                } else {
                    llSpecialtyParking.setVisibility(View.GONE);
                }

                // Both coordinates must be non-empty strings. They are parsed with
                // Double.parseDouble, so a non-numeric value throws NumberFormatException.
                if (!AppUtils.isEmpty2(storeInfo.getLatitude()) && !AppUtils.isEmpty2(storeInfo.getLongitude())) {
                    // A new MapView is made only when none exists; the container is looked up once
                    // and given the background color.
                    if (mapView == null) {
                        mapView = new MapView(context);
                    }
                    if (mapContainer == null) {
                        mapContainer = (RelativeLayout)findViewById(R.id.map_view);
                        mapContainer.setBackgroundColor(context.getResources().getColor(R.color.colorBack));
                    }
                    mapContainer.addView(mapView);
                    MapPoint mapPoint = MapPoint.mapPointWithGeoCoord(Double.parseDouble(storeInfo.getLatitude()), Double.parseDouble(storeInfo.getLongitude()));
                    // One non-draggable marker with a custom pin image centered on the point is
                    // added and selected. The map then zooms to level 3 and centers on it.
                    MapPOIItem marker = new MapPOIItem();
                    marker.setItemName(storeInfo.getStoreName());
                    marker.setTag(1);
                    marker.setMapPoint(mapPoint);
                    marker.setMarkerType(MapPOIItem.MarkerType.CustomImage);
                    marker.setCustomImageResourceId(R.drawable.store_pin_detail);
                    marker.setCustomImageAutoscale(false);
                    marker.setCustomImageAnchor(0.5f, 0.5f);
                    marker.setDraggable(false);
                    mapView.addPOIItem(marker);
                    mapView.selectPOIItem(marker, true);
                    mapView.setZoomLevel(3, false);
                    mapView.moveCamera(CameraUpdateFactory.newMapPoint(mapPoint));
                }

                // 이벤트 기간이고 영업중이며 배달 가능한 매장만 쿠폰 표시
                if (KyochonApplication.instance.isEventPeriod() && "open".equals(storeInfo.getStoreStatus()) &&
                        storeInfo.isEnableDelivery()) {
                    // This runs last in onResult, so it overrides the packing-based coupon setting
                    // made above.
                    couponImage.setVisibility(View.VISIBLE);
                } else {
                    couponImage.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Back reports no store to the listener through close, which also dismisses, before the
     * default handling runs.
     */
    @Override
    public void onBackPressed() {
        close(null);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Each case reads v.getId(). The delivery, packing and call buttons are only wired after a
        // store has been parsed, so storeInfo is set for them.
        int id = v.getId();
        switch (id) {
            case R.id.tv_btn_delivery:  // 배달 매장 선택 버튼
                // Delivery sets pluginDeferred to true and returns the store at once.
                KyochonApplication.instance.pluginDeferred = true;
                close(storeInfo);
                break;

            case R.id.tv_btn_packing:   // 포장 매장 선택 버튼
                // Packing clears pluginDeferred. If the cart has checked items, a yes/no alert
                // sets goMenu to match the answer before closing; otherwise goMenu is false.
                KyochonApplication.instance.pluginDeferred = false;

                // With 2 checked cart items the alert appears; with 0 the store is returned
                // straight away with goMenu false.
                if (CartDatabase.getInstance(context).getCheckedCount() > 0) {
                    AppUtils.createAlertDialog(context, null, context.getString(R.string.info_order_cart_item_confirm),
                            context.getString(R.string.btn_ye),  new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    storeInfo.setGoMenu(true);
                                    close(storeInfo);
                                }
                            },
                            context.getString(R.string.btn_anio), new android.content.DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    storeInfo.setGoMenu(false);
                                    close(storeInfo);
                                }
                            }).show();
                } else {
                    storeInfo.setGoMenu(false);
                    close(storeInfo);
                }
                break;

            case R.id.tv_btn_call:
                // ACTION_DIAL only opens the dialer with the main number filled in; it does not
                // place the call and needs no call permission.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + storeInfo.getStorePhoneNo()));
                host.startActivity(intent);
                break;

            case R.id.iv_show_map:
                // The map icon is wired in onCreate, before any reply arrives, so a tap before the
                // store loads does nothing.
                if (storeInfo == null) {
                    break;
                }
                // The link is built from the store name and both coordinates, separated by commas.
                String mapUrl = "https://map.kakao.com/link/map/" + storeInfo.getStoreName() + "," + storeInfo.getLatitude() + "," + storeInfo.getLongitude();
                int defaultValue = AppConstants.DEFAULT_INT;
                // The intent carries the browsable category and no explicit component or selector,
                // so the system resolves it from the URI alone.
                Intent intent2 = new Intent(Intent.ACTION_VIEW);
                intent2.setData(Uri.parse(mapUrl));
                intent2.addCategory(Intent.CATEGORY_BROWSABLE);
                intent2.setComponent(null);
                intent2.setSelector(null);
                context.startActivity(intent2);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_store_info_pop);
        setCanceledOnTouchOutside(false);    //pop 외에 touch시 pop 닫히는 기능 off
        setCancelable(true);    //pop 이 뜬상태에서 back버튼 활성화 여부

        // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, so the
        // flag is added first.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(context.getResources().getColor(R.color.colorWhite));

        // The current attributes are copied and only width and height are changed to MATCH_PARENT,
        // which makes the dialog fill the screen.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(getWindow().getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);

        final TextView title = (TextView)findViewById(R.id.v_pop_nav_center);
        title.setText(R.string.title_store_detail_info);

        View closeBtn = findViewById(R.id.iv_pop_nav_right);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close icon reports no store, the same as back.
                close(null);
            }
        });

        // The map icon uses this class's onClick, which checks for a missing store itself.
        findViewById(R.id.iv_show_map).setOnClickListener(this);

        // The request starts 100 ms later on the main thread, after onCreate has finished and
        // couponImage below has been assigned.
        Handler mWaitHandler = new Handler(Looper.getMainLooper());
        mWaitHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The loading dialog is created once and shown only if it is not already showing.
                if (loadingDialog == null) {
                    loadingDialog = AppUtils.createLoadingDialog(context);
                }
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }

                PayRequestData params = new PayRequestData(ApiType.STORE_INFO);
                // memberNo is sent as an empty string when no user is logged in.
                params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
                params.putParam("posCode", posCode);
                // The reply comes back through onResult, because this dialog is the
                // ResultListener.
                ApiTask.start(context, params, StoreInfoDialog.this);
            }
        }, 100L);

        // 쿠폰 배지 이미지 로드
        couponImage = (ImageView)findViewById(R.id.ivCoupon);
        // Glide loads the coupon badge image from a raw resource; its visibility is set later in
        // onResult.
        Glide.with(context).load(R.raw.badge_coupon).into(couponImage);
    }
}
