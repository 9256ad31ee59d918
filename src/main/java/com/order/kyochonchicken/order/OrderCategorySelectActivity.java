/*
 * Shows the order screen where the user picks a menu category. onResume reads the current address
 * and store from the shared application instance, closes the screen when a needed one is missing,
 * and fills the header line. onReady asks for the menu categories, and onResult then chains a
 * menu-list request for the selected store. When that second reply arrives, it builds category
 * rows four across and a list of recommended menus. The categories field set by the first reply
 * must still be in place when the second reply renders.
 */
package com.order.kyochonchicken.order;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.base.KyochonApplication;
import com.order.kyochonchicken.model.kyochon.ResponseAddr;
import com.order.kyochonchicken.model.kyochon.ResponseMenuCatInfo;
import com.order.kyochonchicken.model.kyochon.ResponseMenuInfo;
import com.order.kyochonchicken.model.kyochon.ResponseStoreInfo;

import app.ads.MainDrawerActivity;
import app.analytics.Tracker;
import app.net.http.ApiResponseParser;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.PayRequestData;
import app.order.ui.OpenMenuDetailListener;
import app.order.ui.OpenMenuListListener;
import app.prefs.AppConstants;
import app.prefs.AppUtils;
import app.prefs.Prefs;
import app.typeface.CustomTypefaceSpan;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCategorySelectActivity extends MainDrawerActivity {
    
    public LinearLayout categoryContainer, eatWithLayout, recommendedMenuContainer;
    /**
     * Set from the menuCategories reply and read only when the later menuList reply is rendered; a
     * null here is replaced by an empty list, so no rows are drawn.
     */
    public ArrayList<ResponseMenuCatInfo> categories;
    public ArrayList<ResponseMenuInfo> recommendedMenus;

    /**
     * addr and storeInfo are reloaded from the application instance on every resume, so choices
     * changed on another screen show up when the user returns.
     */
    public ResponseAddr addr;
    public ResponseStoreInfo storeInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_category_select);
    }

    @Override
    public void onResume() {
        super.onResume();

        addr = KyochonApplication.instance.address;
        storeInfo = KyochonApplication.instance.storeInfo;

        // The store is needed in both header branches and also supplies posCode for the menuList
        // request, so the screen closes at once without one.
        if (storeInfo == null) {
            finish();
            return;
        }

        categoryContainer = (LinearLayout) findViewById(R.id.ll_category);
        eatWithLayout = (LinearLayout) findViewById(R.id.ll_eat_with );
        recommendedMenuContainer = (LinearLayout) findViewById(R.id.ll_recommand_menus);


        // When pluginDeferred is set, the header shows the delivery address; otherwise it shows
        // the store name under a fixed prefix.
        if (KyochonApplication.instance.pluginDeferred) {
            if (addr != null) {
                TextView tv_addr = (TextView) findViewById(R.id.tv_addr);
                String addrText = addr.getAddr1();
                if (!AppUtils.isEmpty2(addrText)) {
                    // Keeps only the text before the first " (", so "12 Main St (Apt 3)" becomes
                    // "12 Main St"; text without that marker is kept whole.
                    String[] addrString = addrText.split(" \\(");
                    addrText = addrString[0];
                }
                tv_addr.setText(addrText);
            } else {
                // There is no return here, so the click listener and initViews below still run
                // after finish is requested.
                finish();
            }
        } else {
            if ( storeInfo  != null) {
                String prefix = getString(R.string.txt_packing_store) + " | ";
                String text = prefix + storeInfo.getStoreName();

                // start marks where the store name begins: with a 15-character prefix, characters
                // 0 to 15 get the regular font and 15 to the end get the medium font.
                int start = prefix.length();

                Typeface lightFont = ResourcesCompat.getFont(context, R.font.notosans_kr_regular);
                Typeface boldFont = ResourcesCompat.getFont(context, R.font.notosans_kr_medium);

                int end = text.length();

                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                builder.setSpan(new CustomTypefaceSpan("", lightFont), 0, start, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(new CustomTypefaceSpan("", boldFont), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

                ((TextView) findViewById(R.id.tv_addr)).setText(builder);
            } else {
                finish();
            }
        }

        // The pencil icon routes to this activity's own onClick, handled below.
        findViewById(R.id.iv_addr_modify).setOnClickListener(this);

        initViews(OrderCategorySelectActivity.this, false, getString(R.string.title_menu_select));

    }

    @Override
    public void onReady() {
        // The loading dialog opened here stays up through both chained requests and is dismissed
        // only in the menuList branch of onResult.
        prepareLoadingDialog(context);

        PayRequestData params = new PayRequestData(ApiType.ApiConfigHolder.menuCategories);
        // A logged-out user is sent as an empty memberNo rather than leaving the parameter out.
        params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");

        ApiTask.start(context, params, this);
    }

    @Override
    public void onResult(PayRequestData payRequestData) {
        super.onResult(payRequestData);

        // Two requests run in a chain: the menuCategories reply is parsed as the category list,
        // then the menuList request starts. The loading indicator is dismissed only when the
        // second reply arrives.
        if (payRequestData.header == ApiType.ApiConfigHolder.menuCategories) {
            ApiResponseParser parser = new ApiResponseParser();
            categories = parser.parseMenuCatList(context, payRequestData);

            PayRequestData params = new PayRequestData(ApiType.ApiConfigHolder.menuList);
            params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
            // The menu list is fetched for the current store's code, which onResume has already
            // checked is present.
            params.putParam("posCode", storeInfo.getStoreCode());

            ApiTask.start(context, params, this);
        } else if(payRequestData.header == ApiType.ApiConfigHolder.menuList) {
            // Dismissed as soon as the second reply arrives, whatever it contains.
            dismissLoading();
            ApiResponseParser parser = new ApiResponseParser();

            Object objResponse = parser.parseResponse(payRequestData);
            ArrayList<ResponseMenuInfo> recommendedMenus = new ArrayList<>();
            if (objResponse != null) {
                JSONObject jsonObject = (JSONObject) objResponse;
                JSONArray jsonArray = null;

                jsonObject.has("memuInfoList");
                jsonObject.toString();
                int defaultInt = AppConstants.DEFAULT_INT;
                // A missing key, an empty array or a JSON error leaves the list empty, and that
                // hides the eat-with section further down.
                if (jsonObject.has("memuInfoList")) {
                    try {
                        jsonArray = jsonObject.getJSONArray("memuInfoList");
                        if (!AppUtils.isEmpty2(jsonArray)) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                recommendedMenus.add(new ResponseMenuInfo(jsonArray.getJSONObject(i), false));
                            }
                        }
                    } catch (JSONException e) {
                        e.getMessage();
                    }
                }
            }

            this.recommendedMenus = recommendedMenus;
            this.canExit = false;

            if (categories == null)
                categories = new ArrayList<>();

            categoryContainer.removeAllViews();
            try {
                int widthHeight50px = 50;
                int categoryNum = 0;
                if (categories != null) {
                    // Categories are laid out four per row
                    int rowLength = categories.size() / 4 + ((categories.size() % 4 > 0) ? 1 : 0);
                    // 50 dp is converted to pixels once, and every category image is resized to
                    // that square.
                    int imgWidthHeightDp = AppUtils.dpToPx(context, widthHeight50px);
                    int columnLength = 4;
                    for (int i = 0; i < rowLength; i++) {
                        LinearLayout horizontalLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.row_menu_category, null);

                        // categoryNum is not reset between rows, so each category is placed
                        // exactly once. The loop stops at four columns or after the last category,
                        // and unused slots in the final row keep the visibility set in the layout.
                        for (int j = 0; j < columnLength && categoryNum <= categories.size() - 1; categoryNum++, j++) {
                            ResponseMenuCatInfo category = categories.get(categoryNum);

                            // Slot views are looked up by name with suffix j + 1, so the row
                            // layout must define iv_cat1 to iv_cat4, tv_cat1 to tv_cat4 and
                            // ll_cat1 to ll_cat4.
                            ImageView imageView = (ImageView) horizontalLayout.findViewById(AppUtils.getResourceId(context, "iv_cat" + (j + 1)));
                            // The image view is made visible only when the category has an image
                            // path; without one it keeps its layout visibility.
                            if (!AppUtils.isEmpty2(category.getImgUrl())) {
                                Picasso picasso = Picasso.get();
                                Tracker.getInstance();
                                RequestCreator request = picasso.load(ApiTask.serverUrl("https://apphub.example") + category.getImgUrl());
                                request.resize(imgWidthHeightDp, imgWidthHeightDp);
                                request.centerCrop();
                                request.into(imageView);
                                imageView.setVisibility(View.VISIBLE);
                            }

                            TextView title = (TextView) horizontalLayout.findViewById(AppUtils.getResourceId(context, "tv_cat" + (j + 1)));
                            title.setText(category.getCatNm());
                            title.setVisibility(View.VISIBLE);

                            // Tapping the whole slot opens the menu list for that category.
                            horizontalLayout.findViewById(AppUtils.getResourceId(context, "ll_cat" + (j + 1))).setOnClickListener(new OpenMenuListListener(this, category));

                        }
                        categoryContainer.addView(horizontalLayout);
                    }
                }

                recommendedMenuContainer.removeAllViews();
                // The eat-with section is shown only when at least one recommended menu was
                // parsed.
                if (recommendedMenus == null || recommendedMenus.size() == 0) {
                    eatWithLayout.setVisibility(View.GONE);
                } else {
                    int recommendedMenuWidth = 85;
                    int recommendedMenuHeight = 71;
                    // Each recommended image is resized from 85 by 71 dp to pixels and
                    // center-cropped.
                    int width = AppUtils.dpToPx(context, recommendedMenuWidth);
                    int height = AppUtils.dpToPx(context, recommendedMenuHeight);
                    for (int i = 0; i < recommendedMenus.size(); i++) {
                        LinearLayout recommendedMenuView = (LinearLayout) getLayoutInflater().inflate(R.layout.row_recommand_menu, null);

                        ImageView menuImage = (ImageView) recommendedMenuView.findViewById(R.id.iv_row_menu);
                        TextView menuName = (TextView) recommendedMenuView.findViewById(R.id.tv_tv_row_menu_nm);

                        ResponseMenuInfo recommendedMenu = recommendedMenus.get(i);

                        if (!AppUtils.isEmpty2(recommendedMenu.getImgUrl())) {
                            Picasso picasso = Picasso.get();
                            Tracker.getInstance();
                            RequestCreator request = picasso.load(ApiTask.serverUrl("https://apphub.example") + recommendedMenu.getImgUrl());
                            request.resize(width, height);
                            request.centerCrop();
                            request.into(menuImage);
                        }

                        menuName.setText(recommendedMenu.getItemNm());

                        // Tapping a recommended item opens that menu's detail screen.
                        recommendedMenuView.setOnClickListener(new OpenMenuDetailListener(this, recommendedMenu));

                        recommendedMenuContainer.addView(recommendedMenuView);
                    }

                    eatWithLayout.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // An exception while building views stops rendering at that point, and rows
                // already added stay on screen.
                Tracker.getInstance();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.iv_addr_modify:
                // Both branches return to OrderMainActivity with FLAG_ACTIVITY_CLEAR_TOP. Only the
                // non-deferred branch also passes intentKeyTabIndex 1.
                if(KyochonApplication.instance.pluginDeferred) {
                    Intent orderMainIntent = new Intent(this, OrderMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(orderMainIntent);
                } else {
                    Intent orderMainIntent = new Intent(this, OrderMainActivity.class);
                    orderMainIntent.putExtra("intentKeyTabIndex", 1);
                    orderMainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(orderMainIntent);
                }
                // This screen is closed after the launch, so it is rebuilt when the user comes
                // back through the order flow.
                finish();
                break;

            default:
                // Clicks on any other view go to the drawer base class.
                super.onClick(v);
        }

    }
}
