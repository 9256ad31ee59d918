/*
 * Shows one menu item's detail screen and lets the user add it, with chosen side menus, to the
 * cart or go straight to ordering. onCreate binds the views and reads the item id, and onReady
 * sends the MENU_DETAIL request. onResult fills the screen from that response, and also from
 * REGION_STORE responses that the province dialog in onClick requests. The cart buttons set
 * goToPay before calling addToCart, and the overridden addMenusToCart reads and resets that flag
 * to decide between a plain cart add and replacing the cart then moving to the order or payment
 * screen.
 */
package com.order.kyochonchicken.menuinfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.base.KyochonApplication;
import com.order.kyochonchicken.model.CartInfo;
import com.order.kyochonchicken.model.kyochon.ResponseMenuInfo;
import com.order.kyochonchicken.model.kyochon.ResponseRegionStore;
import com.order.kyochonchicken.model.kyochon.ResponseStoreInfo;
import com.order.kyochonchicken.order.OrderMainActivity;
import com.order.kyochonchicken.order.OrderPayActivity;
import com.order.kyochonchicken.ui.CustomTextView;

import androidx.core.content.res.ResourcesCompat;

import app.ads.MainDrawerActivity;
import app.db.CartDatabase;
import app.analytics.Tracker;
import app.menu.CheckToggleListener;
import app.menu.StoreInfoClickListener;
import app.net.http.ApiResponseParser;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.OrderRequestBuilder;
import app.net.http.PayRequestData;
import app.prefs.AppUtils;
import app.prefs.Prefs;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuDetailActivity extends MainDrawerActivity implements ObservableScrollViewCallbacks {

    /**
     * Zero used for the top, right and bottom margins of every label built by createLabelView.
     */
    public static final int DEFAULT_VALUE = 0;

    /**
     * Pixel height of 255dp minus the theme's action bar height, computed once in onCreate.
     */
    public int imageMaxHeight;

    public View navView;
    public ImageView menuImage;
    public TextView cntText;
    public TextView selectSidoText;
    public TextView regionInfoText;
    public LinearLayout menuCntLayout;
    public LinearLayout recommandMenusLayout;
    public LinearLayout neutralContentsLayout;
    public LinearLayout possibleStoreContentsLayout;
    public LinearLayout sidoLayout;
    public LinearLayout regionStoreParentLayout;
    public LinearLayout regionStoreLayout;
    public LinearLayout bottomBtnsLayout;
    public ImageView moreNeutralImage;
    public ImageView morePossibleStoreImage;

    /**
     * Item id taken from the launching intent, sent as the menu code of the MENU_DETAIL request.
     */
    public String menuItemId;
    /**
     * Parsed MENU_DETAIL response, or null until it arrives or when the response can't be parsed;
     * onClick and addToCart read it without a null check.
     */
    public ResponseMenuInfo menuInfo;
    /**
     * Stores grouped by region for the chosen province; rebuilt as a new list on every
     * REGION_STORE response and left null when that response can't be parsed.
     */
    public ArrayList<ResponseRegionStore> regionStores;

    /**
     * Province names in the same order as menuInfo.getArrSido(), so a dialog index picks the
     * matching province entry.
     */
    public String[] sidoNames;

    public boolean isFirstVisit = true;
    /**
     * Set by the cart buttons before addToCart and read by addMenusToCart; true means replace the
     * cart and move on to ordering instead of a plain cart add.
     */
    public boolean goToPay = false;

    /**
     * Kept in a field because Picasso holds a Target only weakly, so a target held by nothing else
     * could be collected before the bitmap arrives.
     */
    public Target imageLoadCallback = new Target() {
        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) { }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            float screenWidth = AppUtils.getScreenWidth(context);
            float ratio = Math.min((float)screenWidth / (float)bitmap.getWidth(), (float)screenWidth / (float)bitmap.getHeight());

            int targetWidth = Math.round((float)bitmap.getWidth() * ratio);
            int targetHeight = Math.round((float)bitmap.getHeight() * ratio);

            Bitmap resized = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, false);

            // The image view sits in a RelativeLayout, so its params are cast to that type before
            // the height is changed.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)menuImage.getLayoutParams();
            layoutParams.height = resized.getHeight();

            menuImage.setLayoutParams(layoutParams);
            menuImage.setImageBitmap(resized);
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) { }
    };

    @Override
    public void addMenusToCart() {

        if (!this.goToPay) {

            super.addMenusToCart();

        } else {

            this.goToPay = false;

            // Items waiting to be added live on the application instance, not in this activity.
            final ArrayList<ResponseMenuInfo> items = KyochonApplication.instance.menuInfoList;
            final int totalCnt = items.size();

            boolean isOrderableAmt = validateOrderAmount(KyochonApplication.instance.pluginDeferred, KyochonApplication.instance.menuInfoList, null);

            // When the amount check fails, nothing is removed or added and no screen is opened.
            if (!isOrderableAmt)
                return;

            if (totalCnt > 0) {
                ArrayList<CartInfo> cartInfo = CartDatabase.getInstance(context).getCartItems(null);

                // Only an existing, non-empty cart is reported and deleted, so the new items
                // replace it rather than join it.
                if (cartInfo.size() > 0) {
                    CartDatabase.getInstance(context).deleteItem(null);

                    OrderRequestBuilder orderRequestBuilder = new OrderRequestBuilder();
                    orderRequestBuilder.sendMenuAction(context, null, "204", cartInfo);
                }
            }

            // 장바구니 담기
            super.addMenusToCart();

            // Navigation only happens when items were actually pending.
            if (totalCnt > 0) {
                // 스마트오더 설정이 되어 있으면서 가게정보, 주소정보가 없을 경우,
                // 또는 스마트오더 설정이 되어 있지 않으면서 가게정보만 없을 경우 주문하기 탭으로 이동
                if (KyochonApplication.instance.pluginDeferred && (KyochonApplication.instance.storeInfo == null || KyochonApplication.instance.address == null) ||
                    !KyochonApplication.instance.pluginDeferred && (KyochonApplication.instance.storeInfo == null)) {
                    Intent i = new Intent(this, OrderMainActivity.class);
                    // Tab index 0 opens the first tab of the order screen.
                    i.putExtra("intentKeyTabIndex", 0);
                    startActivity(i);

                } else {
                    Intent i = new Intent(this, OrderPayActivity.class);
                    startActivity(i);
                }
            }
        }
    }

    @Override
    public void onReady() {

        prepareLoadingDialog(this.context);

        Context context = this.context;
        String methodName = menuItemId;

        PayRequestData postData = new PayRequestData(ApiType.Types.MENU_DETAIL);
        postData.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
        postData.putParam("menuCode", methodName);

        ApiTask.start(context, postData, this);
    }

    /**
     * Builds the order list with the main menu first, followed by every side menu whose checkbox
     * is on, each marked as not a main menu, and passes it to verifyAlcoholOrder. goToPay must
     * already be set, because addMenusToCart reads it later.
     */
    public final void addToCart(boolean isMoveToCart) {

        ArrayList<ResponseMenuInfo> items = new ArrayList<ResponseMenuInfo> ();
        items.add(this.menuInfo);

        // The null check sits in the loop condition, so a menu with no side menus adds only
        // itself.
        for (int i=0; this.menuInfo.getArrMenuWith() != null && i<this.menuInfo.getArrMenuWith().size(); i++) {

            ResponseMenuInfo tempItem = this.menuInfo.getArrMenuWith().get(i);

            if (tempItem.isChecked()) {
                tempItem.setMainMenu(false);
                items.add(tempItem);
            }
        }

        verifyAlcoholOrder(items, isMoveToCart);
    }

    @Override
    public void onResult(PayRequestData postData) {

        super.onResult(postData);

        if (postData.header == ApiType.Types.MENU_DETAIL) {

            dismissLoading();

            ApiResponseParser responseParser = new ApiResponseParser();
            JSONObject res = (JSONObject) responseParser.parseResponse(postData);
            // An unparseable response leaves menuInfo null, and the whole screen-filling block is
            // skipped.
            this.menuInfo = res == null ? null : new ResponseMenuInfo(res, false);

            if (this.menuInfo != null) {

                // 시도 데이터
                if (this.menuInfo.getArrSido() != null) {
                    // Filled here so the province dialog in onClick has its labels; when the
                    // response has no province list, sidoNames keeps its previous value.
                    this.sidoNames = new String[ this.menuInfo.getArrSido().size() ];

                    for (int i=0; i<this.menuInfo.getArrSido().size(); i++) {
                        this.sidoNames[i] = this.menuInfo.getArrSido().get(i).getName();
                    }
                }

                // 이미지 로딩
                if (!AppUtils.isEmpty2(this.menuInfo.getDetailImgUrl())) {
                    Picasso picasso = Picasso.get();
                    Objects.requireNonNull(Tracker.getInstance());
                    // The image goes to imageLoadCallback instead of straight into the view, so
                    // the view's height can follow the bitmap's scaled size.
                    picasso.load(ApiTask.serverUrl("https://assets.example") + this.menuInfo.getDetailImgUrl())
                            .into(this.imageLoadCallback);
                }

                // 매장판매전용
                if (this.menuInfo.isForHall()) {
                    this.menuCntLayout.setVisibility(View.GONE);
                    this.bottomBtnsLayout.setVisibility(View.GONE);

                } else {
                    this.menuCntLayout.setVisibility(View.VISIBLE);
                    this.bottomBtnsLayout.setVisibility(View.VISIBLE);
                }

                // 메뉴 명
                ((TextView)findViewById(R.id.tv_title)).setText(this.menuInfo.getItemNm());

                // 메뉴 설명
                ((TextView)findViewById(R.id.tv_subtitle)).setText(this.menuInfo.getItemInfo());

                // 원산지
                if (AppUtils.isEmpty2(this.menuInfo.getItemOrigin())) {
                    findViewById(R.id.tv_origin).setVisibility(View.GONE);
                } else {
                    ((TextView)findViewById(R.id.tv_origin)).setText(getString(R.string.txt_origin) + " : " + this.menuInfo.getItemOrigin());
                }

                // 가격
                ((TextView)findViewById(R.id.tv_amt)).setText(AppUtils.formatPriceFromString(this.menuInfo.getItemPrc(), null));

                // 주재료
                if (AppUtils.isEmpty2(this.menuInfo.getItemMaterial())) {
                    findViewById(R.id.ll_material).setVisibility(View.GONE);
                } else {
                    ((TextView)findViewById(R.id.tv_material)).setText(this.menuInfo.getItemMaterial());
                }

                // 부재료
                if (AppUtils.isEmpty2(this.menuInfo.getItemComponents())) {
                    findViewById(R.id.ll_components).setVisibility(View.GONE);
                } else {
                    ((TextView)findViewById(R.id.tv_components)).setText(this.menuInfo.getItemComponents());
                }

                // 조리시간
                if (AppUtils.isEmpty2(this.menuInfo.getItemCookTime())) {
                    findViewById(R.id.ll_cook_time).setVisibility(View.GONE);
                } else {
                    ((TextView)findViewById(R.id.tv_cook_time)).setText(this.menuInfo.getItemCookTime() + getString(R.string.suffix_min));
                }

                // 알레르기
                if (AppUtils.isEmpty2(this.menuInfo.getItemAlergyInfo())) {
                    findViewById(R.id.ll_alergy_info).setVisibility(View.GONE);
                } else {
                    ((TextView)findViewById(R.id.tv_alergy_info)).setText(this.menuInfo.getItemAlergyInfo());
                }

                // 영양성분
                if (this.menuInfo.isNutritionUsed()) {

                    TextView energyTitleTextView = (TextView)findViewById(R.id.tv_detail_energy_kg_info);

                    if (AppUtils.isEmpty2(this.menuInfo.getNutritionTitle())) {
                        energyTitleTextView.setVisibility(View.GONE);
                        findViewById(R.id.tv_detail_energy_kg_divider).setVisibility(View.GONE);
                    } else {
                        energyTitleTextView.setText(this.menuInfo.getNutritionTitle());
                        energyTitleTextView.setVisibility(View.VISIBLE);
                        findViewById(R.id.tv_detail_energy_kg_divider).setVisibility(View.VISIBLE);
                    }

                    ((TextView)findViewById(R.id.tv_per_grams)).setText(this.menuInfo.getGramUnit() + getString(R.string.suffix_per_gram));
                    ((TextView)findViewById(R.id.tv_kcal)).setText(new StringBuilder().append(this.menuInfo.getItemKCal()).toString());
                    ((TextView)findViewById(R.id.tv_fat)).setText(new StringBuilder().append(this.menuInfo.getItemFat()).toString());
                    ((TextView)findViewById(R.id.tv_protein)).setText(new StringBuilder().append(this.menuInfo.getItemProtein()).toString());
                    ((TextView)findViewById(R.id.tv_carbohydrate)).setText(new StringBuilder().append(this.menuInfo.getItemCarbohydrate()).toString());
                    ((TextView)findViewById(R.id.tv_salt)).setText(new StringBuilder().append(this.menuInfo.getItemSalt()).toString());

                    // 조리(날) 중량
                    if (AppUtils.isEmpty2(this.menuInfo.getItemWeightBeforeCook())) {
                        findViewById(R.id.ll_weight_before_cook).setVisibility(View.GONE);
                    } else {
                        ((TextView)findViewById(R.id.tv_weight_before_cook)).setText(this.menuInfo.getItemWeightBeforeCook());
                        findViewById(R.id.ll_weight_before_cook).setVisibility(View.VISIBLE);
                    }

                    findViewById(R.id.ll_detail_energy_kg_info).setVisibility(View.VISIBLE);
                    findViewById(R.id.inc_detail_energy_kg_table).setVisibility(View.VISIBLE);

                } else {
                    findViewById(R.id.ll_detail_energy_kg_info).setVisibility(View.GONE);
                    findViewById(R.id.inc_detail_energy_kg_table).setVisibility(View.GONE);
                }

                // For items sold in every store the province picker and store list are hidden and
                // a fixed notice is shown instead.
                if (this.menuInfo.isForAllStore()) {

                    this.regionInfoText.setText(getString(R.string.info_enable_in_all_store));
                    this.sidoLayout.setVisibility(View.GONE);
                    this.regionStoreParentLayout.setVisibility(View.GONE);
                }

                // 추천 메뉴
                LinearLayout mainLayout = (LinearLayout) findViewById(R.id.ll_eat_with);
                // Side-menu thumbnails are resized and center-cropped to a 100dp square.
                int imageSize = AppUtils.dpToPx(this.context, 100);

                // The section is hidden for in-store-only items and when there are no side menus.
                if (this.menuInfo.isForHall() || this.menuInfo.getArrMenuWith() == null || this.menuInfo.getArrMenuWith().size() <= 0) {

                    mainLayout.setVisibility(View.GONE);

                } else {

                    mainLayout.setVisibility(View.VISIBLE);


                    for (int i = 0; i < this.menuInfo.getArrMenuWith().size(); i++) {

                        ResponseMenuInfo tempInfo = this.menuInfo.getArrMenuWith().get(i);

                        LinearLayout item = (LinearLayout) getLayoutInflater().inflate(R.layout.row_recommand_menu_with_amt, null);

                        ImageView menuImage = (ImageView)item.findViewById(R.id.iv_row_menu);
                        TextView nmText = (TextView)item.findViewById(R.id.tv_tv_row_menu_nm);
                        TextView amtText = (TextView)item.findViewById(R.id.tv_tv_row_menu_amt);
                        ImageView chkImage = (ImageView)item.findViewById(R.id.iv_row_menu_chk);

                        // The row index is stored as the check image's tag.
                        chkImage.setTag(i);

                        if (!AppUtils.isEmpty2(tempInfo.getImgUrl())) {

                            Picasso picasso = Picasso.get();
                            Objects.requireNonNull(Tracker.getInstance());
                            RequestCreator reqCreator = picasso.load(ApiTask.serverUrl("https://assets.example") + tempInfo.getImgUrl());
                            reqCreator.resize(imageSize, imageSize);
                            reqCreator.centerCrop();
                            reqCreator.into(menuImage, null);
                        }

                        nmText.setText(tempInfo.getItemNm());
                        amtText.setText(AppUtils.formatPriceFromString(tempInfo.getItemPrc(), null));

                        // CheckToggleListener gets the item and its check image; addToCart later
                        // reads each item's checked flag.
                        chkImage.setOnClickListener(new CheckToggleListener(this, tempInfo, chkImage));

                        recommandMenusLayout.addView(item);
                    }
                }
            }

        } else if (postData.header == ApiType.Types.REGION_STORE) {

            dismissLoading();

            ApiResponseParser responseParser = new ApiResponseParser();
            JSONObject res = (JSONObject) responseParser.parseResponse(postData);

            // Reset first, so an unparseable response leaves regionStores null and the current
            // store rows stay untouched.
            this.regionStores = null;

            if (res != null) {
                this.regionStores = new ArrayList<ResponseRegionStore>();

                try {
                    // A missing "list" array throws at once, leaving an empty list that is shown
                    // as no data found.
                    JSONArray jData = res.getJSONArray("list");

                    for (int i=0; i<jData.length(); i++) {
                        ResponseRegionStore item = new ResponseRegionStore(jData.getJSONObject(i), false);
                        this.regionStores.add(item);
                    }

                } catch (JSONException e) {
                    // the stores parsed so far are kept
                }
            }

            if (this.regionStores != null) {
                // Old rows are cleared only when a parsed list exists, so choosing another
                // province replaces the rows rather than adding to them.
                this.regionStoreLayout.removeAllViews();

                if (this.regionStores.size() == 0) {

                    this.regionInfoText.setText(getString(R.string.info_list_data_not_found));
                    this.regionStoreParentLayout.setVisibility(View.GONE);

                } else {

                    this.regionInfoText.setText(getString(R.string.info_store_click_for_detail_info));
                    this.regionStoreParentLayout.setVisibility(View.VISIBLE);

                    // Each region becomes one 24dp-high row: the region name, a colon, then the
                    // store names separated by commas. Example: a region with stores A and B
                    // yields labels name, ":", "A", ",", "B".
                    for (int i=0; i<this.regionStores.size(); i++) {

                        LinearLayout ll = new LinearLayout(this.context);
                        ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppUtils.dpToPx(this.context, 24)));
                        ll.setGravity(Gravity.CENTER_VERTICAL);
                        this.regionStoreLayout.addView(ll);

                        ResponseRegionStore item = this.regionStores.get(i);

                        ll.addView(createLabelView(item.getRegionNm(), 12, R.font.notosans_kr_medium, R.color.colorTxtRegular, 3));
                        ll.addView(createLabelView(":", 12, R.font.notosans_kr_regular, R.color.colorTxtRegular, 3));

                        for (int j=0; j<item.getArrStore().size(); j++) {

                            if (j > 0) {
                                // Commas get no left margin so they sit right after the previous
                                // store name, while names and the colon get 3 pixels.
                                ll.addView(createLabelView(",", 12, R.font.notosans_kr_regular, R.color.colorTxtRegular, 0));
                            }

                            ResponseStoreInfo temp = item.getArrStore().get(j);

                            TextView storeNmText = createLabelView(temp.getStoreName(), 12, R.font.notosans_kr_regular, R.color.colorTxtRegular, 3);
                            // Each store name is clickable on its own and opens a
                            // StoreInfoClickListener for that store.
                            storeNmText.setOnClickListener(new StoreInfoClickListener(this, temp));

                            ll.addView(storeNmText);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a wrap-content label for the region rows. size is in sp, the left margin goes to
     * setMargins as raw pixels, and the font and color are resource ids resolved here.
     */
    public final CustomTextView createLabelView(String txt, int size, int fontResourceId, int colorResource, int leftMargin) {

        CustomTextView tv = new CustomTextView(this.context);

        LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lParam.setMargins(leftMargin, DEFAULT_VALUE, DEFAULT_VALUE, DEFAULT_VALUE);

        tv.setLayoutParams(lParam);
        tv.setText(txt);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        tv.setTypeface(ResourcesCompat.getFont(this.context, fontResourceId));
        tv.setTextColor(getResources().getColor(colorResource));

        return tv;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu_detail);

        this.menuItemId = getIntent().getStringExtra("intentKeyItemId");

        // finish() only schedules the close; the rest of the setup below still runs.
        if (AppUtils.isEmpty2(menuItemId)) {
            finish();
        }

        // 액션바 높이
        Context context = this.context;
        TypedValue typedValue = new TypedValue();
        // resolveAttribute returns false when the theme has no action bar size, and the height
        // then counts as 0. Example: at density 3 with a 168px action bar, 255dp is 765px, so
        // imageMaxHeight is 597.
        int actionBarHeight = context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)
                ? TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics()) : 0;

        this.imageMaxHeight = AppUtils.dpToPx(this.context, 255) - actionBarHeight;

        this.navView = findViewById(R.id.inc_nav);
        this.cntText = (TextView)findViewById(R.id.tv_cnt);
        this.selectSidoText = (TextView)findViewById(R.id.tv_select_sido);
        this.regionInfoText = (TextView)findViewById(R.id.tv_region_info);
        this.menuCntLayout = (LinearLayout)findViewById(R.id.ll_menu_cnt);
        this.recommandMenusLayout = (LinearLayout)findViewById(R.id.ll_recommand_menus);
        this.neutralContentsLayout = (LinearLayout)findViewById(R.id.ll_neutral_contents);
        this.possibleStoreContentsLayout = (LinearLayout)findViewById(R.id.ll_possible_store_contents);
        this.sidoLayout = (LinearLayout)findViewById(R.id.ll_sido);
        this.menuImage = (ImageView)findViewById(R.id.iv_menu_img);
        this.moreNeutralImage = (ImageView)findViewById(R.id.iv_more_neutral);
        this.morePossibleStoreImage = (ImageView)findViewById(R.id.iv_more_possible_store);
        this.regionStoreParentLayout = (LinearLayout)findViewById(R.id.ll_region_store_parent);
        this.regionStoreLayout = (LinearLayout)findViewById(R.id.ll_region_store);
        this.bottomBtnsLayout = (LinearLayout)findViewById(R.id.ll_bottom_btns);

        findViewById(R.id.iv_minus).setOnClickListener(this);
        findViewById(R.id.iv_plus).setOnClickListener(this);
        findViewById(R.id.ll_neutral_title).setOnClickListener(this);
        findViewById(R.id.ll_possible_store_title).setOnClickListener(this);
        findViewById(R.id.ll_sido).setOnClickListener(this);
        findViewById(R.id.tv_btn_cart).setOnClickListener(this);
        findViewById(R.id.tv_btn_go_pay).setOnClickListener(this);

        ((ObservableScrollView) findViewById(R.id.sv_view)).setScrollViewCallbacks(this);

        // Lets the parent set up its shared views for this screen.
        initViews(this, false, null);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // 수량 빼기
            case R.id.iv_minus:
                // The quantity stays in 1..10: minus does nothing at 1 and plus does nothing at
                // 10.
                if (this.menuInfo.getOrderCnt() > 1) {
                    int cnt = this.menuInfo.getOrderCnt()-1;
                    this.menuInfo.setOrderCnt(cnt);
                    this.cntText.setText(Integer.toString(cnt));
                }
                break;

            // 수량 더하기
            case R.id.iv_plus:
                if (this.menuInfo.getOrderCnt() < 10) {
                    int cnt = this.menuInfo.getOrderCnt()+1;
                    this.menuInfo.setOrderCnt(cnt);
                    this.cntText.setText(Integer.toString(cnt));
                }
                break;

            // 중립적인 재료 타이틀
            case R.id.ll_neutral_title:
                // Each section toggles between gone and visible and swaps its arrow icon to match.
                if (this.neutralContentsLayout.getVisibility() == View.VISIBLE) {
                    this.neutralContentsLayout.setVisibility(View.GONE);
                    this.moreNeutralImage.setImageResource(R.drawable.btn_more);

                } else {
                    this.neutralContentsLayout.setVisibility(View.VISIBLE);
                    this.moreNeutralImage.setImageResource(R.drawable.btn_more_open);
                }
                break;

            // 주문가능한 매장 타이틀
            case R.id.ll_possible_store_title:
                if (this.possibleStoreContentsLayout.getVisibility() == View.VISIBLE) {
                    this.possibleStoreContentsLayout.setVisibility(View.GONE);
                    this.morePossibleStoreImage.setImageResource(R.drawable.btn_more);

                } else {
                    this.possibleStoreContentsLayout.setVisibility(View.VISIBLE);
                    this.morePossibleStoreImage.setImageResource(R.drawable.btn_more_open);
                }
                break;

            // 선택 시도
            case R.id.ll_sido:
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                // sidoNames and getArrSido() share one order, so which indexes both. The request
                // sends the item code from the response, not the intent's item id, together with
                // the chosen province name.
                alert.setItems(this.sidoNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        final String sidoName = menuInfo.getArrSido().get(which).getName();
                        selectSidoText.setText(sidoName);

                        Context context = MenuDetailActivity.this.context;
                        String methodName = menuInfo.getItemCd();

                        PayRequestData postData = new PayRequestData(ApiType.Types.REGION_STORE);
                        postData.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
                        postData.putParam("baseMenuCode", methodName);
                        postData.putParam("storeSido", sidoName);

                        ApiTask.start(context, postData, MenuDetailActivity.this);
                    }
                });
                alert.create().show();
                break;

            // 장바구니에 담기
            case R.id.tv_btn_cart:
                // The flag is set before addToCart because addMenusToCart reads it to choose
                // between a plain add and the ordering path.
                this.goToPay = false;
                this.addToCart(false);
                break;

            // 장바구니 담기 후 주문하기로 이동
            case R.id.tv_btn_go_pay:
                this.goToPay = true;
                this.addToCart(false);
                break;

            default:
                super.onClick(v);
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
    }
}
