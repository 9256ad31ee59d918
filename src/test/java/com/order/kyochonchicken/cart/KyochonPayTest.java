/*
 * Tests the app's stored pay methods against the server's pay account 100000001. One test passes
 * an identity check, then switches on, deletes, changes the password and leaves. The other
 * registers a card and pays an order with it. `kcp` plays the pay-method web page that a screen
 * opens for a result, `row` binds a list row so it can be clicked, and `manage` waits for the
 * method lists to load. After each page, the tests read the server's account data to check what
 * the page changed.
 */
package com.order.kyochonchicken.cart;

import static com.order.kyochonchicken.cart.CartTests.*;
import static com.order.kyochonchicken.cart.OrderPayTest.goPay;
import static com.order.kyochonchicken.cart.OrderPayTest.lastOrder;
import static com.order.kyochonchicken.store.StoreTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.order.kyochonchicken.AppTestBase;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.order.OrderKyochonPayManageActivity;
import com.order.kyochonchicken.order.OrderKyochonPayRegisterActivity;
import com.order.kyochonchicken.order.OrderKyochonPayWebViewActivity;
import com.order.kyochonchicken.order.OrderPayActivity;
import com.order.kyochonchicken.order.PackingOrderCompleteActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Job 7: the in-house pay methods (identity check, list, on/off, delete, password, leave, register) and paying with one. */
public class KyochonPayTest extends AppTestBase {
    /**
     * Both tests read this server-side record, and the second test also writes to it.
     */
    static JSONObject account() throws Exception {
        return server.data.getJSONObject("kcpPay").getJSONObject("100000001");
    }

    /** The KCP page a screen opened: sent with the form, its answer handed back to the screen. */
    static void kcp(Activity screen, String type, String form) throws Exception {
        // `started` passes over other for-result starts until it finds the web page screen. The
        // type check confirms which page action the screen asked for.
        ShadowActivity.IntentForResult started = started(screen, OrderKyochonPayWebViewActivity.class);
        assertEquals(type, started.intent.getStringExtra("type"));
        OrderKyochonPayWebViewActivity page = Robolectric.buildActivity(OrderKyochonPayWebViewActivity.class, started.intent).setup().get();
        // `submit` sends the form to the page's loaded address and returns the address the answer
        // leads to. `follow` hands that address to the page's client so the screen can set its
        // result, which `returnResult` then delivers.
        follow(page.webView, submit(loaded(page.webView), form));
        returnResult(screen, started.intent, page);
    }

    static View row(RecyclerView list, int position) {
        // A new holder of the row's view type is created and bound each time, so a row can be
        // clicked without a layout pass. This is also why the close button is reached through a
        // fresh `row` call after the switch.
        RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(holder, position);
        return holder.itemView;
    }

    static OrderKyochonPayManageActivity manage(ActivityController<OrderKyochonPayManageActivity> c, int cards, int accounts) {
        OrderKyochonPayManageActivity m = c.get();
        // Waits until both lists reach the expected counts; for example, (1, 1) means one card and
        // one bank account.
        waitFor(() -> m.cardPayList.size() == cards && m.accountPayList.size() == accounts);
        return m;
    }

    @Test
    public void identityCheckThenManageTheMethods() throws Exception {
        signIn();
        ActivityController<OrderKyochonPayManageActivity> c = Robolectric.buildActivity(OrderKyochonPayManageActivity.class).setup();
        waitFor(() -> c.get().authDialog != null);
        assertEquals(c.get().getString(R.string.payment_manager_auth), dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        JSONObject member = server.data.getJSONObject("member");
        // The form carries the member's name, URL-encoded, and phone number from the server data.
        kcp(c.get(), "auth", "name=" + enc(member.getString("name")) + "&phone=" + member.getString("cellphoneNumber"));
        // back on the screen: checked again and listed by tab
        c.pause().resume();
        OrderKyochonPayManageActivity m = manage(c, 1, 1);
        assertEquals(1, m.recyclerView.getAdapter().getItemCount());
        // Tab index 1 selects the bank accounts, asserted as `PABK`.
        m.tabLayout.getTabAt(1).select();
        assertEquals("PABK", m.payType);
        View account = row(m.recyclerView, 0);
        assertEquals("국민은행", ((android.widget.TextView) account.findViewById(R.id.itemTvRegisterCardNm)).getText().toString());

        // switch the account on, then delete it on its KCP page
        account.findViewById(R.id.itemIvRegisterSwitch).performClick();
        waitFor(() -> "Y".equals(m.accountPayList.get(0).ACTIVE_YN));
        row(m.recyclerView, 0).findViewById(R.id.itemIvRegisterClose).performClick();
        assertEquals(m.getString(R.string.payment_manager_remove), dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The delete page needs no fields, so the form is empty.
        kcp(m, "del_ok", "");
        assertEquals(m.getString(R.string.payment_manager_remove_ok), dialogMessage());
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> m.accountPayList.isEmpty());
        // The account goes from two methods to one.
        assertEquals(1, account().getJSONArray("methods").length());

        // a new payment password, then leaving the service
        m.pwChangeView.performClick();
        kcp(m, "pwChange", "password=654321");
        assertEquals(m.getString(R.string.payment_manager_pw_change), dialogMessage());
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("654321", account().getString("password"));
        m.unsubscribeView.performClick();
        kcp(m, "leave_ok", "");
        assertTrue(m.busy && m.cardPayList.isEmpty());
        assertEquals("false 0", account().getBoolean("authed") + " " + account().getJSONArray("methods").length());
    }

    @Test
    public void registerACardAndPayWithIt() throws Exception {
        signIn();
        // Marks the account as already checked, so no identity page is driven in this test.
        account().put("authed", true);
        OrderKyochonPayManageActivity m = manage(Robolectric.buildActivity(OrderKyochonPayManageActivity.class).setup(), 1, 1);
        m.findViewById(R.id.llPayReg).performClick();
        OrderKyochonPayRegisterActivity r = Robolectric.buildActivity(OrderKyochonPayRegisterActivity.class, opened(m, OrderKyochonPayRegisterActivity.class)).setup().get();
        r.findViewById(R.id.tvPayRegCard).performClick();
        // The stored masking keeps the first four and last four digits, as asserted below.
        kcp(r, "register", "number=9410123412345678&alias=" + enc("내 카드"));
        assertEquals(r.getString(R.string.payment_manager_add_ok), dialogMessage());
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(r.isFinishing());
        // The new card is appended after the two existing methods, at index 2.
        JSONArray methods = account().getJSONArray("methods");
        assertEquals("PACA 내 카드 9410********5678 Y", methods.getJSONObject(2).getString("PAY_TYPE") + " " + methods.getJSONObject(2).getString("ALIAS")
                + " " + methods.getJSONObject(2).getString("MASKING_NO") + " " + methods.getJSONObject(2).getString("ACTIVE_YN"));

        // the pay screen lists the active methods and a register tile; the new card pays only once the test has paid
        orderAt("S001", false);
        inCart("M101x1");
        OrderPayActivity p = OrderPayTest.pay();
        waitFor(() -> p.registeredPays.size() == 3);
        // Index 2 is the register tile; clicking it opens the manage screen. Index 1 is the new
        // card, PAY3.
        row(p.registeredPayList, 2).findViewById(R.id.itemLLRegisterPay).performClick();
        opened(p, OrderKyochonPayManageActivity.class);
        row(p.registeredPayList, 1).findViewById(R.id.itemIvPay).performClick();
        assertEquals("kcpPay PAY3", p.payWay + " " + p.selectedRegisteredPay.PAY_ID);
        goPay(p);
        // An unpaid answer shows the server's `unpaidMessage`, keeps the cart and leaves the order
        // unpaid. The second attempt pays.
        OrderPayTest.pg(p, false);
        assertEquals(server.data.getJSONObject("pg").getString("unpaidMessage"), dialogMessage());
        assertEquals("M101x1 false", cart() + " " + lastOrder().optBoolean("paid"));
        goPay(p);
        OrderPayTest.pg(p, true);
        opened(p, PackingOrderCompleteActivity.class);
        JSONObject order = lastOrder();
        // 23000 is the price of one M101 at pick-up. The cart drawer totals 32,000 for M101 + M201
        // + 2×M301 and 27,000 with M301 unchecked, which gives M301 = 2,500. After one more M101
        // and one less M301 the total is 52,500, and 52,500 − 32,000 = M101 − 2,500, so M101 =
        // 23,000.
        assertEquals("kcpPay PACA PAY3 23000 true", order.getString("payWay") + " " + order.getString("payType") + " " + order.getString("payId")
                + " " + order.getLong("payPrice") + " " + order.getBoolean("paid"));
    }
}
