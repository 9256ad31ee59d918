package com.order.kyochonchicken.cart;

import static com.order.kyochonchicken.cart.CartTests.*;
import static com.order.kyochonchicken.store.StoreTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.order.kyochonchicken.AppTestBase;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.drawer.RightCartFragment;
import com.order.kyochonchicken.menuinfo.MenuDetailActivity;
import com.order.kyochonchicken.order.OrderMainActivity;
import com.order.kyochonchicken.order.OrderPayActivity;
import com.order.kyochonchicken.webview.KyochonWebviewActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Job 1 (add to the cart: adult check, menu check, limits) and job 2 (the cart drawer). */
public class CartTest extends AppTestBase {
    @Test
    public void alcoholGoesInAfterAdultVerification() throws Exception {
        signIn();
        MenuDetailActivity a = detail("M302");
        a.findViewById(R.id.tv_btn_cart).performClick();
        waitFor(() -> dialogMessage() != null);
        assertEquals("주류는 성인 인증 후 주문할 수 있습니다.", dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult web = started(a, KyochonWebviewActivity.class);
        assertEquals(1010, web.requestCode);
        assertEquals(7, web.intent.getIntExtra("type", 0));

        // the verification page stand-in: the member's name and phone, then the app-scheme result
        KyochonWebviewActivity verify = Robolectric.buildActivity(KyochonWebviewActivity.class, web.intent).setup().get();
        JSONObject member = server.data.getJSONObject("member");
        assertTrue(served(verify.webView).contains("<form"));
        String next = submit(loaded(verify.webView), "name=" + enc(member.getString("name")) + "&phone=" + member.getString("cellphoneNumber"));
        assertEquals("orderapp://order/verify_result?status=ok", next);
        follow(verify.webView, next);
        returnResult(a, web.intent, verify);

        waitFor(() -> "M302x1".equals(cart()));
        waitFor(() -> logs("menuActions", "201").size() == 1);
        assertEquals("M302", logs("menuActions", "201").get(0).getJSONArray("menuList").getJSONObject(0).getString("menuCode"));
        waitFor(() -> "1".contentEquals(a.cartBadgeView.getText()) && a.cartBadgeView.getVisibility() == View.VISIBLE);

        // verified once: the next alcohol goes straight to the menu check
        a.verifyAlcoholOrder(menus("M303x2"));
        waitFor(() -> "M302x1 M303x2".equals(cart()));
    }

    @Test
    public void menuCheckDropsSoldOutAndUnsoldMenusAndCartKeepsItsLimits() throws Exception {
        signIn();
        orderAt("S002", false);
        inCart("M202x1");
        MenuDetailActivity a = detail("M101");

        // a side menu sold out at the store is left behind (and taken out of the cart), the main menu goes in
        a.verifyAlcoholOrder(menus("M101x1", "M202x1"), false);
        waitFor(() -> "M101x1".equals(cart()));
        waitFor(() -> logs("menuActions", "203").size() == 1);
        // a sold-out main menu takes its side menus with it; a hall-only menu is not sold in the app
        for (String[] order : new String[][] {{"M202x1", "M201x1"}, {"M401x1"}}) {
            a.verifyAlcoholOrder(menus(order), false);
            waitFor(() -> dialogMessage() != null);
            assertEquals(a.getString(R.string.info_sorry_this_menu_is_not_available), dialogMessage());
            dialog().dismiss();
        }
        assertEquals("M101x1", cart());

        // at most 10 chickens in all and 10 of one side menu; what fits goes in
        a.verifyAlcoholOrder(menus("M102x9", "M201x10"), false);
        waitFor(() -> "M101x1 M102x9 M201x10".equals(cart()));
        a.verifyAlcoholOrder(menus("M103x1"), false);
        waitFor(() -> dialogMessage() != null);
        assertEquals(a.getString(R.string.info_max_chicken_cnt), dialogMessage());
        dialog().dismiss();
        a.verifyAlcoholOrder(menus("M101x2", "M201x1"), false);
        waitFor(() -> dialogMessage() != null);
        assertEquals(a.getString(R.string.info_max_chicken_cnt) + "\n\n" + a.getString(R.string.info_max_side_menu_cnt), dialogMessage());
        assertEquals("M101x1 M102x9 M201x10", cart());
    }

    @Test
    public void cartDrawer() throws Exception {
        signIn();
        orderAt("S001", true);
        inCart("M101x1", "M201x1", "M301x2");
        MenuDetailActivity a = detail("M101");
        RightCartFragment cart = (RightCartFragment) a.getSupportFragmentManager().findFragmentById(R.id.fr_right_cart);
        assertEquals("32,000", cart.totalAmountText.getText().toString());
        assertEquals("3", cart.checkedCountText.getText().toString());
        showsPicture(row(cart, 0).findViewById(R.id.iv_row_img));

        // uncheck a row, then check all again
        row(cart, 2).findViewById(R.id.iv_row_menu_chk).performClick();
        assertEquals("M101x1 M201x1 M301x2-", cart());
        assertEquals("27,000", cart.totalAmountText.getText().toString());
        assertFalse(cart.allChecked);
        cart.checkAllLayout.performClick();
        assertEquals("M101x1 M201x1 M301x2", cart());

        // quantities: +1 and -1 are logged as 205 with the direction
        row(cart, 0).findViewById(R.id.iv_row_menu_plus).performClick();
        row(cart, 2).findViewById(R.id.iv_row_menu_minus).performClick();
        assertEquals("M101x2 M201x1 M301x1", cart());
        assertEquals("52,500", cart.totalAmountText.getText().toString());
        waitFor(() -> logs("menuActions", "205").size() == 2);
        String directions = "";
        for (JSONObject log : logs("menuActions", "205")) directions += log.getJSONArray("menuList").getJSONObject(0).getString("menuAddYn");
        assertEquals(2, directions.length());
        assertTrue(directions.contains("Y") && directions.contains("N"));

        // delete a row after confirming (202)
        row(cart, 1).findViewById(R.id.iv_row_menu_del).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("M101x2 M301x1", cart());
        waitFor(() -> logs("menuActions", "202").size() == 1);
        waitFor(() -> "2".contentEquals(a.cartBadgeView.getText()));

        // pick-up asked while delivering: "no" leaves the order a delivery, "yes" goes on to payment as pick-up
        a.findViewById(R.id.iv_nav_right).performClick();
        a.findViewById(R.id.tv_right_cart_packing).performClick();
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(app().pluginDeferred);
        assertNull(shadowOf(a).getNextStartedActivity());
        a.findViewById(R.id.tv_right_cart_packing).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertFalse(app().pluginDeferred);
        assertEquals(OrderPayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // delivery: the order goes on to payment; without an address, to the delivery tab of the order screen
        a.findViewById(R.id.tv_right_cart_delivery).performClick();
        assertTrue(app().pluginDeferred);
        assertEquals(OrderPayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        app().address = null;
        a.findViewById(R.id.tv_right_cart_delivery).performClick();
        assertEquals(OrderMainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // below the minimum order amount the order stays in the cart; the last row deleted empties it
        row(cart, 0).findViewById(R.id.iv_row_menu_del).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        a.findViewById(R.id.tv_right_cart_delivery).performClick();
        assertEquals(String.format(a.getString(R.string.info_min_order_amt), "15,000"), dialogMessage());
        dialog().dismiss();
        row(cart, 0).findViewById(R.id.iv_row_menu_del).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", cart());
        assertEquals(View.VISIBLE, cart.emptyLayout.getVisibility());
        waitFor(() -> a.cartBadgeView.getVisibility() == View.INVISIBLE);
    }

    static View row(RightCartFragment cart, int position) {
        ListView list = cart.listView;
        return list.getAdapter().getView(position, null, list);
    }
}
