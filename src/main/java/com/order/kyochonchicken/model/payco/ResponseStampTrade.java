/*
 * Maps one stamp trade-history entry from JSON onto a flat serializable object with getters and
 * setters. The constructor reads five text keys, then four count keys, then five more text keys,
 * in that order. It uses "" for missing text and 0 for missing counts, and any JSONException stops
 * reading at the failing key. ResponseStampTradeList creates one of these for each element of its
 * tradeList array.
 */
package com.order.kyochonchicken.model.payco;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseStampTrade implements Serializable {
    private String stampId;	//스탬프 ID
    private String stampName;	//스탬프명
    private String tradeDate;	//	이력 발생일시
    private String saveType;	// 프로모션 유형
    private String tradeType;	//	이력 유형
    private Integer tradeStampCount;	//	거래 스탬프 개수
    private Integer accumulatedStampCount	;// 누적 스탬프 개수
    private Integer stampFinishCount	;//  스탬프 완납 건수
    private Integer couponIssueCount;	//스탬프 쿠폰 발급 건수
    private String tradeCompanyCode;	//	거래 회사 코드
    private String tradeMerchantCode;	//	거래 가맹점 코드
    private String tradeMerchantName;	//	거래 가맹점 명
    private String merchantTypeName;	//	가맹점 유형명
    private String serviceTradeNo;	// 거래 번호

    /**
     * Every key is guarded by has, so a missing key never throws. Only a present value that
     * getString or getInt cannot convert throws, and that leaves its field and every later field
     * null.
     */
    public ResponseStampTrade(JSONObject object) {
        try {
            this.tradeDate = (object.has("tradeDate") ? object.getString("tradeDate") : "");
            this.stampId = (object.has("stampId") ? object.getString("stampId") : "");
            this.stampName = (object.has("stampName") ? object.getString("stampName") : "");
            this.saveType = (object.has("saveType") ? object.getString("saveType") : "");
            this.tradeType = (object.has("tradeType") ? object.getString("tradeType") : "");

            // Counts are boxed into Integer. For example, {"tradeStampCount":2} gives
            // tradeStampCount 2 and 0 for the other three counts. A failure while reading any of
            // the five text keys above leaves all four counts null.
            this.tradeStampCount = (object.has("tradeStampCount")?object.getInt("tradeStampCount"):0);
            this.accumulatedStampCount = (object.has("accumulatedStampCount")?object.getInt("accumulatedStampCount"):0);
            this.stampFinishCount = (object.has("stampFinishCount")?object.getInt("stampFinishCount"):0);
            this.couponIssueCount = (object.has("couponIssueCount")?object.getInt("couponIssueCount"):0);

            // The merchant and trade-number strings are read last, so they are the first fields
            // lost when an earlier key fails. A failure here leaves only the keys after the
            // failing one null.
            this.tradeCompanyCode = (object.has("tradeCompanyCode") ? object.getString("tradeCompanyCode"):"");
            this.tradeMerchantCode = (object.has("tradeMerchantCode") ? object.getString("tradeMerchantCode"):"");
            this.tradeMerchantName = (object.has("tradeMerchantName") ? object.getString("tradeMerchantName"):"");
            this.merchantTypeName = (object.has("merchantTypeName") ? object.getString("merchantTypeName"):"");
            this.serviceTradeNo = (object.has("serviceTradeNo") ? object.getString("serviceTradeNo"):"");
        } catch (JSONException e) {
            // Catching here keeps a bad entry from reaching ResponseStampTradeList's catch. That
            // list still adds this partly filled object and moves on to the next element.
            e.getMessage();
        }
    }


    public Integer getAccumulatedStampCount() {
        return accumulatedStampCount;
    }

    public Integer getCouponIssueCount() {
        return couponIssueCount;
    }

    public String getMerchantTypeName() {
        return merchantTypeName;
    }

    public String getSaveType() {
        return saveType;
    }

    public String getServiceTradeNo() {
        return serviceTradeNo;
    }

    public Integer getStampFinishCount() {
        return stampFinishCount;
    }

    public String getStampId() {
        return stampId;
    }

    public String getStampName() {
        return stampName;
    }

    public String getTradeCompanyCode() {
        return tradeCompanyCode;
    }

    public String getTradeDate() {
        return tradeDate;
    }

    public String getTradeMerchantCode() {
        return tradeMerchantCode;
    }

    public String getTradeMerchantName() {
        return tradeMerchantName;
    }

    public Integer getTradeStampCount() {
        return tradeStampCount;
    }

    public String getTradeType() {
        return tradeType;
    }

    public void setAccumulatedStampCount(Integer accumulatedStampCount) {
        this.accumulatedStampCount = accumulatedStampCount;
    }

    public void setCouponIssueCount(Integer couponIssueCount) {
        this.couponIssueCount = couponIssueCount;
    }

    public void setMerchantTypeName(String merchantTypeName) {
        this.merchantTypeName = merchantTypeName;
    }

    public void setSaveType(String saveType) {
        this.saveType = saveType;
    }

    public void setServiceTradeNo(String serviceTradeNo) {
        this.serviceTradeNo = serviceTradeNo;
    }

    public void setStampFinishCount(Integer stampFinishCount) {
        this.stampFinishCount = stampFinishCount;
    }

    public void setStampId(String stampId) {
        this.stampId = stampId;
    }

    public void setStampName(String stampName) {
        this.stampName = stampName;
    }

    public void setTradeCompanyCode(String tradeCompanyCode) {
        this.tradeCompanyCode = tradeCompanyCode;
    }

    public void setTradeDate(String tradeDate) {
        this.tradeDate = tradeDate;
    }

    public void setTradeMerchantCode(String tradeMerchantCode) {
        this.tradeMerchantCode = tradeMerchantCode;
    }

    public void setTradeMerchantName(String tradeMerchantName) {
        this.tradeMerchantName = tradeMerchantName;
    }

    public void setTradeStampCount(Integer tradeStampCount) {
        this.tradeStampCount = tradeStampCount;
    }

    public void setTradeType(String tradeType) {
        this.tradeType = tradeType;
    }
}
