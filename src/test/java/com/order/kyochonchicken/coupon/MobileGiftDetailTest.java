/*
 * Opens a gift's detail screen the way the gift tab's row click does, then checks what the screen
 * shows for a current gift and for a used one. The drawn barcode is read back with zxing. Two
 * tests press the expiry extend and registration cancel buttons and confirm both dialogs in turn.
 * They then check that the screen finishes and that the change reached the server's data. Native
 * graphics mode makes the barcode bitmap hold real pixels that can be decoded.
 */
package com.order.kyochonchicken.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import com.order.kyochonchicken.R;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MobileGiftDetailTest extends CouponTestBase {

    /** Opens the detail of a row of the gift tab (sub tab 0 current, 1 history) as the row click does. */
    static MobileGiftDetailActivity openDetail(int subTab, int row) throws Exception {
        // openGiftTab signs in and returns only once the four current gifts are listed, so the row
        // clicked below exists.
        CouponMainActivity list = MobileGiftListTest.openGiftTab();
        // Sub tab 1 loads its own list; waiting for its total of 2 keeps the click from landing on
        // the current tab's rows.
        if (subTab == 1) {
            list.subTabs.getTabAt(1).select();
            waitFor(() -> list.totalCount == 2);
        }
        list.giftListView.performItemClick(null, row, row);
        // The detail screen is built from the intent the row click started, so it receives exactly
        // the extras the list puts in.
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(MobileGiftDetailActivity.class, intent).setup().get();
    }

    /** Reads the barcode the screen drew (black bars on transparent) with zxing. */
    static String readBarcode(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // RGBLuminanceSource reads only the colour bits, so every fully transparent pixel (alpha
        // byte 0, taken with the unsigned shift) is set to opaque white, giving the black bars a
        // light background to contrast with.
        for (int i = 0; i < pixels.length; i++) if (pixels[i] >>> 24 == 0) pixels[i] = 0xFFFFFFFF;
        // HybridBinarizer turns the luminance into black and white; MultiFormatReader throws
        // NotFoundException when nothing decodes, which fails the test.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    @Test
    public void giftDetailWithBarcode() throws Exception {
        MobileGiftDetailActivity a = openDetail(0, 0);
        assertEquals("양념치킨 교환권", text(a, R.id.tv_title));
        ImageView image = (ImageView) a.findViewById(R.id.iv_item_img);
        // Picasso delivers its loads in batches 200 ms apart on the looper clock
        waitFor(() -> {
            // Each poll runs the main looper 200 ms ahead, so a pending batch comes due between
            // checks instead of never.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            return image.getDrawable() != null;
        });
        assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertEquals("23,000", text(a, R.id.tv_amt));
        assertEquals("2024년 1월 1일 ~ 2099년 12월 31일", text(a, R.id.tv_expiry));
        // The label groups the twelve digits by four with two spaces between groups, while the
        // decoded barcode holds the bare digits.
        assertEquals("9123  4567  8901", text(a, R.id.tv_barcode));
        assertEquals("912345678901", readBarcode((ImageView) a.findViewById(R.id.iv_barcode)));
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_regist_cancel).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tv_expiry_extend).getVisibility());

        // Row 0 of the history sub tab is a used gift: it shows the store and date of use and
        // hides the barcode block.
        MobileGiftDetailActivity used = openDetail(1, 0);
        assertEquals("사용 완료", text(used, R.id.tv_coupon_state));
        assertEquals("강남점", text(used, R.id.tv_coupon_used_store));
        assertEquals("2024년 3월 1일", text(used, R.id.tv_coupon_used_date));
        assertEquals(View.GONE, used.findViewById(R.id.ll_barcode).getVisibility());
    }

    @Test
    public void extendExpiredGift() throws Exception {
        // Row 1 of the current list is expired, so the state badge shows and the cart button is
        // hidden.
        MobileGiftDetailActivity a = openDetail(0, 1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.iv_coupon_state).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.iv_cart).getVisibility());
        a.findViewById(R.id.tv_expiry_extend).performClick();
        // Two dialogs come in order, the question and then the completion notice; confirm waits
        // for each message before pressing OK.
        confirm(a.getString(R.string.info_confirm_expiry_extends));
        confirm(a.getString(R.string.info_completed_expiry_extends));
        assertTrue(a.isFinishing());
        assertEquals("2099-06-30", server.data.getJSONArray("mobileGifts").getJSONObject(1).getString("validEndDt"));
    }

    @Test
    public void cancelRegistration() throws Exception {
        MobileGiftDetailActivity a = openDetail(0, 0);
        a.findViewById(R.id.tv_regist_cancel).performClick();
        confirm(a.getString(R.string.info_confirm_regist_coupon_cancel));
        confirm(a.getString(R.string.info_completed_regist_coupon_cancel));
        assertTrue(a.isFinishing());
        // Cancelling the registration leaves the gift's memberNo empty in the server's data.
        assertEquals("", server.data.getJSONArray("mobileGifts").getJSONObject(0).getString("memberNo"));
    }
}
