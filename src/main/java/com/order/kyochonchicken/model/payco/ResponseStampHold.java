/*
 * Parses a stamp-holding response into counts, promotion dates and a coupon name, then exposes
 * them through getters and setters. Count keys are read with getInt and boxed into Integer, with 0
 * as the default. Text keys default to "". Only the first element of couponConditions is read, and
 * only for its couponName. The whole array is kept for getCouponConditions.
 */
package com.order.kyochonchicken.model.payco;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseStampHold implements Serializable {
    private String stampId;	//스탬프 ID
    private String stampName;	//스탬프명
    private Integer stampCount;	//스탬프 개수
    private Integer accumulatedStampCount;	//누적 스탬프 개수
    private Integer couponIssueCount;	// 스탬프 쿠폰 발급 건수
    private Integer stampCompletedCount;	// 스탬프 완성 건수
    private Integer stampFinishCount;	// 스탬프 완납 건수
    private String promotionStartDate;	// 프로모션 적립 시작일
    private String promotionEndDate;	// 프로모션 적립 종료일
    /**
     * Marked transient, so it is null after deserialization, while couponName keeps the value
     * taken from it.
     */
    private transient JSONArray couponConditions;	// 해당 프로모션으로 생성 가능한 쿠폰 정보
    /**
     * Unlike the other strings, this stays null when couponConditions is missing or empty. It is
     * assigned only inside the branch that reads the first condition.
     */
    private String couponName;
    private String stampInfo;	// 적립 방법 안내


    /**
     * Fields are read in the order written. A JSONException at any key leaves that field and every
     * later one null. For example, a stampCount that getInt cannot read leaves
     * accumulatedStampCount through stampInfo null.
     */
    public ResponseStampHold(JSONObject object) {
        try {
            this.stampId = (object.has("stampId") ? object.getString("stampId") : "");
            this.stampName = (object.has("stampName") ? object.getString("stampName") : "");
            this.stampCount = (object.has("stampCount")?object.getInt("stampCount"):0);
            this.accumulatedStampCount = (object.has("accumulatedStampCount")?object.getInt("accumulatedStampCount"):0);
            this.couponIssueCount = (object.has("couponIssueCount")?object.getInt("couponIssueCount"):0);

            this.stampCompletedCount = (object.has("stampCompletedCount")?object.getInt("stampCompletedCount"):0);
            this.stampFinishCount = (object.has("stampFinishCount")?object.getInt("stampFinishCount"):0);
            this.promotionStartDate = (object.has("promotionStartDate")?object.getString("promotionStartDate"):"");
            this.promotionEndDate = (object.has("promotionEndDate")?object.getString("promotionEndDate"):"");

            this.couponConditions = (object.has("couponConditions")?object.getJSONArray("couponConditions"):new JSONArray());
            if(couponConditions != null && couponConditions.length()>0) {
                // For [{"couponName":"A"},{"couponName":"B"}], couponName becomes "A". If the
                // first entry is not an object, it throws here and stampInfo stays null, because
                // stampInfo is read afterward.
                JSONObject temp = couponConditions.getJSONObject(0);
                this.couponName = (temp.has("couponName")?temp.getString("couponName"):"");
            }

            this.stampInfo = (object.has("stampInfo") ? object.getString("stampInfo"):"");
        } catch (JSONException e) {
            // The catch ends parsing without rethrowing, so the caller gets the partly filled
            // object.
            e.getMessage();
        }
    }


    public Integer getAccumulatedStampCount() {
        return accumulatedStampCount;
    }

    public JSONArray getCouponConditions() {
        return couponConditions;
    }

    public Integer getCouponIssueCount() {
        return couponIssueCount;
    }

    public String getCouponName() { return couponName; }

    public String getPromotionEndDate() {
        return promotionEndDate;
    }

    public String getPromotionStartDate() {
        return promotionStartDate;
    }

    public Integer getStampCompletedCount() {
        return stampCompletedCount;
    }

    public Integer getStampCount() {
        return stampCount;
    }

    public Integer getStampFinishCount() {
        return stampFinishCount;
    }

    public String getStampId() {
        return stampId;
    }

    public String getStampInfo() {
        return stampInfo;
    }

    public String getStampName() {
        return stampName;
    }

    public void setAccumulatedStampCount(Integer accumulatedStampCount) {
        this.accumulatedStampCount = accumulatedStampCount;
    }

    public void setCouponConditions(JSONArray couponConditions) {
        this.couponConditions = couponConditions;
    }

    public void setCouponIssueCount(Integer couponIssueCount) {
        this.couponIssueCount = couponIssueCount;
    }

    public void setCouponName(String couponName) { this.couponName = couponName; }

    public void setPromotionEndDate(String promotionEndDate) {
        this.promotionEndDate = promotionEndDate;
    }

    public void setPromotionStartDate(String promotionStartDate) {
        this.promotionStartDate = promotionStartDate;
    }

    public void setStampCompletedCount(Integer stampCompletedCount) {
        this.stampCompletedCount = stampCompletedCount;
    }

    public void setStampCount(Integer stampCount) {
        this.stampCount = stampCount;
    }

    public void setStampFinishCount(Integer stampFinishCount) {
        this.stampFinishCount = stampFinishCount;
    }

    public void setStampId(String stampId) {
        this.stampId = stampId;
    }

    public void setStampInfo(String stampInfo) {
        this.stampInfo = stampInfo;
    }

    public void setStampName(String stampName) {
        this.stampName = stampName;
    }
}
