/*
 * Reads four numeric totals from one JSON object with getLong, using 0 for any missing key. The
 * values are stored as given, and no combined count is computed from the separate payco and mobile
 * coupon fields.
 */
package com.order.kyochonchicken.model.kyochon;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseMypageMainInfo implements Serializable {
    private long restPoint;

    private long paycoHoldCouponCnt;
    private long paycoHoldStampCnt;

    private long mobileHoldCouponCnt;

    public ResponseMypageMainInfo(JSONObject jsonResponse) {
        try {
            this.restPoint = jsonResponse.has("restPoint") ? jsonResponse.getLong("restPoint") : 0;

            this.paycoHoldCouponCnt = jsonResponse.has("paycoHoldCouponCnt") ? jsonResponse.getLong("paycoHoldCouponCnt") : 0;
            this.paycoHoldStampCnt = jsonResponse.has("paycoHoldStampCnt") ? jsonResponse.getLong("paycoHoldStampCnt") : 0;

            this.mobileHoldCouponCnt = jsonResponse.has("mobileHoldCouponCnt") ? jsonResponse.getLong("mobileHoldCouponCnt") : 0;
        } catch (JSONException e) {
            // Fields are assigned in order, so a value getLong cannot convert leaves that field
            // and every field after it at 0, while earlier values are kept.
            e.getMessage();
        }
    }

    public long getMobileHoldCouponCnt() {
        return mobileHoldCouponCnt;
    }

    public long getPaycoHoldCouponCnt() {
        return paycoHoldCouponCnt;
    }

    public long getPaycoHoldStampCnt() {
        return paycoHoldStampCnt;
    }

    public long getRestPoint() {
        return restPoint;
    }

    public void setMobileHoldCouponCnt(long mobileHoldCouponCnt) {
        this.mobileHoldCouponCnt = mobileHoldCouponCnt;
    }

    public void setPaycoHoldCouponCnt(long paycoHoldCouponCnt) {
        this.paycoHoldCouponCnt = paycoHoldCouponCnt;
    }

    public void setPaycoHoldStampCnt(long paycoHoldStampCnt) {
        this.paycoHoldStampCnt = paycoHoldStampCnt;
    }

    public void setRestPoint(long restPoint) {
        this.restPoint = restPoint;
    }
}
