/*
 * Orders coupon info objects so that coupons whose hot flag is "Y" come first.
 */
package app.coupon;

import com.order.kyochonchicken.model.payco.ResponseCouponInfo;

import java.util.Comparator;

public final class CouponHotComparator implements Comparator {
    public static final CouponHotComparator INSTANCE = new CouponHotComparator();

    @Override
    public final int compare(Object obj, Object obj2) {
        ResponseCouponInfo couponInfo = (ResponseCouponInfo) obj;
        ResponseCouponInfo couponInfo2 = (ResponseCouponInfo) obj2;

        // Gives -1 when only the first is "Y", 1 when only the second is, else 0; null or any
        // other flag counts as not hot.
        return ("Y".equals(couponInfo2.getCouponHot()) ? 1 : 0) -
                ("Y".equals(couponInfo.getCouponHot()) ? 1 : 0);
    }
}
