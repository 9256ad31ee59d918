package com.order.kyochonchicken.cart;

import static com.order.kyochonchicken.AppTestBase.server;
import static com.order.kyochonchicken.AppTestBase.waitFor;
import static com.order.kyochonchicken.store.StoreTests.app;
import static com.order.kyochonchicken.store.StoreTests.store;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.order.kyochonchicken.menuinfo.MenuDetailActivity;
import com.order.kyochonchicken.model.CartInfo;
import com.order.kyochonchicken.model.kyochon.ResponseAddr;
import com.order.kyochonchicken.model.kyochon.ResponseMenuInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.db.CartDatabase;
import app.prefs.Prefs;

/** Helpers of the cart, order and payment tests. */
public class CartTests {
    /** Puts cart rows as the menu screens write them ("M101x2"), checked and not sold out. */
    public static void inCart(String... rows) throws Exception {
        for (String row : rows) {
            JSONObject m = menu(row.split("x")[0]);
            CartDatabase.getInstance(RuntimeEnvironment.getApplication()).db.execSQL("insert into cart (catCd, itemId, itemNm, itemImgUrl, itemCnt, itemAmt,"
                    + " itemChickenYn, itemBurgerYn, itemAlcoholYn, itemAlcoholSetYn) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    new Object[] {m.get("menuCategoryIdx"), m.get("menuCode"), m.get("menuNm"), m.get("imgListInfo"), row.split("x")[1], m.get("price"),
                            m.get("itemChickenYn"), m.get("itemBurgerYn"), m.get("itemAlcoholYn"), m.get("alcoholSetYn")});
        }
    }

    /** The cart as "M101x2 M201x1", with "-" after unchecked rows and "!" after sold-out ones. */
    public static String cart() {
        StringBuilder out = new StringBuilder();
        for (CartInfo c : CartDatabase.getInstance(RuntimeEnvironment.getApplication()).getCartItems(null)) {
            out.append(c.getItemId()).append('x').append(c.getItemCnt()).append(c.isChecked() ? "" : "-").append(c.isSoldOut() ? "!" : "").append(' ');
        }
        return out.toString().trim();
    }

    public static JSONObject menu(String code) throws Exception {
        JSONArray menus = server.data.getJSONArray("menus");
        for (int i = 0; i < menus.length(); i++) {
            if (menus.getJSONObject(i).getString("menuCode").equals(code)) return menus.getJSONObject(i);
        }
        return null;
    }

    /** Menus as a menu screen hands them to the cart: the first is the main menu. */
    public static ArrayList<ResponseMenuInfo> menus(String... rows) throws Exception {
        ArrayList<ResponseMenuInfo> list = new ArrayList<>();
        for (String row : rows) {
            ResponseMenuInfo m = new ResponseMenuInfo(menu(row.split("x")[0]), false);
            m.setOrderCnt(Integer.parseInt(row.split("x")[1]));
            m.setMainMenu(list.isEmpty());
            list.add(m);
        }
        return list;
    }

    /** An order at a store: delivery to an address, or pick-up; the launch's minimum order amount. */
    public static void orderAt(String posCode, boolean delivery) throws Exception {
        Prefs.putInt("min_order_price", 15000);
        app().storeInfo = store(server, posCode);
        app().pluginDeferred = delivery;
        if (delivery) {
            ResponseAddr address = new ResponseAddr();
            address.setAddr1("서울 강남구 강남대로 396");
            address.setAddr2("101호");
            app().address = address;
        }
    }

    public static MenuDetailActivity detail(String menuCode) {
        MenuDetailActivity a = Robolectric.buildActivity(MenuDetailActivity.class, new Intent().putExtra("intentKeyItemId", menuCode)).setup().get();
        waitFor(() -> a.menuInfo != null);
        return a;
    }

    /** The logged rows of a log key (menuActions, actionLogs) with this action number. */
    public static List<JSONObject> logs(String key, String actionNo) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = server.data.optJSONArray(key);
        for (int i = 0; all != null && i < all.length(); i++) {
            if (actionNo.equals(all.optJSONObject(i).optString("actionNo"))) out.add(all.optJSONObject(i));
        }
        return out;
    }

    /** Hands the page's next address to the web view's client, as the page would. */
    public static void follow(WebView webView, String url) {
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    /** The screen of this type started for a result (the record of started screens is shared by all screens). */
    public static ShadowActivity.IntentForResult started(Activity a, Class<?> type) {
        ShadowActivity.IntentForResult[] found = {null};
        waitFor(() -> {
            while (found[0] == null && shadowOf(a).peekNextStartedActivityForResult() != null) {
                ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
                if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(type.getName())) found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The next screen of this type started (others started before it are passed over). */
    public static Intent opened(Activity a, Class<?> type) {
        Intent[] found = {null};
        waitFor(() -> {
            while (found[0] == null && shadowOf(a).peekNextStartedActivity() != null) {
                Intent next = shadowOf(a).getNextStartedActivity();
                if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Hands a finished screen's result back to the screen that started it. */
    public static void returnResult(Activity caller, Intent started, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    public static String enc(String text) {
        return Uri.encode(text);
    }
}
