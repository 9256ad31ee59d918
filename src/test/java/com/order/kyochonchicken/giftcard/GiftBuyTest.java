/*
 * Tests buying mobile gift cards for oneself: the detail screen's sections and buttons, quantity
 * limits and totals, and the pay type check. It also covers a paid order that ends on the complete
 * screen, an unpaid one that keeps the buyer on the screen, and the complete screen's summary. A
 * purchase goes from the pay button to the pay screen's intent (payIntent), through the payment
 * page served by the test server (pay, finish), and back into the buying screen as an activity
 * result. A paid order is then appended to the server's mobileGiftOrders. The friend tests reuse
 * these helpers.
 */
package com.order.kyochonchicken.giftcard;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.order.kyochonchicken.AppTestBase;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.model.kyochon.FriendsInfo;
import com.order.kyochonchicken.model.kyochon.ResponseKyochonMobileGiftInfo;
import com.order.kyochonchicken.webview.PaymentWebviewActivity;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import standin.PgRoutes;

public class GiftBuyTest extends AppTestBase {
    /** The screen intent for the data file's gift card at index, as the list hands it on. */
    static Intent giftIntent(int index, JSONObject... changes) throws Exception {
        // Parsing the card's text makes a separate JSONObject, so the changes below leave
        // server.data as the next call finds it.
        JSONObject card = new JSONObject(server.data.getJSONArray("giftCards").getJSONObject(index).toString());
        // Each change's keys overwrite the card's fields, later changes winning on a shared key;
        // giftDetail uses this to blank noticeInfo and giftComment.
        for (JSONObject change : changes) for (java.util.Iterator<String> k = change.keys(); k.hasNext(); ) {
            String key = k.next();
            card.put(key, change.get(key));
        }
        Bundle bundle = new Bundle();
        // The screens receive the card as this model object in a bundle under keyBundle and
        // giftInfo.
        bundle.putSerializable("giftInfo", new ResponseKyochonMobileGiftInfo(card));
        return new Intent().putExtra("keyBundle", bundle);
    }

    static void click(Activity a, int id, int times) {
        for (int i = 0; i < times; i++) a.findViewById(id).performClick();
    }

    /** Pays in the PG stand-in: the page's next URL is handed to the pay screen's WebViewClient. */
    public static Intent pay(Intent payIntent, boolean paid) throws Exception {
        String payUrl = payIntent.getStringExtra("payUrl");
        // Only a paid run marks the pay URL as paid on the server, before the pay screen loads it.
        if (paid) PgRoutes.setPaid(server, payUrl);
        PaymentWebviewActivity pay = Robolectric.buildActivity(PaymentWebviewActivity.class, payIntent).setup().get();
        // The pay screen must load exactly the payUrl it was handed.
        assertEquals(payUrl, shadowOf(pay.webView).getLastLoadedUrl());
        return finish(pay);
    }

    /** The PG stand-in's page the pay screen last loaded sends its next URL to the pay screen's WebViewClient. */
    public static Intent finish(PaymentWebviewActivity pay) throws Exception {
        String payUrl = shadowOf(pay.webView).getLastLoadedUrl();
        // Fetches the page the WebView loaded over HTTP and takes its first href as the next
        // address.
        Matcher next = Pattern.compile("href=\"([^\"]+)\"").matcher(new String(new URL(payUrl).openStream().readAllBytes(), UTF_8));
        assertTrue(next.find());
        // The WebViewClient must take over that address (return true) and end the pay screen with
        // RESULT_OK; its result intent is what pay returns.
        assertTrue(shadowOf(pay.webView).getWebViewClient().shouldOverrideUrlLoading(pay.webView, next.group(1)));
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        return shadowOf(pay).getResultIntent();
    }

    /** Pay button pressed: waits for the order reply and gives the pay screen's intent. */
    static Intent payIntent(Activity a) {
        a.findViewById(R.id.tv_btn_pay).performClick();
        // The pay screen is started for a result only once the order reply arrives, so the test
        // peeks until it appears before taking it.
        waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent payIntent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PaymentWebviewActivity.class.getName(), payIntent.getComponent().getClassName());
        return payIntent;
    }

    @Test
    public void giftDetail() throws Exception {
        GiftDetailActivity d = Robolectric.buildActivity(GiftDetailActivity.class, giftIntent(4)).setup().get();
        assertEquals("치킨 세트 교환권 1", text(d, R.id.tv_nm));
        assertEquals("18,000", text(d, R.id.tv_amt));
        assertEquals("치킨 세트 교환권 1을(를) 모바일로 선물할 수 있습니다.", text(d, R.id.tv_product_info));
        assertEquals(2, ((LinearLayout) d.findViewById(R.id.ll_sub_notice_info)).getChildCount());
        assertEquals(3, ((LinearLayout) d.findViewById(R.id.ll_sub_order_info)).getChildCount());
        GiftMainTest.waitWithClock(() -> ((android.widget.ImageView) d.findViewById(R.id.iv_img)).getDrawable() != null);

        // Each button starts its own screen, and the friend screen gets the same card (G005, card
        // 4) passed on.
        click(d, R.id.tv_btn_gift_to_me, 1);
        Intent toMe = shadowOf(d).getNextStartedActivity();
        assertEquals(GiftToMeActivity.class.getName(), toMe.getComponent().getClassName());
        click(d, R.id.tv_btn_gift_to_friend, 1);
        Intent toFriend = shadowOf(d).getNextStartedActivity();
        assertEquals(GiftToFriendActivity.class.getName(), toFriend.getComponent().getClassName());
        assertEquals("G005", ((ResponseKyochonMobileGiftInfo) toFriend.getBundleExtra("keyBundle").getSerializable("giftInfo")).getItemCode());

        // a section with no text is left out
        GiftDetailActivity bare = Robolectric.buildActivity(GiftDetailActivity.class,
                giftIntent(4, new JSONObject().put("noticeInfo", "").put("giftComment", ""))).setup().get();
        // Blank noticeInfo and giftComment hide the notice and product sections, while order info
        // stays visible.
        assertEquals(View.GONE, bare.findViewById(R.id.ll_notice_info).getVisibility());
        assertEquals(View.GONE, bare.findViewById(R.id.ll_product_info).getVisibility());
        assertEquals(View.VISIBLE, bare.findViewById(R.id.ll_order_info).getVisibility());
    }

    @Test
    public void buyForMyself() throws Exception {
        signIn();
        GiftToMeActivity me = Robolectric.buildActivity(GiftToMeActivity.class, giftIntent(1)).setup().get();
        // Minus at a count of 1 keeps 1, twelve plus clicks stop at 10, and seven minus clicks
        // bring it to 3.
        click(me, R.id.iv_minus, 1);
        assertEquals("1", text(me, R.id.tv_cnt));
        click(me, R.id.iv_plus, 12);
        assertEquals("10", text(me, R.id.tv_cnt));
        click(me, R.id.iv_minus, 7);
        assertEquals("3", text(me, R.id.tv_sell_cnt));
        // Three of card 1 come to 60,000, so each costs 20,000.
        assertEquals("60,000", text(me, R.id.tv_total_amt));

        click(me, R.id.tv_btn_pay, 1);
        // Paying before picking a pay type only shows a message.
        assertEquals(me.getString(R.string.info_select_pay_type), dialogMessage());

        click(me, R.id.ll_card_pre, 1);
        Intent payIntent = payIntent(me);
        // Picking card gives payType 1; the account choice in unpaidShowsItsMessage gives 2.
        assertEquals(1, payIntent.getIntExtra("payType", 0));
        // receiveResult hands the pay screen's result back to the buying screen as
        // onActivityResult would.
        shadowOf(me).receiveResult(payIntent, Activity.RESULT_OK, pay(payIntent, true));
        Intent done = shadowOf(me).getNextStartedActivity();
        assertEquals(GiftCompleteActivity.class.getName(), done.getComponent().getClassName());
        assertTrue(me.isFinishing());

        // Index 2 is the new order, after the two the data file already holds.
        JSONObject order = server.data.getJSONArray("mobileGiftOrders").getJSONObject(2);
        assertEquals("G002", order.getString("itemCode"));
        assertEquals(3, order.getInt("orderCnt"));
        assertEquals(60000, order.getLong("orderPrice"));
        assertEquals("S", order.getString("orderType"));
        assertEquals("card", order.getString("payWay"));
        assertEquals("C", order.getString("orderStatus"));
    }

    @Test
    public void unpaidShowsItsMessage() throws Exception {
        signIn();
        GiftToMeActivity me = Robolectric.buildActivity(GiftToMeActivity.class, giftIntent(0)).setup().get();
        click(me, R.id.ll_accnt_pre, 1);
        Intent payIntent = payIntent(me);
        assertEquals(2, payIntent.getIntExtra("payType", 0));
        shadowOf(me).receiveResult(payIntent, Activity.RESULT_OK, pay(payIntent, false));
        // Unpaid, the screen shows the server's unpaidMessage, stays open and appends no order, so
        // the count stays at 2.
        assertEquals(server.data.getJSONObject("pg").getString("unpaidMessage"), dialogMessage());
        assertFalse(me.isFinishing());
        assertEquals(2, server.data.getJSONArray("mobileGiftOrders").length());
    }

    @Test
    public void purchaseSummary() throws Exception {
        Intent intent = giftIntent(0);
        ResponseKyochonMobileGiftInfo gift = (ResponseKyochonMobileGiftInfo) intent.getBundleExtra("keyBundle").getSerializable("giftInfo");
        // Two cards for each of three friends give the total count of 6 checked below.
        gift.setOrderCnt(2);
        for (String tel3 : new String[] {"1111", "2222", "3333"}) gift.getArrFriends().add(new FriendsInfo("010", "5555", tel3));
        GiftCompleteActivity c = Robolectric.buildActivity(GiftCompleteActivity.class, intent).setup().get();
        assertEquals("모바일 금액권 10,000원", text(c, R.id.tv_buy_pro_nm));
        assertEquals("6", text(c, R.id.tv_buy_cnt));
        assertEquals(c.getString(R.string.title_gift_to_friend), text(c, R.id.v_nav_center));
        // two numbers a row
        LinearLayout rows = c.findViewById(R.id.ll_gift_friends_info);
        // Numbers are laid out two to a row, so three numbers make two rows, the second holding
        // one.
        assertEquals(2, rows.getChildCount());
        assertEquals("010-5555-2222", ((TextView) ((LinearLayout) rows.getChildAt(0)).getChildAt(1)).getText().toString());
        assertEquals(1, ((LinearLayout) rows.getChildAt(1)).getChildCount());
        click(c, R.id.tv_btn_confirm, 1);
        assertTrue(c.isFinishing());

        GiftCompleteActivity self = Robolectric.buildActivity(GiftCompleteActivity.class, giftIntent(0)).setup().get();
        assertEquals("1", text(self, R.id.tv_buy_cnt));
        // With no friends the count is the single card, the friends section is hidden and the
        // title reads gift-to-me.
        assertEquals(View.GONE, self.findViewById(R.id.ll_friends_info).getVisibility());
        assertEquals(self.getString(R.string.title_gift_to_me), text(self, R.id.v_nav_center));
    }
}
