/*
 * Collects the data for one payment request in a single mutable bean. It holds payer and
 * payment-method identifiers, coupon and point deductions, the ordered menu in two forms,
 * recipient details and price figures. There is no constructor logic and no checking, so each
 * field is null or 0 until its setter runs. No setter enforces any relation among the amounts; the
 * totals the caller computes are stored as given. Callers fill it through the setters and read it
 * back through the matching getters.
 */
package com.order.kyochonchicken.model.kyochon;

import com.order.kyochonchicken.model.CartInfo;

import java.util.ArrayList;

public class RequestPayInfo {
    private String payId;
    private String payType;
    private String pgRegDt;
    private String memberNo;
    private String deviceId;  //  디바이스 고유 값
    private String payWay;
    private String paySelect;
    /**
     * The two coupon lists share one element type and differ only by the field that holds them.
     * The setters store the caller's list reference, so later changes to that list show through
     * the getters.
     */
    private ArrayList<ResponseOrderCouponInfo> arrDauCoupon;
    private ArrayList<ResponseOrderCouponInfo> arrPaycoCoupon;
    /**
     * Amounts are longs with no sign or range check, so a negative value set here is returned
     * unchanged.
     */
    private long userPaycoPoint;  //  사용자 포인트
    private long userDauCouponAmt;
    private long userPaycoCouponAmt;  //  사용자 쿠폰( 페이코 )을 이용해서 차감된 금액
    /**
     * arrOrderMenu holds ResponseOrderMenuInfo entries and arrMenu holds CartInfo entries. Nothing
     * here keeps the two in step, so a caller that updates one must update the other itself.
     */
    private ArrayList<ResponseOrderMenuInfo> arrOrderMenu;
    private String nowOrder;  //  주문타입
    private String recvNm;  //  수취인명
    private String recvPhone;
    private String recvMemo;  //  주문요청사항
    private String pickupTime;  //  예약픽업시간
    private String infoToken;
    private ArrayList<CartInfo> arrMenu;
    /**
     * orderPrice, payPrice, dcDeliveryPrice and deliveryFee are independent values. For example,
     * setting orderPrice to 20000 and deliveryFee to 3000 leaves payPrice at 0 until setPayPrice
     * is called, because no getter derives one value from another.
     */
    private long orderPrice;
    private long payPrice;
    private long dcDeliveryPrice;
    private long deliveryFee;  //  배달비
    /**
     * cashReceipt is a free string, and its format is not checked.
     */
    private String cashReceipt;  //  현금영수증여부

    public ArrayList<ResponseOrderCouponInfo> getArrDauCoupon() {
        return arrDauCoupon;
    }

    public ArrayList<CartInfo> getArrMenu() {
        return arrMenu;
    }

    public ArrayList<ResponseOrderMenuInfo> getArrOrderMenu() {
        return arrOrderMenu;
    }

    public ArrayList<ResponseOrderCouponInfo> getArrPaycoCoupon() {
        return arrPaycoCoupon;
    }

    public String getCashReceipt() {
        return cashReceipt;
    }

    public long getDcDeliveryPrice() {
        return dcDeliveryPrice;
    }

    public long getDeliveryFee() {
        return deliveryFee;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getInfoToken() {
        return infoToken;
    }

    public String getMemberNo() {
        return memberNo;
    }

    public String getNowOrder() {
        return nowOrder;
    }

    public long getOrderPrice() {
        return orderPrice;
    }

    public String getPayId() {
        return payId;
    }

    public long getPayPrice() {
        return payPrice;
    }

    public String getPaySelect() {
        return paySelect;
    }

    public String getPayType() {
        return payType;
    }

    public String getPayWay() {
        return payWay;
    }

    public String getPgRegDt() {
        return pgRegDt;
    }

    public String getPickupTime() {
        return pickupTime;
    }

    public String getRecvMemo() {
        return recvMemo;
    }

    public String getRecvNm() {
        return recvNm;
    }

    public String getRecvPhone() {
        return recvPhone;
    }

    public long getUserDauCouponAmt() {
        return userDauCouponAmt;
    }

    public long getUserPaycoCouponAmt() {
        return userPaycoCouponAmt;
    }

    public long getUserPaycoPoint() {
        return userPaycoPoint;
    }

    /**
     * Stores the list itself rather than a copy, and accepts null, in which case getArrDauCoupon
     * returns null.
     */
    public void setArrDauCoupon(ArrayList<ResponseOrderCouponInfo> arrDauCoupon) {
        this.arrDauCoupon = arrDauCoupon;
    }

    public void setArrMenu(ArrayList<CartInfo> arrMenu) {
        this.arrMenu = arrMenu;
    }

    public void setArrOrderMenu(ArrayList<ResponseOrderMenuInfo> arrOrderMenu) {
        this.arrOrderMenu = arrOrderMenu;
    }

    public void setArrPaycoCoupon(ArrayList<ResponseOrderCouponInfo> arrPaycoCoupon) {
        this.arrPaycoCoupon = arrPaycoCoupon;
    }

    public void setCashReceipt(String cashReceipt) {
        this.cashReceipt = cashReceipt;
    }

    public void setDcDeliveryPrice(long dcDeliveryPrice) {
        this.dcDeliveryPrice = dcDeliveryPrice;
    }

    public void setDeliveryFee(long deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setInfoToken(String infoToken) {
        this.infoToken = infoToken;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public void setNowOrder(String nowOrder) {
        this.nowOrder = nowOrder;
    }

    public void setOrderPrice(long orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setPayId(String payId) {
        this.payId = payId;
    }

    public void setPayPrice(long payPrice) {
        this.payPrice = payPrice;
    }

    public void setPaySelect(String paySelect) {
        this.paySelect = paySelect;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public void setPgRegDt(String pgRegDt) {
        this.pgRegDt = pgRegDt;
    }

    public void setPickupTime(String pickupTime) {
        this.pickupTime = pickupTime;
    }

    public void setRecvMemo(String recvMemo) {
        this.recvMemo = recvMemo;
    }

    public void setRecvNm(String recvNm) {
        this.recvNm = recvNm;
    }

    public void setRecvPhone(String recvPhone) {
        this.recvPhone = recvPhone;
    }

    public void setUserDauCouponAmt(long userDauCouponAmt) {
        this.userDauCouponAmt = userDauCouponAmt;
    }

    public void setUserPaycoCouponAmt(long userPaycoCouponAmt) {
        this.userPaycoCouponAmt = userPaycoCouponAmt;
    }

    public void setUserPaycoPoint(long userPaycoPoint) {
        this.userPaycoPoint = userPaycoPoint;
    }
}
