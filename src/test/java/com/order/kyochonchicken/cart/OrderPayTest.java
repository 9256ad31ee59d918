/*
 * Drives the checkout screen end to end under Robolectric against the test server's JSON data. A
 * test first signs in and picks a store with orderAt, then fills the cart and builds the pay
 * activity. It chooses coupons, points and a pay method through the screen's own views, and then
 * checks both the screen and the orders, coupons and receipts the server holds in server.data. The
 * static helpers build the screen and wait for its loads, apply coupon dialog rows, press pay with
 * its confirmation, return a PG answer, and fetch the newest order or a coupon by number.
 * PaymentWebTest reuses pay, goPay and lastOrder.
 */
package com.order.kyochonchicken.cart;

import static com.order.kyochonchicken.cart.CartTests.*;
import static com.order.kyochonchicken.store.StoreTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.order.kyochonchicken.AppTestBase;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.coupon.CouponGiftRegistActivity;
import com.order.kyochonchicken.giftcard.GiftBuyTest;
import com.order.kyochonchicken.menuinfo.MenuDetailActivity;
import com.order.kyochonchicken.mypage.OrderListActivity;
import com.order.kyochonchicken.order.DeliveryOrderCompleteActivity;
import com.order.kyochonchicken.order.OrderMenuSelectActivity;
import com.order.kyochonchicken.order.OrderPayActivity;
import com.order.kyochonchicken.order.PackingOrderCompleteActivity;
import com.order.kyochonchicken.webview.PaymentWebviewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.db.CartDatabase;
import app.storeinfo.CouponSelectDialog;

/** Jobs 3 to 6: placing an order, paying at the PG, the order-complete screens, a gift coupon registered on the way. */
public class OrderPayTest extends AppTestBase {
    /**
     * setup runs the activity through create, start and resume with the given intent. The helper
     * then waits for orderInfo, which the screen fills once its order data has loaded.
     */
    static OrderPayActivity pay(Intent intent) {
        OrderPayActivity p = Robolectric.buildActivity(OrderPayActivity.class, intent).setup().get();
        waitFor(() -> p.orderInfo != null);
        return p;
    }

    /**
     * An empty intent opens the screen on the cart as it stands. Waiting on adapter as well means
     * the menu rows exist before a test reads or clicks them.
     */
    static OrderPayActivity pay() {
        OrderPayActivity p = pay(new Intent());
        waitFor(() -> p.adapter != null);
        return p;
    }

    /** Picks rows of the coupon dialog the view opens and applies them. */
    static void coupons(OrderPayActivity p, View opener, int... rows) {
        // Clicking the opener view is what shows the dialog. Rows are clicked in the order given,
        // with the row number used as both position and id, and the select button applies the
        // choice.
        opener.performClick();
        CouponSelectDialog d = shown(CouponSelectDialog.class);
        for (int row : rows) d.listView.performItemClick(null, row, row);
        d.findViewById(R.id.tv_btn_select).performClick();
    }

    /** The pay button and its confirmation. */
    static void goPay(OrderPayActivity p) {
        // The pay button raises a confirmation, and its positive button is pressed here. Callers
        // then see what follows: a PG start, a complete screen or a refusal message.
        p.findViewById(R.id.tv_go_pay).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
    }

    static Intent next(Activity a) {
        // The wait ensures a start is queued. getNextStartedActivity then removes it, so a second
        // call returns the start after it rather than the same one.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static JSONObject lastOrder() throws Exception {
        // The newest order is taken to be the last element of the server's orders array. With no
        // orders, getJSONObject(-1) throws a JSONException.
        JSONArray orders = server.data.getJSONArray("orders");
        return orders.getJSONObject(orders.length() - 1);
    }

    static JSONObject coupon(String key, String field, String no) throws Exception {
        JSONArray all = server.data.getJSONArray(key);
        // Linear search of the named array for the entry whose field equals the given number.
        // getString throws if an entry lacks the field.
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString(field).equals(no)) return all.getJSONObject(i);
        }
        // No match gives null, so a caller chaining getString fails with a NullPointerException
        // rather than a clear assertion.
        return null;
    }

    /** The PG page opened for the order (paid or not), its answer handed back to the pay screen. */
    static void pg(OrderPayActivity p, boolean paid) throws Exception {
        // The pay screen must have started the payment web view for a result, under request code
        // 3000.
        ShadowActivity.IntentForResult pg = started(p, PaymentWebviewActivity.class);
        assertEquals(3000, pg.requestCode);
        // The answer built by GiftBuyTest.pay from the launch intent is always returned as
        // RESULT_OK. Paid and unpaid therefore differ only in the intent's content.
        shadowOf(p).receiveResult(pg.intent, Activity.RESULT_OK, GiftBuyTest.pay(pg.intent, paid));
    }

    @Test
    public void deliveryFromMenuToPaidOrder() throws Exception {
        signIn();
        orderAt("S001", true);
        MenuDetailActivity menu = detail("M101");
        // Ticking the first recommended menu adds it to the order beside M101. That gives the
        // two-line cart checked after the pay screen loads.
        menu.recommandMenusLayout.getChildAt(0).findViewById(R.id.iv_row_menu_chk).performClick();
        menu.findViewById(R.id.tv_btn_go_pay).performClick();
        // opened returns the intent the menu screen started. Building the pay screen from it runs
        // checkout on exactly what the menu screen handed over.
        OrderPayActivity p = pay(opened(menu, OrderPayActivity.class));
        waitFor(() -> p.adapter != null);
        assertEquals("M101x1 M201x1", cart());
        showsPicture(p.menuListView.getAdapter().getView(0, null, p.menuListView).findViewById(R.id.iv_row_img));

        // the orderer as receiver, a memo, the membership coupon for 15,000 and more, points
        assertEquals("홍길동", p.receiverNameEdit.getText().toString());
        // The receiver's phone number is split over three fields, filled here from the signed-in
        // orderer.
        assertEquals("010 1234 5678", p.receiverTel1.getText() + " " + p.receiverTel2.getText() + " " + p.receiverTel3.getText());
        p.orderMemoEdit.setText("문 앞에 놓아 주세요");
        // Rows 3 and then 1 of the membership coupon dialog are chosen. The result is a 3,000
        // discount, and action log 106 records coupon C1001 with the screen's infoToken.
        coupons(p, p.membershipCouponText, 3, 1);
        assertEquals("3,000", p.totalCouponAmtText.getText().toString());
        waitFor(() -> logs("actionLogs", "106").size() == 1);
        assertEquals("C1001", logs("actionLogs", "106").get(0).getString("paycoCpn"));
        assertEquals(p.payInfo.getInfoToken(), logs("actionLogs", "106").get(0).getString("infoToken"));
        assertEquals("6,000", p.pointCanUseText.getText().toString());
        // setText alone does not apply the points. Calling the focus listener with hasFocus false
        // acts as the user leaving the field, which is when the entered 2,000 are applied.
        p.pointEdit.setText("2000");
        p.pointEdit.getOnFocusChangeListener().onFocusChange(p.pointEdit, false);
        assertEquals("3,000", p.finalDeliveryAmtText.getText().toString());
        // The 25,000 to pay is the 22,000 order amount plus the 3,000 delivery fee, and both
        // figures appear again in the receipt below.
        assertEquals("25,000", p.finalPayAmtText.getText().toString());

        // card at the PG: unpaid first (its message shown, the cart kept), then paid
        p.findViewById(R.id.ll_card_pre).performClick();
        goPay(p);
        // The confirmation names the order type and the full delivery address.
        assertEquals("[배달 주문] 서울 강남구 강남대로 396 101호", String.valueOf(shadowOf(dialog()).getMessage()));
        pg(p, false);
        // An unpaid answer shows the message the server keeps under pg.unpaidMessage and leaves
        // the cart untouched, so the same order can be paid again at once.
        assertEquals(server.data.getJSONObject("pg").getString("unpaidMessage"), dialogMessage());
        assertEquals("M101x1 M201x1", cart());
        goPay(p);
        pg(p, true);

        JSONObject order = lastOrder();
        // All the order fields are joined into one string, so a mismatch shows every field at
        // once.
        assertEquals("deliver 홍길동 01012345678 문 앞에 놓아 주세요 서울 강남구 강남대로 396 card now 25000", order.getString("deliverySelect") + " "
                + order.getString("recvNm") + " " + order.getString("recvPhone") + " " + order.getString("recvMemo") + " "
                + order.getString("recvAddr1") + " " + order.getString("payWay") + " " + order.getString("paySelect") + " " + order.getLong("payPrice"));
        assertEquals("Y", coupon("coupons", "couponNo", "C1001").getString("couponUseYn"));
        JSONArray receipts = server.data.getJSONArray("receipts");
        assertEquals(order.getString("orderNo") + " 22000 3000", receipts.getJSONObject(receipts.length() - 1).getString("orderNo") + " "
                + receipts.getJSONObject(receipts.length() - 1).getLong("orderAmount") + " " + receipts.getJSONObject(receipts.length() - 1).getLong("deliveryFee"));
        // The cart is emptied only after the paid answer; after the unpaid one above it still held
        // both menus.
        assertEquals("", cart());

        // the delivery's complete screen: store, address and receiver; on to the order list
        Intent complete = opened(p, DeliveryOrderCompleteActivity.class);
        // Opening the complete screen also finishes the pay screen.
        assertTrue(p.isFinishing());
        // turned while shown, the screen is made again and still shows the order
        DeliveryOrderCompleteActivity done = Robolectric.buildActivity(DeliveryOrderCompleteActivity.class, complete).setup().recreate().get();
        assertEquals("강남역점 02-555-0001 서울 강남구 강남대로 396 101호 홍길동 010-1234-5678", text(done, R.id.tv_store_nm) + " " + text(done, R.id.tv_store_phone_no)
                + " " + text(done, R.id.tv_addr) + " " + text(done, R.id.tv_rcv_nm) + " " + text(done, R.id.tv_rcv_phone_no));
        done.findViewById(R.id.tv_btn_confirm).performClick();
        opened(done, OrderListActivity.class);
    }

    @Test
    public void anUntickedCashReceiptIsNotAsked() throws Exception {
        signIn();
        orderAt("S001", false);
        inCart("M101x1", "M201x2");
        OrderPayActivity p = pay();
        // the receipt shows with the orderer's phone once a mobile gift is used; the member unticks it
        coupons(p, p.mobileGiftText, 1);
        waitFor(() -> logs("actionLogs", "115").size() == 1);
        // Clicking the section unticks the receipt, so the order must carry an empty cashReceipt
        // even though a phone number was filled in.
        p.cashReceiptLayout.performClick();
        // rbPaymentWay2 is the pay-at-store choice, which the pickup test below shows as paySelect
        // store.
        p.paymentWayGroup.check(R.id.rbPaymentWay2);
        p.findViewById(R.id.ll_card).performClick();
        goPay(p);
        opened(p, PackingOrderCompleteActivity.class);
        assertEquals("", lastOrder().getString("cashReceipt"));
    }

    @Test
    public void pickupWithMobileGiftAtReservedTimePaidAtTheStore() throws Exception {
        signIn();
        orderAt("S001", false);
        inCart("M101x1", "M201x2", "M301x1");
        // M301 is unticked in the cart database before the screen loads. Only ticked rows are
        // ordered, so after payment M301 alone remains, shown by cart() as M301x1-.
        CartDatabase.getInstance(RuntimeEnvironment.getApplication()).updateChecked("M301", false);
        OrderPayActivity p = pay();
        assertEquals(": 20" + p.getString(R.string.suffix_min), p.cookTimeText.getText().toString());

        // a mobile gift coupon for a menu in the order (115 with the infoToken); the membership coupons are asked again
        coupons(p, p.mobileGiftText, 1);
        waitFor(() -> logs("actionLogs", "115").size() == 1);
        assertEquals("700011112222 " + p.payInfo.getInfoToken(), logs("actionLogs", "115").get(0).getString("giftCpn") + " "
                + logs("actionLogs", "115").get(0).getString("infoToken"));
        // The mobile gift brings the coupon total to 4,000.
        assertEquals("4,000", p.totalCouponAmtText.getText().toString());
        assertEquals(View.VISIBLE, p.cashReceiptLayout.getVisibility());
        // The receipt phone is read by joining its three fields with no separators, to compare
        // with the digits-only form the order stores.
        assertEquals("01012345678", p.receiptTel1.getText() + "" + p.receiptTel2.getText() + p.receiptTel3.getText());

        // pick-up at a reserved time (23:00 takes 00 minutes), card payment at the store
        p.findViewById(R.id.tv_set_est_time).performClick();
        p.estHourText.performClick();
        // The last item in the hour list is 23, and the minute field then reads 00, giving the
        // pickupTime 2300 and nowOrder N in the order.
        shadowOf(dialog()).clickOnItem(shadowOf(dialog()).getItems().length - 1);
        assertEquals("23 00", p.estHourText.getText() + " " + p.estMinText.getText());
        p.paymentWayGroup.check(R.id.rbPaymentWay2);
        p.findViewById(R.id.ll_card).performClick();
        goPay(p);

        Intent complete = opened(p, PackingOrderCompleteActivity.class);
        JSONObject order = lastOrder();
        // payPrice 27000 is what remains after the 4,000 in coupons. giftCoupons lists the gift
        // number as a JSON array.
        assertEquals("takeOut N 2300 store card 01012345678 27000 [\"700011112222\"]", order.getString("deliverySelect") + " " + order.getString("nowOrder") + " "
                + order.getString("pickupTime") + " " + order.getString("paySelect") + " " + order.getString("payWay") + " "
                + order.getString("cashReceipt") + " " + order.getLong("payPrice") + " " + order.getJSONArray("giftCoupons"));
        // The server marks the used gift coupon with isUsed Y.
        assertEquals("Y", coupon("mobileGifts", "noCpn", "700011112222").getString("isUsed"));
        assertEquals("M301x1-", cart());

        // the pick-up's complete screen: the store and its place on the map, then the order list
        PackingOrderCompleteActivity done = Robolectric.buildActivity(PackingOrderCompleteActivity.class, complete).setup().recreate().get();
        assertEquals("강남역점 서울 강남구 강남대로 390 1층 02-555-0001", text(done, R.id.tv_store_nm) + " " + text(done, R.id.tv_store_addr) + " " + text(done, R.id.tv_store_phone_no));
        done.findViewById(R.id.iv_road_map).performClick();
        // The map button starts an activity whose data is a map link built from the store name and
        // its coordinates.
        assertEquals("https://map.kakao.com/link/map/강남역점,37.4979,127.0276", next(done).getData().toString());
        done.findViewById(R.id.tv_btn_confirm).performClick();
        opened(done, OrderListActivity.class);
    }

    @Test
    public void giftCouponRegisteredDuringCheckoutPaysTheOrder() throws Exception {
        signIn();
        orderAt("S001", false);
        inCart("M101x1");
        OrderPayActivity p = pay();
        // The member starts with two mobile gift coupons, and registering one more on the way must
        // bring this to three.
        assertEquals(2, p.orderInfo.getArrDauCoupon().size());

        p.findViewById(R.id.iv_add_mobile_gift).performClick();
        ShadowActivity.IntentForResult regist = started(p, CouponGiftRegistActivity.class);
        // The add button starts the registration screen for a result, under request code 2002.
        assertEquals(2002, regist.requestCode);
        // The registration screen is built from the very intent the pay screen started, so it runs
        // as it would in that hand-off.
        CouponGiftRegistActivity r = Robolectric.buildActivity(CouponGiftRegistActivity.class, regist.intent).setup().get();
        r.couponNoInput.setText("700033334444");
        r.findViewById(R.id.iv_regist).performClick();
        waitFor(() -> r.getString(R.string.info_completed_regist_gift).equals(dialogMessage()));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // returnResult delivers the registration screen's result to the pay screen. The pay screen
        // then reloads its gift list, which the wait below sees grow to three.
        returnResult(p, regist.intent, r);
        waitFor(() -> p.orderInfo.getArrDauCoupon().size() == 3);

        // the new coupon covers the whole order: nothing to pay, no pay method needed
        coupons(p, p.mobileGiftText, 2);
        assertEquals("0", p.finalPayAmtText.getText().toString());
        goPay(p);
        opened(p, PackingOrderCompleteActivity.class);
        // The order stores payPrice 0 and an empty paySelect, which is why the joined string ends
        // in a space.
        assertEquals("0 ", lastOrder().getLong("payPrice") + " " + lastOrder().getString("paySelect"));
        assertEquals("Y", coupon("mobileGifts", "noCpn", "700033334444").getString("isUsed"));
    }

    @Test
    public void alcoholWithoutAdultCheckAndMenusSoldOutOnTheWayLeaveTheOrder() throws Exception {
        signIn();
        orderAt("S002", false);
        inCart("M101x1", "M302x1");
        // The one-argument pay is used because it does not wait for the adapter. This screen stops
        // at a dialog and leaves instead of showing its menu list.
        OrderPayActivity p = pay(new Intent());
        waitFor(() -> dialogMessage() != null);
        // Accepting the dialog takes M302 out of the cart, which leaves M101. The removal is
        // logged as menu action 203 with M302 in its menuList.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("M101x1", cart());
        waitFor(() -> logs("menuActions", "203").size() == 1);
        assertEquals("M302", logs("menuActions", "203").get(0).getJSONArray("menuList").getJSONObject(0).getString("menuCode"));
        opened(p, OrderMenuSelectActivity.class);
        // The screen sends the member back to menu selection and finishes itself.
        assertTrue(p.isFinishing());

        // the store runs out of a menu before payment: the order is asked again and the sold-out row taken out
        inCart("M201x1");
        OrderPayActivity again = pay();
        again.findViewById(R.id.ll_cash).performClick();
        // The second entry of the server's stores array gets M201 as sold out after the screen has
        // loaded. The sold-out state is therefore only found when pay is pressed.
        server.data.getJSONArray("stores").getJSONObject(1).getJSONArray("soldOutMenus").put("M201");
        goPay(again);
        waitFor(() -> "품절된 메뉴가 있습니다. 주문 정보를 다시 확인해 주세요.".equals(dialogMessage()));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The sold-out menu stays in the cart, shown as M201x1-!, next to the orderable M101.
        waitFor(() -> "M101x1 M201x1-!".equals(cart()));
        ListView rows = again.menuListView;
        // Row 1 is the sold-out M201, whose sold-out overlay must be visible.
        View soldOut = rows.getAdapter().getView(1, null, rows);
        assertEquals(View.VISIBLE, soldOut.findViewById(R.id.ll_row_soldout).getVisibility());
        // Its change button removes the row from the cart and opens menu selection.
        soldOut.findViewById(R.id.iv_menu_change).performClick();
        assertEquals("M101x1", cart());
        opened(again, OrderMenuSelectActivity.class);
    }

    @Test
    public void payIsRefusedUntilTheOrderIsComplete() throws Exception {
        signIn();
        orderAt("S001", false);
        inCart("M101x1");
        OrderPayActivity p = pay();
        // Each step gives a view id name to click, the points to enter and the expected refusal.
        // Clicks accumulate, so every step keeps the choices of the steps before it. For example,
        // 550 points are refused as under the 1,000 minimum, and 1,050 points as not in units of
        // 100.
        String[][] steps = {
                {"ll_none", "", p.getString(R.string.info_select_pay_type)},
                {"tv_set_est_time", "", p.getString(R.string.info_est_time_is_not_choosed)},
                {"tv_now_order", "550", p.getString(R.string.info_point_is_less_than_less_1) + " " + "1,000" + p.getString(R.string.info_point_is_less_than_less_2)},
                {"ll_card_pre", "1050", p.getString(R.string.info_point_is_less_than_less_1) + " " + p.getString(R.string.info_point_unit_is_100)},
        };
        for (String[] step : steps) {
            // getIdentifier returns 0 for a name with no id resource, and then no view is clicked
            // for that step.
            int id = p.getResources().getIdentifier(step[0], "id", p.getPackageName());
            if (id != 0) p.findViewById(id).performClick();
            p.pointEdit.setText(step[1]);
            goPay(p);
            // The step's id name is the assertion message, so a failure names the step.
            assertEquals(step[0], step[2], dialogMessage());
            // Dismissing the refusal lets the next step's dialogMessage read the new dialog.
            dialog().dismiss();
        }
        p.pointEdit.setText("");
        p.receiverNameEdit.setText("");
        // With the points cleared and the receiver's name emptied, the remaining refusal concerns
        // the receiver's details.
        goPay(p);
        assertEquals(p.getString(R.string.info_rcv_info_is_not_available), dialogMessage());
        // None of the refused attempts reached the server, since it holds no order at all.
        assertEquals(0, server.data.getJSONArray("orders").length());
    }
}
