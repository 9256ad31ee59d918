/*
 * Supplies the shared behaviour of drawer-based screens: closing dialogs and drawers across the
 * lifecycle, a cart badge receiver, hiding the keyboard, nav bar buttons, banner links, and a flow
 * that puts a chosen list of menus into the local cart. A subclass calls initViews after setting
 * its layout. That call wires whichever nav views exist, then either requests a token, whose reply
 * arrives in onResult, or calls onReady directly. The cart flow runs verifyAlcoholOrder, an
 * optional adult check, checkMenuAvailability, the MENU_CHECK reply in onResult, and then
 * addMenusToCart. These steps pass the pending menu list through a field on the application
 * singleton, which several exits set to null.
 */
package app.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.base.KyochonApplication;
import com.order.kyochonchicken.coupon.CouponGiftRegistActivity;
import com.order.kyochonchicken.coupon.CouponMainActivity;
import com.order.kyochonchicken.event.EventDetailActivity;
import com.order.kyochonchicken.event.EventMainActivity;
import com.order.kyochonchicken.giftcard.GiftMainActivity;
import com.order.kyochonchicken.info.NoticeDetailActivity;
import com.order.kyochonchicken.info.NoticeMainActivity;
import com.order.kyochonchicken.intro.LoginActivity;
import com.order.kyochonchicken.menuinfo.MenuDetailActivity;
import com.order.kyochonchicken.menuinfo.MenuMainActivity;
import com.order.kyochonchicken.model.CartCheckInfo;
import com.order.kyochonchicken.model.CartInfo;
import com.order.kyochonchicken.model.kyochon.ResponseBannerInfo;
import com.order.kyochonchicken.model.kyochon.ResponseMenuCheck;
import com.order.kyochonchicken.model.kyochon.ResponseMenuInfo;
import com.order.kyochonchicken.model.kyochon.ResponseStoreInfo;
import com.order.kyochonchicken.order.OrderMainActivity;
import com.order.kyochonchicken.point.PointMainActivity;
import com.order.kyochonchicken.search.SearchBestActivity;
import com.order.kyochonchicken.stamp.StampMainActivity;
import com.order.kyochonchicken.ui.CustomTextView;
import com.order.kyochonchicken.webview.KyochonWebviewActivity;

import androidx.appcompat.app.AppCompatActivity;

import app.progress.AppHelpersKt;
import app.progress.ProgressHud;
import app.analytics.Tracker;
import app.db.CartDatabase;
import app.net.http.ApiResponseParser;
import app.net.http.ApiTask;
import app.net.http.ApiType;
import app.net.http.OrderRequestBuilder;
import app.net.http.PayRequestData;
import app.net.http.PaycoMemberParser;
import app.net.http.PaycoTokenHelper;
import app.net.http.ResultListener;
import app.prefs.AppUtils;
import app.prefs.Prefs;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives both the token reply and the menu check reply through the one onResult, which tells
 * them apart by data.header.
 */
public class MainDrawerActivity extends AppCompatActivity
        implements View.OnClickListener, ResultListener {
    /**
     * Null when the layout has no R.id.drawer view. onClick, closeRightDrawer and addMenusToCart
     * use it directly, so a screen that wires the cart button or reaches the cart flow needs a
     * drawer in its layout.
     */
    public DrawerLayout drawerLayout;
    /**
     * Created on first use by prepareLoadingDialog and reused for every later show; dismissLoading
     * hides it but keeps the instance.
     */
    public ProgressHud loadingDialog;
    public AlertDialog alertDialog;

    public TextView titleView;
    /**
     * Copy of the title passed to initViews, put back in onResume. setNavTitle changes only the
     * view, so the next resume restores this value.
     */
    public String titleText;
    public LinearLayout emptyView;
    public TextView cartBadgeView;
    /**
     * Set to this in onCreate, then replaced by whatever context initViews and
     * prepareLoadingDialog receive; dialogs, toasts and database calls all go through it.
     */
    public Context context;
    public View noDataView;
    public boolean canExit = true;
    public boolean isDirty = false;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; the starting value 0
     * means the first press always shows it.
     */
    public long lastBackPressTime = 0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so the badge only updates while the screen
        // is in the foreground.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(this.cartRefreshReceiver, new IntentFilter("broadcastRefreshCartCnt"));

        // The title is restored only when initViews stored one and the title view exists.
        if (!AppUtils.isEmpty2(this.titleText) && this.titleView != null) {
            this.titleView.setText(this.titleText);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(this.cartRefreshReceiver);

        // Dialogs and drawers are closed on pause, so a return to the screen starts with neither
        // showing. Only one drawer is closed, and the left one takes precedence.
        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            this.alertDialog.dismiss();
        }
        if (this.drawerLayout != null && this.drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            this.drawerLayout.closeDrawer(Gravity.LEFT);
        } else if (this.drawerLayout != null && this.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            this.drawerLayout.closeDrawer(Gravity.RIGHT);
        }
    }

    @Override
    public void onDestroy() {
        // Hides the loading dialog and clears the singleton reference to it before the window goes
        // away.
        dismissLoading();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Each press first hides the loading dialog, then closes at most one of the alert dialog,
        // the left drawer or the right drawer. It navigates only when none of them is open.
        dismissLoading();

        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            this.alertDialog.dismiss();
        } else {
            if (this.drawerLayout != null && this.drawerLayout.isDrawerOpen(Gravity.LEFT)) {
                this.drawerLayout.closeDrawer(Gravity.LEFT);
            } else if (this.drawerLayout != null && this.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                this.drawerLayout.closeDrawer(Gravity.RIGHT);
            } else {
                if (isTaskRoot()) {
                    // a second back press within 3 seconds closes the app
                    boolean terminate = this.lastBackPressTime < System.currentTimeMillis() - 3000;

                    // E.g. presses at t=10000 and t=11500 ms: the first finds 0 < 7000, shows the
                    // toast and stores 10000. The second finds 10000 < 8500 false and finishes.
                    if (terminate) {
                        Toast.makeText(this.context, getString(R.string.info_app_will_be_terminated), Toast.LENGTH_SHORT).show();
                        this.lastBackPressTime = System.currentTimeMillis();
                    } else {
                        finish();
                    }
                } else {
                    // A screen that is not the task root returns to the previous activity instead
                    // of asking for confirmation.
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();

        // Acts only on ACTION_UP or ACTION_MOVE while an EditText holds focus; focused views whose
        // class lies in android.webkit are left alone.
        if (v != null && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_MOVE) && v instanceof EditText && !v.getClass().getName().startsWith("android.webkit.")) {
            int[] scrcoords = new int[2];
            v.getLocationOnScreen(scrcoords);
            // Turns the touch's screen position into the parent's coordinates, the space that
            // getLeft and getRight use. E.g. a view with left 20 at screen x 50, touched at raw x
            // 40: x = 40 + 20 - 50 = 10, which is below 20 and so outside the view.
            float x = ev.getRawX() + v.getLeft() - scrcoords[0];
            float y = ev.getRawY() + v.getTop() - scrcoords[1];

            // hide the keyboard when touching outside the focused text field
            if (x < v.getLeft() || x > v.getRight() || y < v.getTop() || y > v.getBottom()) {
                Window w = getWindow();
                if (w != null) {
                    getWindow().getDecorView();
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (inputManager != null) {
                        inputManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    }
                }
            }
        }

        // The event is always passed on, so the touch still reaches its target after the keyboard
        // is hidden.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onResult(final PayRequestData data) {
        String message;

        // Reply to the token request started in initViews. The raw response text is read from
        // data.regDate, and an empty text counts as granted without storing anything.
        if (data.header == ApiType.Payco.TOKEN) {
            JSONObject jsonObject;

            boolean tokenGranted = false;

            // When checkResult fails, nothing is set here. Unless payId already holds the error
            // marker, neither the login redirect nor onReady follows.
            if (new PaycoMemberParser().checkResult(data)) {
                final String result = data.regDate;
                if (AppUtils.isEmpty2(result)) {
                    tokenGranted = true;
                } else {
                    try {
                        jsonObject = new JSONObject(result);
                        // A body with an error key or without access_token is marked with posCode
                        // 9999 and payId access_token_err; the check below turns that marker into
                        // a login redirect.
                        if (jsonObject.has("error")) {
                            data.posCode = "9999";
                            data.payId = "access_token_err";
                        } else if (AppUtils.isEmpty2(jsonObject) || !jsonObject.has("access_token")) {
                            data.posCode = "9999";
                            data.payId = "access_token_err";
                        } else {
                            String accessToken = jsonObject.getString("access_token");
                            Prefs.putEncryptedString("pref_payco_access_token_no", accessToken);
                            if (jsonObject.has("refresh_token")) {
                                Prefs.putEncryptedString("pref_payco_refresh_token_no", jsonObject.getString("refresh_token"));
                            }

                            // expires_in is in seconds, and optInt gives 0 when it is missing, so
                            // the stored expiry then equals now. E.g. 3600 stores the time one
                            // hour ahead, formatted by AppUtils.formatDateTime.
                            int expiresIn = jsonObject.optInt("expires_in");
                            Date expiresInDate = AppUtils.addToDate(new Date(), expiresIn, 'S');
                            String paycoTokenExpiresDatetime = AppUtils.formatDateTime(expiresInDate);
                            Prefs.putEncryptedString("pref_payco_token_expiry", paycoTokenExpiresDatetime);

                            tokenGranted = true;
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON is treated like a missing token.
                        message = "*****JSONException: " + e;
                        data.posCode = "9999";
                        data.payId = "access_token_err";
                        e.printStackTrace();
                    }
                }
            } else {
            }

            if (!AppUtils.isEmpty2(data.payId) && "access_token_err".equals(data.payId)) {
                // The error marker restarts the app at LoginActivity in a fresh task, which clears
                // every activity behind it, and this screen finishes.
                Intent intent = new Intent(this.context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else {
                if (tokenGranted) {
                    onReady();
                }
            }
        } else if (data.header == ApiType.Main.MENU_CHECK) {
            // Reply to checkMenuAvailability, so the loading dialog it showed is closed first. A
            // null parse result leaves list null, and the code below then treats every pending
            // menu as sold out.
            dismissLoading();

            ApiResponseParser parser = new ApiResponseParser();
            ArrayList<ResponseMenuCheck> list = null;
            Object result = parser.parseResponse(data);
            if (result != null) {
                JSONObject jsonObject = (JSONObject) result;
                list = new ArrayList<>();
                JSONArray jsonArray = null;
                try {
                    // On a JSON error partway through, the entries read so far are kept; the rest
                    // count as missing and therefore as sold out.
                    jsonArray = jsonObject.getJSONArray("list");

                    for(int i=0; i<jsonArray.length(); i++ ) {
                        ResponseMenuCheck responseMenuCheck = new ResponseMenuCheck(jsonArray.getJSONObject(i));
                        list.add(responseMenuCheck);
                    }
                } catch (JSONException e) {
                    message = e.getMessage();
                }
            }

            // posCode 0 is the success case. Any other code empties the pending list and shows
            // payId as the message.
            if ("0".equalsIgnoreCase(data.posCode)) {
                ArrayList<ResponseMenuInfo> orderingList = KyochonApplication.instance.menuInfoList;
                int menuHaveMax = orderingList.size();
                int removedItem = 0;
                ArrayList<ResponseMenuInfo> soldoutList = new ArrayList<>();
                int i;
                if(list != null) {
                    // Walks the pending list backwards, so orderingList.remove(i) never shifts an
                    // item that is still to be visited.
                    for(i = menuHaveMax - 1; i >= 0; --i) {
                        // a menu missing from the response counts as sold out
                        boolean isSoldout = true;
                        ResponseMenuInfo item = orderingList.get(i);

                        // Each response entry whose item code matches, ignoring case, updates the
                        // flag, so when several match, the last one decides. A sold-out match
                        // leaves the flag true; an available match also copies its chicken flag
                        // onto the pending item.
                        for(int j=0; j<list.size(); ++j) {
                            ResponseMenuCheck resp = list.get(j);

                            if (resp.getItemCd().equalsIgnoreCase(item.getItemCd())) {
                                if ("Y".equals(resp.getItemSoldoutYn())) {
                                    isSoldout = true;
                                    continue;
                                }

                                item.setItemChickenYn(resp.getItemChickenYn());
                                isSoldout = false;
                            }
                        }

                        if(isSoldout) {
                            // A sold-out main menu makes the whole order unavailable: every
                            // pending item goes to soldoutList, the removed count is set to the
                            // total, and the walk stops.
                            if(item.isMainMenu()) {
                                soldoutList.addAll(orderingList);
                                removedItem = menuHaveMax;
                                break;
                            }

                            soldoutList.add(item);
                            // Other sold-out items are removed from the shared pending list
                            // itself, so addMenusToCart only sees available ones.
                            orderingList.remove(i);
                            ++removedItem;
                        } else {
                            item.setSoldout(false);
                        }
                    }
                } else {
                    soldoutList.addAll(orderingList);
                    removedItem = menuHaveMax;
                }

                OrderRequestBuilder orderBuilder;
                if (soldoutList.size() > 0) {
                    // Sold-out items already in the cart are deleted from it, collected as
                    // CartInfo and reported through sendMenuAction with code 203. The right cart
                    // view is refreshed whenever anything was sold out, even if nothing was
                    // deleted.
                    ArrayList<CartInfo> cartList = CartDatabase.getInstance(this.context).getCartItems(null);

                    boolean existInSoldoutList;
                    ResponseMenuInfo item;
                    ArrayList<CartInfo> removedCartList = new ArrayList<>();

                    for (int i2 = soldoutList.size() - 1; i2 >= 0; --i2) {
                        existInSoldoutList = false;
                        item = soldoutList.get(i2);

                        String itemCd = item.getItemCd();
                        // An item without a code is never matched against the cart.
                        if(!AppUtils.isEmpty2(itemCd)) {
                            for (int j = 0; j < cartList.size(); ++j) {
                                CartInfo cart = cartList.get(j);
                                if (cart.getItemId().equals(itemCd)) {
                                    existInSoldoutList = true;
                                    break;
                                }
                            }
                        }

                        if (existInSoldoutList) {
                            CartDatabase.getInstance(this.context).deleteItem(item.getItemCd());
                            removedCartList.add(item.convertToCartInfo());
                        }
                    }

                    if (removedCartList.size() > 0) {
                        orderBuilder = new OrderRequestBuilder();
                        orderBuilder.sendMenuAction(this.context, null, "203", removedCartList);
                    }

                    sendRightCartRefresh();
                }

                // When every pending item was removed, the pending list is discarded and a
                // not-available message is shown. E.g. 3 items with a sold-out main menu give
                // removedItem 3. Otherwise the remaining items go to the cart.
                if (menuHaveMax == removedItem) {
                    KyochonApplication.instance.menuInfoList = null;
                    message = getString(R.string.info_sorry_this_menu_is_not_available);
                    AppUtils.createMessageDialog(this.context, message).show();
                } else {
                    addMenusToCart();
                }
            } else {
                KyochonApplication.instance.menuInfoList.clear();
                AppUtils.createMessageDialog(this.context, data.payId).show();
            }
        }
    }

    /**
     * Does nothing here. initViews calls it directly when no token is needed; otherwise onResult
     * calls it once the token is granted.
     */
    public void onReady() {
    }

    /**
     * Must run after the content view is set, since it looks views up by id. Every lookup is
     * optional and only wires what the layout contains. A null title leaves both the title view
     * and titleText unset.
     */
    public void initViews(Context context, boolean isTokenRequired, String title) {
        this.context = context;

        FirebaseAnalytics.getInstance(context);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        if (drawerLayout != null) {
            // All callbacks are empty, so adding this listener changes no drawer behaviour.
            DrawerLayout.DrawerListener listener = new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerStateChanged(int i) {

                }

                @Override
                public void onDrawerSlide(View view, float v) {

                }

                @Override
                public void onDrawerOpened(View view) {

                }

                @Override
                public void onDrawerClosed(View view) {

                }
            };

            drawerLayout.addDrawerListener(listener);
        }

        if (findViewById(R.id.iv_nav_left) != null) {
            findViewById(R.id.iv_nav_left).setOnClickListener(this);
        }

        if (findViewById(R.id.iv_nav_serash) != null) {
            findViewById(R.id.iv_nav_serash).setOnClickListener(this);
        }

        if (findViewById(R.id.iv_nav_right) != null) {
            // The badge is looked up only when the cart button exists. On other screens
            // cartBadgeView stays null and the receiver ignores count updates.
            this.cartBadgeView = (TextView) findViewById(R.id.tv_nav_right_badge);
            findViewById(R.id.iv_nav_right).setOnClickListener(this);
        }

        if (title != null && findViewById(R.id.v_nav_center) != null) {
            this.titleView = (TextView) findViewById(R.id.v_nav_center);
            this.titleView.setText(title);

            this.titleText = title;
        }

        if (findViewById(R.id.inc_tv_no_data) != null) {
            this.noDataView = findViewById(R.id.inc_tv_no_data);
        }

        if (findViewById(R.id.inc_empty) != null) {
            this.emptyView = (LinearLayout) findViewById(R.id.inc_empty);
        }

        // Records this screen as the current activity on the application singleton.
        KyochonApplication.currentActivity = (Activity) context;

        // With isTokenRequired, onReady waits for the token reply; a failed token sends the user
        // to login instead.
        if (isTokenRequired) {
            PaycoTokenHelper helper = new PaycoTokenHelper();
            helper.requestToken(context, this);
        } else {
            onReady();
        }
    }

    @Override
    public void onClick(View view) {
        // The back arrow behaves like the system back key, the cart button opens the right drawer,
        // and the search button opens the search screen.
        switch (view.getId()) {
            case R.id.iv_nav_left:
                onBackPressed();
                break;
            case R.id.iv_nav_right:
                this.drawerLayout.openDrawer(Gravity.RIGHT);
                break;
            case R.id.iv_nav_serash:
                startActivity(new Intent(this, SearchBestActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Changes only the visible title; titleText keeps the value from initViews, which onResume
     * puts back.
     */
    public void setNavTitle(String title) {
        if (this.titleView != null) {
            this.titleView.setText(title);
        }
    }

    public void closeRightDrawer() {
        if (this.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            this.drawerLayout.closeDrawer(Gravity.RIGHT);
        }
    }

    /**
     * An empty list does nothing and leaves the singleton unchanged. Otherwise the list becomes
     * the shared pending list, and initialized comes from the optional argument, defaulting to
     * true. addMenusToCart later uses that flag to decide whether to open the right drawer.
     */
    public void verifyAlcoholOrder(ArrayList<ResponseMenuInfo> menuInfoList, boolean... initialized) {
        if (menuInfoList.size() != 0) {
            KyochonApplication.instance.menuInfoList = menuInfoList;
            KyochonApplication.instance.initialized = initialized.length > 0 ? initialized[0] : true;
            boolean hasAlcohol = false;

            for (int i = 0; i < menuInfoList.size(); i++) {
                ResponseMenuInfo item = menuInfoList.get(i);
                if (item.isAlcohol()) {
                    hasAlcohol = true;
                    break;
                }
            }

            if (hasAlcohol) {
                // alcohol in the order needs a verified adult before the menu check
                ResultListener listener = new ResultListener() {
                    @Override
                    public void onResult(PayRequestData data) {
                        // The error text starts as the system error string, so a reply that cannot
                        // be parsed or lacks status shows the dialog with that text. Only a status
                        // other than error clears the text and continues to the menu check.
                        String errorMessage = MainDrawerActivity.this.context.getString(R.string.info_system_error);
                        ApiResponseParser parser = new ApiResponseParser();
                        Object result = parser.parseResponse(data);
                        if (result != null) {
                            JSONObject jsonObject = (JSONObject) result;

                            try {
                                String status = jsonObject.getString("status");
                                if ("error".equalsIgnoreCase(status)) {
                                    errorMessage = jsonObject.getString("message");
                                } else {
                                    errorMessage = "";
                                }
                            } catch (JSONException e) {
                                String stackTrace = Log.getStackTraceString(e);
                            }
                        }

                        if (AppUtils.isEmpty2(errorMessage)) {
                            checkMenuAvailability();
                        } else {
                            dismissLoading();

                            // Cancel drops the pending list. The adult auth button opens the web
                            // view with type 7 under request code 1010, and onActivityResult
                            // handles its result.
                            AppUtils
                                    .createAlertDialog(MainDrawerActivity.this.context,
                                            null,
                                            errorMessage,
                                            getString(R.string.btn_cancel),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    KyochonApplication.instance.menuInfoList = null;
                                                }
                                            },
                                            getString(R.string.btn_adult_auth),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Intent intent = new Intent(MainDrawerActivity.this, KyochonWebviewActivity.class);
                                                    intent.putExtra("type", 7);
                                                    startActivityForResult(intent, 1010);
                                                }
                                            }
                                    )
                                    .show();
                        }
                    }
                };

                // Sends the member number, or an empty string when logged out, and reports to the
                // anonymous listener above rather than to onResult.
                PayRequestData params = new PayRequestData(ApiType.Main.ADULT_AUTH_CHECK);
                params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
                ApiTask.start(this.context, params, listener);
            } else {
                checkMenuAvailability();
            }
        }
    }

    /**
     * Returns false when both lists are null. menus is used whenever it is non-null, and carts is
     * read only when menus is null. Each line adds price times count to the total, and an alcohol
     * line also adds it to alcoholSetAmt or alcoholAmt, depending on the set flag.
     */
    public boolean validateOrderAmount(boolean checkMinOrder, ArrayList<ResponseMenuInfo> menus, ArrayList<CartInfo> carts) {
        if (menus == null && carts == null) {
            return false;
        } else {
            int count = menus == null ? carts.size() : menus.size();

            long totalAmt = 0L;
            long alcoholAmt = 0L;
            long alcoholSetAmt = 0L;

            boolean isAlcohol;
            boolean isAlcoholSet;

            for(int i = 0; i < count; ++i) {
                long totalPrice;

                if (menus == null) {
                    CartInfo cartInfo = carts.get(i);
                    totalPrice = cartInfo.getItemAmt() * cartInfo.getItemCnt();
                    isAlcohol = cartInfo.isAlcohol();
                    isAlcoholSet = cartInfo.isAlcoholSet();
                } else {
                    ResponseMenuInfo itemInfo = menus.get(i);
                    // The menu price is parsed from a string, so a non-numeric price throws
                    // NumberFormatException.
                    totalPrice = Long.parseLong(itemInfo.getItemPrc()) * itemInfo.getOrderCnt();
                    isAlcohol = itemInfo.isAlcohol();
                    isAlcoholSet = itemInfo.isAlcoholSet();
                }

                totalAmt += totalPrice;
                if (isAlcohol) {
                    if (isAlcoholSet) {
                        alcoholSetAmt += totalPrice;
                    } else {
                        alcoholAmt += totalPrice;
                    }
                }
            }

            String message = "";

            // The checks run in order, and the first failure sets the message: nothing to order,
            // only non-set alcohol, below the minimum once non-set alcohol is excluded, then
            // non-set alcohol above the non-alcohol amount. E.g. a total of 30000 with 8000 plain
            // alcohol and 5000 alcohol set: 22000 passes a 15000 minimum, and 8000 is not above
            // 30000 - 5000 - 8000 = 17000, so the method returns true.
            if (totalAmt == 0L) {
                message = getString(R.string.info_no_menu_to_order);
            } else if (totalAmt == alcoholAmt) {
                message = getString(R.string.info_cannot_order_alcohol_only);
            } else if (checkMinOrder && totalAmt - alcoholAmt < Prefs.getPreferences().getInt("min_order_price", 15000)) {
                String options = getString(R.string.info_min_order_amt);
                Object[] args = new Object[1];
                // The minimum comes from the min_order_price preference, 15000 when unset, and is
                // printed with grouping separators in the default locale, e.g. 15,000.
                String minOrderCost = String.valueOf(Prefs.getPreferences().getInt("min_order_price", 15000));
                String price = !minOrderCost.equals("")
                        ? String.format("%,d", Integer.parseInt(minOrderCost))
                        : minOrderCost;
                args[0] = price;
                message = String.format(options, args);
            } else if (alcoholAmt > totalAmt - alcoholSetAmt - alcoholAmt) {
                message = getString(R.string.info_alcohol_amt_cannot_bigger_than_other_order_amt);
            }

            // A failing check shows its message in a dialog before returning false.
            if (AppUtils.isEmpty2(message)) {
                return true;
            } else {
                AppUtils.createMessageDialog(this.context, message).show();
                return false;
            }
        }
    }

    public final void checkMenuAvailability() {
        // Does nothing without a pending list. Otherwise it shows the loading dialog and sends
        // every pending item code with the member number and the selected store code, each empty
        // when unavailable. The reply goes to this activity's onResult under MENU_CHECK.
        ArrayList<ResponseMenuInfo> menuInfoList = KyochonApplication.instance.menuInfoList;
        if (menuInfoList == null) {
            return;
        }

        prepareLoadingDialog(this.context);

        ResponseStoreInfo storeInfo = KyochonApplication.instance.storeInfo;
        String posCode = storeInfo != null ? storeInfo.getStoreCode() : "";

        PayRequestData params = new PayRequestData(ApiType.Main.MENU_CHECK);
        params.putParam("memberNo", Prefs.isLoggedIn() ? Prefs.getPaycoMemberNo() : "");
        JSONArray menuCodeList = new JSONArray();
        for (int i = 0; i < menuInfoList.size(); i++) {
            menuCodeList.put(menuInfoList.get(i).getItemCd());
        }
        params.putParam("menuCodeList", menuCodeList);
        params.putParam("posCode", posCode);
        ApiTask.start(this.context, params, this);
    }

    /**
     * Expects a non-null pending list; onResult calls it only after removing sold-out items. Each
     * item is clamped to the cart limits, written to the cart table as an update or an insert, and
     * sorted into new and existing lists for reporting. The pending list is set to null at the
     * end.
     */
    public void addMenusToCart() {
        KyochonApplication application = KyochonApplication.instance;
        ArrayList<ResponseMenuInfo> menuList = application.menuInfoList;

        int menuCount = menuList.size();
        ArrayList<CartInfo> addCartList = new ArrayList<>();
        ArrayList<CartInfo> refreshCartList = new ArrayList<>();

        if (menuCount > 0) {
            int orderCnt = 0;
            boolean singleSideDished = false;
            boolean maxChickenCnt = false;
            String messages = "";

            for (int i = 0; i < menuCount; ++i) {
                ResponseMenuInfo resource = menuList.get(i);
                CartInfo rs = resource.convertToCartInfo();

                CartInfo newCart = rs.cloneCartInfo();
                int itemCnt = rs.getItemCnt();
                CartCheckInfo cartCheckInfo = new CartCheckInfo();
                // An item whose chicken flag is not Y counts as a side menu.
                cartCheckInfo.setChicken("Y".equals(rs.getItemChickenYn()));
                if (!cartCheckInfo.isChicken()) {
                    cartCheckInfo.setSide(true);
                }

                // at most 10 chickens in total and 10 of each side menu fit in the cart
                int addCnt;
                String msg;
                if (cartCheckInfo.isChicken()) {
                    // The chicken limit applies to the total across the cart. E.g. 7 in the cart
                    // and 5 requested: 12 - 10 = 2 over, so addCnt is 3. With 10 already in the
                    // cart, addCnt is 0 or below and nothing is written.
                    int chickenCnt = CartDatabase.getInstance(this.context).getChickenCount() + itemCnt;
                    if (chickenCnt > 10) {
                        chickenCnt -= 10;
                        addCnt = itemCnt - chickenCnt;
                        msg = this.context.getString(R.string.info_max_chicken_cnt);
                    } else {
                        addCnt = itemCnt;
                        msg = "";
                    }
                } else {
                    CartDatabase sideDb = CartDatabase.getInstance(this.context);
                    String si = rs.getItemId();

                    Cursor sideCursor = sideDb.db.rawQuery("select itemCnt from cart where itemId = ? and itemSoldOutYn = 'N'",
                            new String[]{String.valueOf(si)});
                    int sc;
                    // The loop leaves sc at the itemCnt of the last matching unsold row, or 0 when
                    // none matches.
                    for (sc = 0; sideCursor.moveToNext(); sc = sideCursor.getInt(0)) {
                    }

                    sideCursor.close();

                    // The side limit applies per item. E.g. 8 in the cart and 4 requested: addCnt
                    // = 4 - (8 + 4 - 10) = 2.
                    if (rs.getItemCnt() + sc > 10) {
                        addCnt = itemCnt - (sc + itemCnt - 10);
                        msg = this.context.getString(R.string.info_max_side_menu_cnt);
                    } else {
                        addCnt = itemCnt;
                        msg = "";
                    }
                }

                if(addCnt > 0) {
                    newCart.setItemCnt(addCnt);
                    CartDatabase cartDatabase = CartDatabase.getInstance(this.context);
                    Cursor mCursor = cartDatabase.db.rawQuery("select itemCnt from cart where itemId = ?",
                            new String[]{String.valueOf(newCart.getItemId())});

                    int currentItemCnt;
                    boolean isNewMenu;
                    for (currentItemCnt = 0; mCursor.moveToNext(); currentItemCnt = mCursor.getInt(0)) {
                    }

                    mCursor.close();

                    // An existing row has its count raised by addCnt and its sold-out and checked
                    // flags reset; otherwise a new row is inserted. Text values pass through
                    // escapeSql.
                    if (currentItemCnt > 0) {
                        newCart.getItemCnt();
                        int updatedItemCnt = newCart.getItemCnt() + currentItemCnt;
                        String updateQuery = "update cart set "
                                + " itemCnt = " + updatedItemCnt
                                + ", itemSoldOutYn = '" + (newCart.isSoldOut() ? "Y" : "N") + "', itemCheckedYn = " + (newCart.isSoldOut() ? "'N'" : "'Y'")
                                + " where itemId = '" + escapeSql(newCart.getItemId()) + "'";
                        cartDatabase.executeInTransaction(updateQuery);
                        isNewMenu = false;
                    } else {
                        String query = "insert into cart (catCd, itemId, itemNm, itemImgUrl, itemCnt, itemAmt, itemChickenYn, itemBurgerYn, itemCheckedYn, itemSoldOutYn, itemAlcoholYn, itemAlcoholSetYn) values (";
                        query = query + "'" + escapeSql(newCart.getCatCd()) + "'";

                        query = query + ", '" + escapeSql(newCart.getItemId()) + "'";

                        query = query + ", '" + escapeSql(newCart.getItemNm()) + "'";

                        query = query + ", '" + escapeSql(newCart.getItemImgUrl() == null ? "" : newCart.getItemImgUrl()) + "'";

                        // A zero count is written as 1.
                        query = query + ", " + (newCart.getItemCnt() == 0 ? 1 : newCart.getItemCnt());

                        query = query + ", " + newCart.getItemAmt();

                        query = query + ", '" + escapeSql(newCart.getItemChickenYn() == null ? "N" : newCart.getItemChickenYn()) + "'";

                        query = query + ", '" + escapeSql(newCart.getItemBurgerYn() == null ? "N" : newCart.getItemBurgerYn()) + "'";

                        // itemCheckedYn is Y exactly when the item is not sold out, the mirror of
                        // itemSoldOutYn.
                        query = query + ", '" + (newCart.isSoldOut() ? "N" : "Y") + "'";

                        query = query + ", '" + (newCart.isSoldOut() ? "Y" : "N") + "'";

                        query = query + ", '" + (newCart.isAlcohol() ? "Y" : "N") + "'";

                        query = query + ", '" + (newCart.isAlcoholSet() ? "Y" : "N") + "'";

                        query += ")";

                        cartDatabase.executeInTransaction(query);
                        isNewMenu = true;
                    }

                    cartCheckInfo.setNewMenu(isNewMenu);
                }

                cartCheckInfo.setCnt(addCnt);
                cartCheckInfo.setMsg(msg);
                // moreThanMax is set whenever fewer items were added than requested, and it drives
                // the limit messages below.
                cartCheckInfo.setMoreThanMax(addCnt < itemCnt);

                int cnt = cartCheckInfo.getCnt();
                orderCnt += cnt;
                // Only items with something added are reported: inserted rows under code 201,
                // updated rows under code 205.
                if (cartCheckInfo.getCnt() > 0) {
                    if (cartCheckInfo.isNewMenu()) {
                        addCartList.add(newCart);
                    } else {
                        refreshCartList.add(newCart);
                    }
                }

                // show the chicken limit and the side menu limit message only once each
                if (!maxChickenCnt && cartCheckInfo.isChicken() && cartCheckInfo.isMoreThanMax()) {
                    if (!AppUtils.isEmpty2(messages)) {
                        messages = messages + "\n\n";
                    }
                    messages = messages + cartCheckInfo.getMsg();
                    maxChickenCnt = true;
                } else if (!singleSideDished && cartCheckInfo.isSide() && cartCheckInfo.isMoreThanMax()) {
                    if (!AppUtils.isEmpty2(messages)) {
                        messages = messages + "\n\n";
                    }
                    messages = messages + cartCheckInfo.getMsg();
                    singleSideDished = true;
                }
            }

            // The limit messages are shown only when nothing at all was added. Otherwise the cart
            // is refreshed and, when initialized is true, the right drawer opens.
            if (orderCnt > 0) {
                if (addCartList.size() > 0) {
                    OrderRequestBuilder orderRequestBuilder = new OrderRequestBuilder();
                    orderRequestBuilder.sendMenuAction(this.context,
                            null,
                            "201",
                            addCartList);
                }

                if (refreshCartList.size() > 0) {
                    OrderRequestBuilder orderRequestBuilder = new OrderRequestBuilder();
                    orderRequestBuilder.sendMenuAction(this.context,
                            null,
                            "205",
                            refreshCartList);
                }

                sendRightCartRefresh();
                if (KyochonApplication.instance.initialized) {
                    this.drawerLayout.openDrawer(Gravity.RIGHT);
                }
            } else {
                AppUtils.createMessageDialog(this.context, messages).show();
            }
        }

        // With the pending list cleared, a later checkMenuAvailability call returns without
        // sending anything.
        KyochonApplication.instance.menuInfoList = null;
    }

    // doubles single quotes so a value can sit inside a quoted SQL literal
    private static String escapeSql(Object value) {
        // E.g. O'Neil becomes O''Neil; a null value returns null.
        return value == null ? null : value.toString().replace("'", "''");
    }

    /**
     * Does nothing for a null banner, a null link type or type N. Type A opens an in-app screen
     * chosen by linkAppType, type W opens the web URL outside the app, and any other type is
     * ignored.
     */
    public void openBannerLink(ResponseBannerInfo bannerInfo, boolean withAuth) {
        Intent intent;

        if (bannerInfo == null) {
            return;
        }

        String linkType = bannerInfo.getLinkType();

        if (linkType != null && !"N".equalsIgnoreCase(linkType)) {
            bannerInfo.getLinkAppType();
            bannerInfo.getLinkWebType();
            if ("A".equalsIgnoreCase(bannerInfo.getLinkType())) {
                intent = null;

                // For the event, notice and menu types, a content code selects the detail screen
                // and its absence selects the list. Event and notice codes are parsed as long, so
                // a non-numeric code throws NumberFormatException.
                String linkAppContCd = bannerInfo.getLinkAppContCd();
                String linkAppType = bannerInfo.getLinkAppType();
                if ("EVENT".equalsIgnoreCase(linkAppType)) {
                    if (AppUtils.isEmpty2(linkAppContCd)) {
                        intent = new Intent(this, EventMainActivity.class);
                    } else {
                        intent = new Intent(this, EventDetailActivity.class);
                        intent.putExtra("keyId", Long.parseLong(linkAppContCd));
                    }
                } else if ("NOTICE".equalsIgnoreCase(linkAppType)) {
                    if (!AppUtils.isEmpty2(linkAppContCd)) {
                        intent = new Intent(this, NoticeDetailActivity.class);
                        intent.putExtra("keyId", Long.parseLong(linkAppContCd));
                    } else {
                        intent = new Intent(this, NoticeMainActivity.class);
                    }
                } else if ("MENU".equalsIgnoreCase(linkAppType)) {
                    if (!AppUtils.isEmpty2(linkAppContCd)) {
                        intent = new Intent(this, MenuDetailActivity.class);
                        intent.putExtra("intentKeyItemId", linkAppContCd);
                    } else {
                        intent = new Intent(this, MenuMainActivity.class);
                    }
                } else if ("DELIVERY_ORDER".equalsIgnoreCase(linkAppType)) {
                    // The order, coupon and gift types choose a tab on a shared screen through
                    // extras, e.g. DELIVERY_ORDER opens tab 0 and PACKAGING_ORDER tab 1.
                    intent = new Intent(this, OrderMainActivity.class);
                    intent.putExtra("intentKeyTabIndex", 0);
                } else if ("PACKAGING_ORDER".equalsIgnoreCase(linkAppType)) {
                    intent = new Intent(this, OrderMainActivity.class);
                    intent.putExtra("intentKeyTabIndex", 1);
                } else if ("STAMP_LIST".equalsIgnoreCase(linkAppType)) {
                    intent = new Intent(this, StampMainActivity.class);
                } else if ("POINT_LIST".equalsIgnoreCase(linkAppType)) {
                    intent = new Intent(this, PointMainActivity.class);
                } else if ("MEMBERSHIP_COUPON".equalsIgnoreCase(linkAppType)) {
                    intent = new Intent(this, CouponMainActivity.class);
                    intent.putExtra("tabIndex", 0);
                    intent.putExtra("subTabIndex", 0);
                } else if ("MOBILE_COUPON".equalsIgnoreCase(linkAppType)) {
                    intent = new Intent(this, CouponMainActivity.class);
                    intent.putExtra("tabIndex", 1);
                    intent.putExtra("subTabIndex", 0);
                } else if ("EVENT_COUPON".equalsIgnoreCase(linkAppType)) {
                    intent = new Intent(this, CouponGiftRegistActivity.class);
                } else if ("GIFT_MOBILE".equalsIgnoreCase(linkAppType)) {
                    intent = new Intent(this, GiftMainActivity.class);
                    intent.putExtra("tabIndex", 0);
                } else if ("GIFT_PAPER".equalsIgnoreCase(linkAppType)) {
                    intent = new Intent(this, GiftMainActivity.class);
                    intent.putExtra("tabIndex", 1);
                }

                // An unrecognised app type leaves intent null, and nothing opens. CLEAR_TOP
                // finishes any activities above an existing instance of the target in the task.
                if (intent != null) {
                    startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
            } else if ("W".equalsIgnoreCase(linkType)) {
                String linkWebType = bannerInfo.getLinkWebType();
                // The web link needs a non-null web type and a URL that URLUtil.isValidUrl
                // accepts.
                if (linkWebType != null) {
                    if (!AppUtils.isEmpty2(bannerInfo.getLinkWebUrl()) && URLUtil.isValidUrl(bannerInfo.getLinkWebUrl())) {
                        String linkParam = null;
                        // Member data is attached only when withAuth is set and a user is logged
                        // in. A JSON error leaves linkParam null, and the plain URL is opened.
                        if (withAuth && Prefs.isLoggedIn()) {
                            JSONObject jsonObject = new JSONObject();

                            try {
                                jsonObject.put("accessToken", Prefs.getPaycoAccessTokenNo());
                                jsonObject.put("memberNo", Prefs.getPaycoMemberNo());
                                jsonObject.put("memberNm", Prefs.getPaycoMemberNm());
                                jsonObject.put("memberId", AppUtils.isEmpty2(Prefs.getEncryptedString("pref_payco_member_id")) ? "" : Prefs.getEncryptedString("pref_payco_member_id"));

                                String json = jsonObject.toString();

                                // member data is AES-256 encrypted and URL-encoded before it is appended to the link
                                linkParam = AppUtils.urlEncode(AppHelpersKt.encryptAes(json,
                                        "YOUR_AES256_KEY_PLACEHOLDER_HERE", "YOUR_IV_16_BYTES"));
                            } catch (JSONException e) {
                                String stackTrace = Log.getStackTraceString(e);
                            }
                        }

                        intent = new Intent("android.intent.action.VIEW");
                        // The encoded parameter is appended to the URL exactly as it is, with no
                        // separator added, so any separator has to be part of the stored URL.
                        intent.setData(Uri.parse(bannerInfo.getLinkWebUrl() + (AppUtils.isEmpty2(linkParam) ? "" : linkParam)));
                        intent.addCategory("android.intent.category.BROWSABLE");
                        // Clearing the component and selector and adding BROWSABLE leave the
                        // choice of handler to apps that declare themselves browsable.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Opens any URL string the same way as the web banner path, but without validation or extra
     * parameters.
     */
    public void openUrl(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        browserIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        browserIntent.setComponent(null);
        browserIntent.setSelector(null);
        startActivity(browserIntent);
    }

    /**
     * Needs a tab layout that already has at least two tabs, because getTabAt returns null
     * otherwise. Both custom views are 40 dp high with weight 1; the left layout goes to tab 0 and
     * the right one to tab 1.
     */
    public void setupTabs(TabLayout tabLayout, String tab1Name, String tab2Name) {
        int paddingBtm = AppUtils.dpToPx(this, 40.0F);
        View tab = (CustomTextView)this.getLayoutInflater().inflate(R.layout.tab_item_left, null);
        TextView idxWideWithFinishButton = (TextView)tab.findViewById(R.id.tv_tab_title);
        idxWideWithFinishButton.setText(tab1Name);
        tab.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, paddingBtm, 1.0F));
        View rightTab = (CustomTextView)this.getLayoutInflater().inflate(R.layout.tab_item_right, null);
        TextView rightTitle = (TextView)rightTab.findViewById(R.id.tv_tab_title);
        rightTitle.setText(tab2Name);
        rightTab.setLayoutParams(new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, paddingBtm, 1.0F));
        TabLayout.Tab titleTab = tabLayout.getTabAt(0);
        titleTab.setCustomView(tab);
        TabLayout.Tab contentTab = tabLayout.getTabAt(1);
        contentTab.setCustomView(rightTab);
    }

    /**
     * Asks the right drawer's cart view to reload through a local broadcast. This action differs
     * from broadcastRefreshCartCnt, which updates the badge on this screen.
     */
    public void sendRightCartRefresh() {
        Tracker.getInstance();
        Intent intent = new Intent("broadcastRefreshRightCart");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Shows the shared loading dialog once; a second call while it is showing does nothing. While
     * the dialog is shown, it is also kept in the singleton's sessionCache, which dismissLoading
     * clears.
     */
    public void prepareLoadingDialog(Context context) {
        this.context = context;

        if (this.loadingDialog == null) {
            this.loadingDialog = AppUtils.createLoadingDialog(context);
        }

        StringBuilder sb = new StringBuilder();
        sb.append(this.loadingDialog).append(", ").append(this.loadingDialog.isShowing());

        if (!this.loadingDialog.isShowing()) {
            KyochonApplication.instance.sessionCache = this.loadingDialog;
            this.loadingDialog.show();
        }
    }

    /**
     * Works even when no dialog was ever created: it always clears sessionCache, then hides the
     * dialog only if it is showing.
     */
    public void dismissLoading() {
        KyochonApplication.instance.sessionCache = null;
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only request 1010 from the adult check. RESULT_OK with no message continues to
        // the menu check, while a message shows a failure dialog whose confirm drops the pending
        // list. Any other result code shows nothing and leaves the pending list in place.
        if (requestCode == 1010) {
            String resultMsg;
            if (resultCode == Activity.RESULT_OK) {
                resultMsg = data.getStringExtra("resultMsg");
                if (AppUtils.isEmpty2(resultMsg)) {
                    checkMenuAvailability();
                } else {
                    AppUtils.createAlertDialog(this.context,
                            getString(R.string.txt_info_title_auth_fail),
                            resultMsg,
                            null,
                            null,
                            getString(R.string.btn_confirm),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    KyochonApplication.instance.menuInfoList = null;
                                }
                            }
                    ).show();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reads the count extra, 0 when absent. A positive count is shown on the badge; zero or less
     * hides the badge while keeping its space in the layout.
     */
    public BroadcastReceiver cartRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int cartCnt = intent.getIntExtra("broadcastRefreshCartCntParam", 0);
            if (cartBadgeView != null) {
                if (cartCnt > 0) {
                    cartBadgeView.setText(Integer.toString(cartCnt));
                    cartBadgeView.setVisibility(View.VISIBLE);
                } else {
                    cartBadgeView.setVisibility(View.INVISIBLE);
                }
            }
        }

    };
}
