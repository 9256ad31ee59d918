/*
 * Turns one coupon entry of a server JSON response into a flat model. The constructor first reads
 * the top-level coupon keys. It then reads the optional "responseCouponInfo" node for the validity
 * and processing dates, and the optional "responseMobileGiftItemInfo" node for the product. From
 * the product fields it builds a ResponseMenuInfo when an item code is present. Absent top-level
 * string keys become "", while fields inside an absent nested node stay null (amt and cnt stay 0).
 * A JSONException stops parsing at that point, and derived fields are computed only in the
 * constructor, never by the setters.
 */
package com.order.kyochonchicken.model.kyochon;

import app.prefs.AppUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 나의 쿠폰 정보 모델 클래스
 */
public class ResponseMobileGift implements Serializable {
    /**
     * giftId and giftNo always hold the same value after construction, since both are read from
     * the "noCpn" key.
     */
    private String giftId;
    private String giftNo;
    private String orderNo;
    private String orderDt;
    private String giftChannel;
    private String giftStatus;

    /**
     * True for every channel other than "S", including a missing channel: an absent "cpnChannel"
     * gives giftChannel "" and so isOtherChannel true.
     */
    private boolean isOtherChannel;

    /**
     * isUsed through canRefund are true only when the key holds exactly "Y"; "N", "y" or a missing
     * key give false.
     */
    private boolean isUsed;
    private boolean isExpired;
    private boolean canExtend;
    private boolean canPayCancel;
    private boolean canRegistCancel;
    private boolean canRefund;
    private boolean isMine;

    private String usedStore;

    /**
     * These dates stay null unless the response carried "responseCouponInfo"; they are "" when
     * that node is present but lacks the key.
     */
    private String validStartDt;
    private String validEndDt;
    private String finalValidEndDt;

    /**
     * Filled from the coupon node's "processingDt" key.
     */
    private String usedDt;

    private String imgUrl;
    private String detailImgUrl;
    private String giftNm;
    
    /**
     * Read with getInt from the item node's "price" and "cnt" keys; 0 when the node or the key is
     * missing.
     */
    private int amt;
    private int cnt;

    private String giftInfo;
    private String noticeInfo;
    private String orderInfo;
    private String itemCd;

    /**
     * Null unless the item node was present and AppUtils.isEmpty2 did not report its item code as
     * empty.
     */
    private ResponseMenuInfo menuInfo;

    public ResponseMobileGift(JSONObject jsonResponse) {
        try {
            this.giftId = jsonResponse.has("noCpn") ? jsonResponse.getString("noCpn") : "";
            this.giftNo = jsonResponse.has("noCpn") ? jsonResponse.getString("noCpn") : "";
            this.orderNo = jsonResponse.has("orderNo") ? jsonResponse.getString("orderNo") : "";
            this.orderDt = jsonResponse.has("orderDt") ? jsonResponse.getString("orderDt") : "";
            this.giftChannel = jsonResponse.has("cpnChannel") ? jsonResponse.getString("cpnChannel") : "";
            this.giftStatus = jsonResponse.has("cpnStatus") ? jsonResponse.getString("cpnStatus") : "";
            // Must come after the giftChannel assignment, because it compares that field rather
            // than the raw JSON.
            this.isOtherChannel = !"S".equals(this.giftChannel);

            // The has() test runs first so a missing key yields false instead of the JSONException
            // that getString raises for an absent key.
            this.isUsed = jsonResponse.has("isUsed") && "Y".equals(jsonResponse.getString("isUsed"));
            this.isExpired = jsonResponse.has("isExpired") && "Y".equals(jsonResponse.getString("isExpired"));
            this.canExtend = jsonResponse.has("canExtend") && "Y".equals(jsonResponse.getString("canExtend"));
            this.canPayCancel = jsonResponse.has("canPayCancel") && "Y".equals(jsonResponse.getString("canPayCancel"));
            this.canRegistCancel = jsonResponse.has("canRegistCancel") && "Y".equals(jsonResponse.getString("canRegistCancel"));
            this.canRefund = jsonResponse.has("canRefund") && "Y".equals(jsonResponse.getString("canRefund"));
            // Unlike the flags above, isMine is read with getBoolean rather than compared to "Y";
            // a value getBoolean cannot convert raises JSONException, which skips usedStore and
            // both nested nodes.
            this.isMine = jsonResponse.has("isMine") && jsonResponse.getBoolean("isMine");

            this.usedStore = jsonResponse.has("storeNm") ? jsonResponse.getString("storeNm") : "";

            // Every field set inside this block keeps its null default when the node is absent,
            // unlike the "" defaults above.
            if (jsonResponse.has("responseCouponInfo")) {
                JSONObject couponNode = jsonResponse.getJSONObject("responseCouponInfo");
                this.validStartDt = couponNode.has("validStartDt") ? couponNode.getString("validStartDt") : "";
                this.validEndDt = couponNode.has("validEndDt") ? couponNode.getString("validEndDt") : "";
                this.finalValidEndDt = couponNode.has("finalValidEndDt") ? couponNode.getString("finalValidEndDt") : "";
                this.usedDt = couponNode.has("processingDt") ? couponNode.getString("processingDt") : "";
            }

            if (jsonResponse.has("responseMobileGiftItemInfo")) {
                JSONObject itemNode = jsonResponse.getJSONObject("responseMobileGiftItemInfo");
                this.imgUrl = itemNode.has("imgListInfo") ? itemNode.getString("imgListInfo") : "";
                this.detailImgUrl = itemNode.has("imgDetailInfo") ? itemNode.getString("imgDetailInfo") : "";
                this.giftNm = itemNode.has("giftNm") ? itemNode.getString("giftNm") : "";
                this.amt = itemNode.has("price") ? itemNode.getInt("price") : 0;
                this.cnt = itemNode.has("cnt") ? itemNode.getInt("cnt") : 0;
                this.giftInfo = itemNode.has("giftComment") ? itemNode.getString("giftComment") : "";
                this.noticeInfo = itemNode.has("noticeInfo") ? itemNode.getString("noticeInfo") : "";
                this.orderInfo = itemNode.has("howToOrder") ? itemNode.getString("howToOrder") : "";
                this.itemCd = itemNode.has("itemCode") ? itemNode.getString("itemCode") : "";

                // Runs only after itemCd, giftNm, amt and both image URLs are assigned, since the
                // menu entry copies them.
                if (!AppUtils.isEmpty2(this.itemCd)) {
                    this.menuInfo = new ResponseMenuInfo();
                    this.menuInfo.setItemCd(this.itemCd);
                    this.menuInfo.setItemNm(this.giftNm);
                    // The price is stored as text: a price of 18000 becomes "18000", and a missing
                    // price gives "0".
                    this.menuInfo.setItemPrc(Integer.toString(this.amt));
                    this.menuInfo.setImgUrl(this.imgUrl);
                    this.menuInfo.setDetailImgUrl(this.detailImgUrl);
                }
            }
        } catch (JSONException e) {
            // The message is fetched and discarded, so construction still returns with the fields
            // assigned before the failing key and defaults for the rest.
            e.getMessage();
        }
    }

    public int getAmt() {
        return amt;
    }

    public int getCnt() {
        return cnt;
    }

    public String getDetailImgUrl() {
        return detailImgUrl;
    }

    public String getFinalValidEndDt() {
        return finalValidEndDt;
    }

    public String getGiftChannel() {
        return giftChannel;
    }

    public String getGiftId() {
        return giftId;
    }

    public String getGiftInfo() {
        return giftInfo;
    }

    public String getGiftNm() {
        return giftNm;
    }

    public String getGiftNo() {
        return giftNo;
    }

    public String getGiftStatus() {
        return giftStatus;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getItemCd() {
        return itemCd;
    }

    public ResponseMenuInfo getMenuInfo() {
        return menuInfo;
    }

    public String getNoticeInfo() {
        return noticeInfo;
    }

    public String getOrderDt() {
        return orderDt;
    }

    public String getOrderInfo() {
        return orderInfo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getUsedDt() {
        return usedDt;
    }

    public String getUsedStore() {
        return usedStore;
    }

    public String getValidEndDt() {
        return validEndDt;
    }

    public String getValidStartDt() {
        return validStartDt;
    }

    public boolean isCanExtend() {
        return canExtend;
    }

    public boolean isCanPayCancel() {
        return canPayCancel;
    }

    public boolean isCanRefund() {
        return canRefund;
    }

    public boolean isCanRegistCancel() {
        return canRegistCancel;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public boolean isMine() {
        return isMine;
    }

    public boolean isOtherChannel() {
        return isOtherChannel;
    }

    public boolean isUsed() {
        return isUsed;
    }

    public void setAmt(int amt) {
        this.amt = amt;
    }

    public void setCanExtend(boolean canExtend) {
        this.canExtend = canExtend;
    }

    public void setCanPayCancel(boolean canPayCancel) {
        this.canPayCancel = canPayCancel;
    }

    public void setCanRefund(boolean canRefund) {
        this.canRefund = canRefund;
    }

    public void setCanRegistCancel(boolean canRegistCancel) {
        this.canRegistCancel = canRegistCancel;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public void setDetailImgUrl(String detailImgUrl) {
        this.detailImgUrl = detailImgUrl;
    }

    public void setExpired(boolean expired) {
        isExpired = expired;
    }

    public void setFinalValidEndDt(String finalValidEndDt) {
        this.finalValidEndDt = finalValidEndDt;
    }

    /**
     * Leaves isOtherChannel unchanged; that flag reflects the channel only as it was at
     * construction.
     */
    public void setGiftChannel(String giftChannel) {
        this.giftChannel = giftChannel;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public void setGiftInfo(String giftInfo) {
        this.giftInfo = giftInfo;
    }

    public void setGiftNm(String giftNm) {
        this.giftNm = giftNm;
    }

    public void setGiftNo(String giftNo) {
        this.giftNo = giftNo;
    }

    public void setGiftStatus(String giftStatus) {
        this.giftStatus = giftStatus;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Does not rebuild menuInfo, which keeps the item code, name and price it was created with.
     */
    public void setItemCd(String itemCd) {
        this.itemCd = itemCd;
    }

    public void setMenuInfo(ResponseMenuInfo menuInfo) {
        this.menuInfo = menuInfo;
    }

    public void setMine(boolean mine) {
        isMine = mine;
    }

    public void setNoticeInfo(String noticeInfo) {
        this.noticeInfo = noticeInfo;
    }

    public void setOrderDt(String orderDt) {
        this.orderDt = orderDt;
    }

    public void setOrderInfo(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    /**
     * Sets the flag directly, independent of the current giftChannel value.
     */
    public void setOtherChannel(boolean otherChannel) {
        isOtherChannel = otherChannel;
    }

    public void setUsed(boolean used) {
        isUsed = used;
    }

    public void setUsedDt(String usedDt) {
        this.usedDt = usedDt;
    }

    public void setUsedStore(String usedStore) {
        this.usedStore = usedStore;
    }

    public void setValidEndDt(String validEndDt) {
        this.validEndDt = validEndDt;
    }

    public void setValidStartDt(String validStartDt) {
        this.validStartDt = validStartDt;
    }
}
