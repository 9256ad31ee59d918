/*
 * Opens the coupon detail screen for coupons in the test data by id and number, and waits for
 * couponInfo to load. It checks the texts and section visibility for an unused, a used and an
 * expired coupon. It also checks that missing extras end the screen and an unknown coupon shows a
 * message.
 */
package com.order.kyochonchicken.coupon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.order.kyochonchicken.R;

public class CouponDetailTest extends CouponTestBase {

    static CouponDetailActivity open(String couponId, String couponNo) {
        // couponId and couponNo travel as intent extras. setup runs the activity to resume, so
        // loading has started by the time open returns.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CouponDetailActivity.class)
                .putExtra("couponId", couponId).putExtra("couponNo", couponNo);
        return Robolectric.buildActivity(CouponDetailActivity.class, intent).setup().get();
    }

    @Test
    public void couponDetail() {
        CouponDetailActivity a = open("CP03", "500000000003");
        waitFor(() -> a.couponInfo != null);
        assertEquals("양념치킨 3,000원 할인", text(a, R.id.tv_title));
        assertEquals("500000000003", text(a, R.id.tv_coupon_num));
        assertEquals("양념치킨, 반반치킨 15,000원 이상 주문 시", text(a, R.id.tv_condition));
        assertEquals("2024년 1월 1일 ~ 2099년 12월 31일", text(a, R.id.tv_expiry));
        // The unused coupon shows two notice rows, and its used section stays hidden.
        assertEquals(2, ((LinearLayout) a.findViewById(R.id.ll_notice_info)).getChildCount());
        assertEquals(View.GONE, a.findViewById(R.id.ll_used).getVisibility());
    }

    @Test
    public void usedAndExpiredCoupons() {
        CouponDetailActivity used = open("CP13", "500000000013");
        waitFor(() -> used.couponInfo != null);
        assertEquals("사용 완료", text(used, R.id.tv_coupon_state));
        assertEquals("강남점", text(used, R.id.tv_coupon_used_store));
        assertEquals("2024년 3월 1일 18:30", text(used, R.id.tv_coupon_used_date));
        // A used coupon shows where and when it was used and hides the notice section.
        assertEquals(View.GONE, used.findViewById(R.id.ll_notice).getVisibility());

        CouponDetailActivity expired = open("CP14", "500000000014");
        waitFor(() -> expired.couponInfo != null);
        assertEquals("기간 만료", text(expired, R.id.tv_coupon_state));
        // An expired coupon states its expiry and hides the used-info section.
        assertEquals(View.GONE, expired.findViewById(R.id.ll_used_info).getVisibility());
    }

    @Test
    public void missingExtrasEndTheScreenAndUnknownCouponShowsMessage() {
        // Android skips onStart and onResume of an activity finished in onCreate
        CouponDetailActivity a = Robolectric.buildActivity(CouponDetailActivity.class).create().get();
        assertTrue(a.isFinishing());
        // No loading dialog exists, showing the screen ended before it started any request.
        assertNull(a.loadingDialog);

        CouponDetailActivity unknown = open("CP99", "500000000099");
        waitFor(() -> "쿠폰 정보를 찾을 수 없습니다.".equals(dialogMessage()));
        // For an unknown coupon the screen shows a message, and couponInfo stays null.
        assertNull(unknown.couponInfo);
    }
}
