package com.order.kyochonchicken.cart;

import static com.order.kyochonchicken.cart.CartTests.*;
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
import com.order.kyochonchicken.empty.PayResultActivity;
import com.order.kyochonchicken.webview.PaymentWebviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import app.link.SchemeLinkActivity;

/** Job 4's hand-offs in the payment web view: the bank-transfer app, the ISP app and its app-to-app return, other links. */
public class PaymentWebTest extends AppTestBase {
    static ActivityController<PaymentWebviewActivity> payment(int payType) {
        return Robolectric.buildActivity(PaymentWebviewActivity.class, new Intent().putExtra("payType", payType)
                .putExtra("payUrl", server.url() + "/pg/pay?tid=none")).setup();
    }

    static PaymentWebviewActivity.BankPayBridge kcpApp(PaymentWebviewActivity web) {
        return (PaymentWebviewActivity.BankPayBridge) shadowOf(web.webView).getJavascriptInterface("KCPPayApp");
    }

    @Test
    public void bankTransferAppAnswersThroughThePageScript() {
        ActivityController<PaymentWebviewActivity> c = payment(2);
        PaymentWebviewActivity web = c.get();
        kcpApp(web).launchAcnt("REQ-1");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult bank = shadowOf(web).getNextStartedActivityForResult();
        assertEquals("com.kftc.bankpay.android.activity.MainActivity REQ-1 1", bank.intent.getComponent().getClassName() + " "
                + bank.intent.getStringExtra("requestInfo") + " " + bank.requestCode);
        c.pause();
        shadowOf(web).receiveResult(bank.intent, Activity.RESULT_OK, new Intent().putExtra("bankpay_code", "0000").putExtra("bankpay_value", "it's paid"));
        c.resume();
        assertEquals("javascript:KCP_App_script('0000','it\\'s paid')", shadowOf(web.webView).getLastLoadedUrl());
    }

    @Test
    public void cardAppsAndTheirReturnToThePage() {
        ActivityController<PaymentWebviewActivity> c = payment(1);
        PaymentWebviewActivity web = c.get();
        // the ISP app is not installed: its store page
        kcpApp(web).launchMISP("ispmobile://TID=1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=kvp.jjy.MispAndroid320", shadowOf(web).getNextStartedActivity().getDataString());

        // the card app returns through PayResultActivity; back on the page, its approval goes on
        PayResultActivity back = Robolectric.buildActivity(PayResultActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("kyochonpay://kyochon/kcppay?approval_key=KEY10000"))).setup().get();
        assertTrue(back.isFinishing());
        PaymentWebviewActivity.ConfirmBridge confirm = (PaymentWebviewActivity.ConfirmBridge) shadowOf(web.webView).getJavascriptInterface("KCPPayPinRet");
        assertEquals("true false", confirm.getConfirm() + " " + confirm.getConfirm());
        c.pause().stop().restart().start().resume();
        assertTrue(shadowOf(web.webView).getLastLoadedUrl(), shadowOf(web.webView).getLastLoadedUrl().endsWith("/app.do?ActionResult=app&AppUrl=paysample&approval_key=KEY1"));
        assertNull(app().deferredDeeplinkUri);

        // an intent: link of an app not installed goes to its store page; the app's own links open its screens
        follow(web.webView, "intent://pay#Intent;scheme=cardapp;package=com.example.card;end");
        assertEquals("market://search?q=pname:com.example.card", shadowOf(web).getNextStartedActivity().getDataString());
        follow(web.webView, "kyochonapp://kyochon/coupon");
        Intent link = shadowOf(web).getNextStartedActivity();
        assertEquals(SchemeLinkActivity.class.getName() + " kyochonapp://kyochon/coupon", link.getComponent().getClassName() + " " + link.getDataString());
        assertTrue(web.isFinishing());
    }
}
