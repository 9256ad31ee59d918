/*
 * Exercises the payment web view's native hand-offs without any bank app, card app or PG page
 * actually running. The page's JavaScript interfaces are fetched from the shadow WebView and
 * called directly, and the activities they start are read off the shadow activity's queue. Their
 * answers are fed back through receiveResult, and links are pushed in with follow. cardApp ties
 * this to checkout: it presses pay on an OrderPayActivity and runs the web view that screen
 * started. It then lets a return link reach PayResultActivity, takes the web view through a
 * background and foreground cycle, and hands its result back to the pay screen.
 */
package com.order.kyochonchicken.cart;

import static com.order.kyochonchicken.cart.CartTests.*;
import static com.order.kyochonchicken.cart.OrderPayTest.goPay;
import static com.order.kyochonchicken.store.StoreTests.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.order.kyochonchicken.AppTestBase;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.empty.PayResultActivity;
import com.order.kyochonchicken.giftcard.GiftBuyTest;
import com.order.kyochonchicken.order.OrderPayActivity;
import com.order.kyochonchicken.order.PackingOrderCompleteActivity;
import com.order.kyochonchicken.webview.PaymentWebviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.link.SchemeLinkActivity;
import standin.PgRoutes;

/** Job 4's hand-offs in the payment web view: the bank-transfer app, the card apps and their return from the pay screen, other links. */
public class PaymentWebTest extends AppTestBase {
    /**
     * payType 2 is used for bank transfer and 1 for card. The pay URL's tid is none, so no
     * server-side payment backs the page.
     */
    static ActivityController<PaymentWebviewActivity> payment(int payType) {
        return Robolectric.buildActivity(PaymentWebviewActivity.class, new Intent().putExtra("payType", payType)
                .putExtra("payUrl", server.url() + "/pg/pay?tid=none")).setup();
    }

    static PaymentWebviewActivity.BankPayBridge kcpApp(PaymentWebviewActivity web) {
        // The object the page registers under KCPPayApp is cast to BankPayBridge, so both launch
        // calls can be reached. A different registered type would throw a ClassCastException.
        return (PaymentWebviewActivity.BankPayBridge) shadowOf(web.webView).getJavascriptInterface("KCPPayApp");
    }

    @Test
    public void bankTransferAppAnswersThroughThePageScript() {
        ActivityController<PaymentWebviewActivity> c = payment(2);
        PaymentWebviewActivity web = c.get();
        kcpApp(web).launchAcnt("REQ-1");
        // Idling the main looper runs the work the bridge call queued, so the bank app start
        // exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult bank = shadowOf(web).getNextStartedActivityForResult();
        // The bank app is started with the request string from the bridge call as requestInfo,
        // under request code 1.
        assertEquals("com.kftc.bankpay.android.activity.MainActivity REQ-1 1", bank.intent.getComponent().getClassName() + " "
                + bank.intent.getStringExtra("requestInfo") + " " + bank.requestCode);
        // Pausing before the result and resuming after it repeats the return from the bank app.
        // The assertion shows the reply reaches the page only as it resumes.
        c.pause();
        shadowOf(web).receiveResult(bank.intent, Activity.RESULT_OK, new Intent().putExtra("bankpay_code", "0000").putExtra("bankpay_value", "it's paid"));
        c.resume();
        // The reply's apostrophe is escaped with a backslash, so the single-quoted JavaScript
        // string stays closed.
        assertEquals("javascript:KCP_App_script('0000','it\\'s paid')", shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void cardAppsNotInstalledAndLinks() {
        ActivityController<PaymentWebviewActivity> c = payment(1);
        PaymentWebviewActivity web = c.get();
        // the ISP app is not installed: its store page
        kcpApp(web).launchMISP("ispmobile://TID=1");
        shadowOf(Looper.getMainLooper()).idle();
        // With the ISP app not installed, launchMISP opens the app's market details page instead.
        assertEquals("market://details?id=kvp.jjy.MispAndroid320", shadowOf(web).getNextStartedActivity().getDataString());

        // an intent: link of an app not installed goes to its store page; the app's own links open its screens
        follow(web.webView, "intent://pay#Intent;scheme=cardapp;package=com.example.card;end");
        // For an intent: link, the package named in the link is used to search the market when
        // that app is absent.
        assertEquals("market://search?q=pname:com.example.card", shadowOf(web).getNextStartedActivity().getDataString());
        follow(web.webView, "orderapp://order/coupon");
        Intent link = shadowOf(web).getNextStartedActivity();
        assertEquals(SchemeLinkActivity.class.getName() + " orderapp://order/coupon", link.getComponent().getClassName() + " " + link.getDataString());
        // A link in the app's own scheme is handed to SchemeLinkActivity with its data unchanged,
        // and the web view then finishes.
        assertTrue(web.isFinishing());
    }

    /** The pay screen's card payment hands off to the card app (paid or not by the test's own call); its return link brings the page on. */
    static void cardApp(OrderPayActivity p, String returnQuery, boolean paid) throws Exception {
        goPay(p);
        ShadowActivity.IntentForResult pg = started(p, PaymentWebviewActivity.class);
        ActivityController<PaymentWebviewActivity> c = Robolectric.buildActivity(PaymentWebviewActivity.class, pg.intent).setup();
        kcpApp(c.get()).launchMISP("ispmobile://TID=1");
        shadowOf(Looper.getMainLooper()).idle();
        // The tid comes from the pay URL the pay screen built. Every TID placeholder in the return
        // query is replaced by it, so the return names this payment.
        String tid = Uri.parse(pg.intent.getStringExtra("payUrl")).getQueryParameter("tid");
        // Only when paid is true is the payment marked paid on the server, before the return link
        // arrives.
        if (paid) PgRoutes.setPaid(server, pg.intent.getStringExtra("payUrl"));
        PayResultActivity back = Robolectric.buildActivity(PayResultActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("orderpay://order/kcppay?" + returnQuery.replace("TID", tid)))).setup().get();
        // The return link's activity finishes at once, having only passed the return on.
        assertTrue(back.isFinishing());
        PaymentWebviewActivity.ConfirmBridge confirm = (PaymentWebviewActivity.ConfirmBridge) shadowOf(c.get().webView).getJavascriptInterface("KCPPayPinRet");
        // The first getConfirm call answers true and the second false, so the return is taken just
        // once.
        assertEquals("true false", confirm.getConfirm() + " " + confirm.getConfirm());
        // The web view goes through stop and restart as when coming back from the card app. After
        // this the page has loaded a URL on the test server.
        c.pause().stop().restart().start().resume();
        assertTrue(shadowOf(c.get().webView).getLastLoadedUrl().startsWith(server.url()));
        // The return link is not kept as a deferred deep link for later.
        assertNull(app().deferredDeeplinkUri);
        shadowOf(p).receiveResult(pg.intent, Activity.RESULT_OK, GiftBuyTest.finish(c.get()));
    }

    @Test
    public void cardAppReturnPaysOnlyOnceTheTestHasPaid() throws Exception {
        signIn();
        orderAt("S001", false);
        inCart("M101x1");
        OrderPayActivity p = OrderPayTest.pay();
        p.findViewById(R.id.ll_card_pre).performClick();
        // the app-to-app return (approval key and result code) before the payment is paid
        cardApp(p, "approval_key=TID0000", false);
        assertEquals(server.data.getJSONObject("pg").getString("unpaidMessage"), dialogMessage());
        assertEquals("M101x1 false", cart() + " " + OrderPayTest.lastOrder().optBoolean("paid"));
        // the ISP return once the test has paid
        cardApp(p, "isp_res_cd=0000&a=TID", true);
        opened(p, PackingOrderCompleteActivity.class);
        assertEquals("", cart());
    }
}
