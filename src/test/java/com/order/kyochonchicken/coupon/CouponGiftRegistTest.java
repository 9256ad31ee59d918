/*
 * Drives the coupon and gift registration screen with numbers typed, delivered by a deep link,
 * read from a camera scan or decoded from a picked photo. It checks what the server records in
 * server.data. The registType extra selects the kind: 1 for event coupons and point PINs, 2 for
 * gift coupons. NATIVE graphics mode gives real Bitmap pixels and PNG encoding, which decoding a
 * barcode from a photo needs. The retry lock is tested by ten failed tries and then by moving the
 * stored lock time back past an hour.
 */
package com.order.kyochonchicken.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.integration.android.IntentIntegrator;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CaptureManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.base.KyochonApplication;
import com.order.kyochonchicken.point.PointMainActivity;

import standin.OrderRoutes;

import app.prefs.AppUtils;
import app.prefs.Prefs;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CouponGiftRegistTest extends CouponTestBase {

    static CouponGiftRegistActivity open(Intent intent) {
        // setup runs the activity to resume, so its views and listeners are ready for clicks.
        return Robolectric.buildActivity(CouponGiftRegistActivity.class, intent).setup().get();
    }

    static Intent registIntent(int registType) {
        return new Intent(RuntimeEnvironment.getApplication(), CouponGiftRegistActivity.class).putExtra("registType", registType);
    }

    static void regist(CouponGiftRegistActivity a, String number) {
        // Types the number into the input and presses register, just as the user would.
        a.couponNoInput.setText(number);
        a.findViewById(R.id.iv_regist).performClick();
    }

    @Test
    public void eventCouponPinGivesCouponOrPoints() throws Exception {
        signIn();
        // The deep link is set on the application before createDeepLinkIntent runs. Its idx value
        // arrives prefilled in the input.
        KyochonApplication.instance.deeplinkUri = Uri.parse("app://link/event_coupon?idx=EVTCOUPON2024");
        CouponGiftRegistActivity a = open(AppUtils.createDeepLinkIntent(RuntimeEnvironment.getApplication()));
        assertEquals("EVTCOUPON2024", a.couponNoInput.getText().toString());
        a.findViewById(R.id.iv_regist).performClick();
        confirm(a.getString(R.string.info_completed_regist_event));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CouponMainActivity.class.getName(), next.getComponent().getClassName());
        // An event coupon opens the coupon screen on tab 0; a gift coupon opens it on tab 1.
        assertEquals(0, next.getIntExtra("tabIndex", -1));
        // The registered event coupon is stored as the nineteenth coupons entry, with id CP20.
        assertEquals("CP20", server.data.getJSONArray("coupons").getJSONObject(18).getString("couponId"));

        CouponGiftRegistActivity b = open(registIntent(1));
        regist(b, "EVTCOUPON2024");
        waitFor(() -> "이미 등록된 쿠폰 번호입니다.".equals(dialogMessage()));
        // The balance is read before the point PIN is registered, so the check below shows exactly
        // 1,000 added.
        long balance = OrderRoutes.points(server, "100000001");
        regist(b, "EVTPOINT2024");
        confirm(b.getString(R.string.info_completed_regist_point));
        assertEquals(PointMainActivity.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        assertEquals(balance + 1000, OrderRoutes.points(server, "100000001"));
    }

    @Test
    public void giftCouponByNumber() throws Exception {
        signIn();
        CouponGiftRegistActivity a = open(registIntent(2));
        regist(a, "955500001111");
        confirm(a.getString(R.string.info_completed_regist_gift));
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(CouponMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("tabIndex", -1));
        // The registered gift is the sixth mobileGifts entry and now belongs to member 100000001.
        assertEquals("100000001", server.data.getJSONArray("mobileGifts").getJSONObject(5).getString("memberNo"));

        regist(a, "955500001111");
        waitFor(() -> "이미 등록된 쿠폰입니다.".equals(dialogMessage()));
    }

    @Test
    public void tenWrongNumbersLockRegistrationForAnHour() throws Exception {
        signIn();
        CouponGiftRegistActivity a = open(registIntent(2));
        for (int i = 1; i <= 10; i++) {
            regist(a, "000000000000");
            // A copy is needed because the lambda may only capture an effectively final value.
            int tries = i;
            // Each wrong number raises registTryCount by one. Waiting for it means the next try
            // starts only after the server has answered this one.
            waitFor(() -> a.registTryCount == tries);
        }
        // The tenth failure still shows the check-number message; the lock appears on the next
        // try.
        assertEquals("쿠폰 번호를 확인해 주세요.", dialogMessage());
        CouponGiftRegistActivity b = open(registIntent(2));
        regist(b, "955500001111");
        // A fresh screen is refused too, so the lock is kept outside the screen.
        assertEquals(b.getString(R.string.info_over_max_regist_try), dialogMessage());
        // No loading dialog exists, so the refusal is made before any request is sent.
        assertNull(b.loadingDialog);

        Prefs.putEncryptedString("pref_last_coupon_regist_lock_time",
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 61 * 60000L)));
        regist(b, "955500001111");
        waitFor(() -> b.getString(R.string.info_completed_regist_gift).equals(dialogMessage()));
    }

    @Test
    public void numberFromCameraScan() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CouponGiftRegistActivity a = open(registIntent(2));
        a.findViewById(R.id.ll_from_scan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(BarcodeScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scan is started with IntentIntegrator.REQUEST_CODE, the code that library's
        // integration uses for its results.
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        // the camera is a device: the scanner screen comes up and its capture is handed back as it would return it
        BarcodeScanActivity scanner = Robolectric.buildActivity(BarcodeScanActivity.class, scan.intent).setup().get();
        // CaptureManager.resultIntent builds the intent the scanner returns, carrying the decoded
        // text and format.
        scanner.setResult(Activity.RESULT_OK, CaptureManager.resultIntent(
                new BarcodeResult(new Result("955500001111", null, null, BarcodeFormat.CODE_128), null), null));
        scanner.finish();
        // The scanner's recorded result code and intent are passed to the registration screen as
        // its activity result.
        shadowOf(a).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("955500001111", a.couponNoInput.getText().toString());
    }

    @Test
    public void numberFromPhotoBarcode() throws Exception {
        CouponGiftRegistActivity a = open(registIntent(2));
        a.findViewById(R.id.ll_from_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // The number is encoded as a 300 by 80 CODE_128 matrix. Each set module is painted black
        // and every other pixel white, so the picked photo holds a barcode.
        BitMatrix matrix = new MultiFormatWriter().encode("955500001111", BarcodeFormat.CODE_128, 300, 80);
        Bitmap photo = Bitmap.createBitmap(300, 80, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++)
            for (int y = 0; y < 80; y++) photo.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image(photo, "barcode")));
        assertEquals("955500001111", a.couponNoInput.getText().toString());

        Bitmap blank = Bitmap.createBitmap(300, 80, Bitmap.Config.ARGB_8888);
        blank.eraseColor(0xFFFFFFFF);
        // An all-white image holds no barcode, so the screen shows its no-barcode message and
        // leaves the input as it was.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(image(blank, "blank")));
        assertEquals(a.getString(R.string.info_image_is_not_include_barcode), dialogMessage());
    }

    @Test
    public void aPickedFileThatIsNoImageIsTold() throws Exception {
        CouponGiftRegistActivity a = open(registIntent(2));
        a.findViewById(R.id.ll_from_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        Uri text = Uri.parse("content://media/external/images/media/text");
        // The URI serves plain text bytes, which cannot be decoded as an image. The screen then
        // shows the same no-barcode message.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(text, new ByteArrayInputStream("not an image".getBytes()));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(text));
        assertEquals(a.getString(R.string.info_image_is_not_include_barcode), dialogMessage());
    }

    /** A gallery image: the bitmap as PNG behind a content URI. */
    static Uri image(Bitmap bitmap, String name) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value has no effect and the pixels read back are the
        // ones painted.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/" + name);
        // Registering the stream makes the content resolver return these PNG bytes when the screen
        // opens the URI.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }
}
