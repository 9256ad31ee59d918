/*
 * Parses a mobile gift order from either of two response shapes. When an "orderHistoryMobile"
 * object is present, the order fields come from it. The per-coupon rows then come from the sibling
 * "orderHistoryMobileDetailList" array, each wrapped in OrderCouponInfo. Otherwise the same order
 * keys are read straight from the top-level object and arrCoupons stays null. getOrderStatusStr
 * and OrderCouponInfo.getCpnStatusStr turn one-letter status codes into Korean display labels.
 */
package com.order.kyochonchicken.model.kyochon;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseMobileGiftOrderInfo implements Serializable {
    private String paymentNumber;
    private String itemCode;
    private String giftNm;
    /**
     * The amount and count fields are read with getInt and widened to long, so each value passes
     * through int range before it is stored.
     */
    private long price;
    private long orderPrice;
    private long orderCnt;
    private String orderStatus;
    private String purchaseDt;
    private String orderType;
    private String giftSendMsg;

    /**
     * Null after the flat shape; an empty list when the wrapped shape has no detail array.
     */
    private ArrayList<OrderCouponInfo> arrCoupons;

    public ResponseMobileGiftOrderInfo(JSONObject jsonResponse) {
        try {
            // The wrapper object decides which shape is parsed; both branches use the same keys
            // and defaults for the order fields.
            if (jsonResponse.has("orderHistoryMobile")) {
                JSONObject orderNode = jsonResponse.getJSONObject("orderHistoryMobile");
                this.paymentNumber = orderNode.has("paymentNumber") ? orderNode.getString("paymentNumber") : "";
                this.itemCode = orderNode.has("itemCode") ? orderNode.getString("itemCode") : "";
                this.giftNm = orderNode.has("giftNm") ? orderNode.getString("giftNm") : "";
                this.price = orderNode.has("price") ? orderNode.getInt("price") : 0;
                this.orderPrice = orderNode.has("orderPrice") ? orderNode.getInt("orderPrice") : 0;
                this.orderCnt = orderNode.has("orderCnt") ? orderNode.getInt("orderCnt") : 0;
                this.orderStatus = orderNode.has("orderStatus") ? orderNode.getString("orderStatus") : "";
                this.purchaseDt = orderNode.has("purchaseDt") ? orderNode.getString("purchaseDt") : "";
                this.orderType = orderNode.has("orderType") ? orderNode.getString("orderType") : "";
                this.giftSendMsg = orderNode.has("giftSendMsg") ? orderNode.getString("giftSendMsg") : "";

                // Read from jsonResponse, not orderNode, because the detail list sits beside the
                // wrapper object rather than inside it.
                JSONArray couponArr = jsonResponse.has("orderHistoryMobileDetailList") ? jsonResponse.getJSONArray("orderHistoryMobileDetailList") : null;

                this.arrCoupons = new ArrayList<>();
                if (couponArr != null) {
                    for (int i = 0; i < couponArr.length(); i++) {
                        // OrderCouponInfo is an inner class, so each row created here is bound to
                        // this instance through its implicit outer reference.
                        this.arrCoupons.add(new OrderCouponInfo(couponArr.getJSONObject(i)));
                    }
                }
            } else {
                // Flat shape: no coupon list is built, so getArrCoupons returns null for such
                // responses.
                this.paymentNumber = jsonResponse.has("paymentNumber") ? jsonResponse.getString("paymentNumber") : "";
                this.itemCode = jsonResponse.has("itemCode") ? jsonResponse.getString("itemCode") : "";
                this.giftNm = jsonResponse.has("giftNm") ? jsonResponse.getString("giftNm") : "";
                this.price = jsonResponse.has("price") ? jsonResponse.getInt("price") : 0;
                this.orderPrice = jsonResponse.has("orderPrice") ? jsonResponse.getInt("orderPrice") : 0;
                this.orderCnt = jsonResponse.has("orderCnt") ? jsonResponse.getInt("orderCnt") : 0;
                this.orderStatus = jsonResponse.has("orderStatus") ? jsonResponse.getString("orderStatus") : "";
                this.purchaseDt = jsonResponse.has("purchaseDt") ? jsonResponse.getString("purchaseDt") : "";
                this.orderType = jsonResponse.has("orderType") ? jsonResponse.getString("orderType") : "";
                this.giftSendMsg = jsonResponse.has("giftSendMsg") ? jsonResponse.getString("giftSendMsg") : "";
            }
        } catch (JSONException e) {
            // On a JSONException the fields assigned before the failing key are kept, and
            // arrCoupons may hold only the rows parsed so far.
            e.getMessage();
        }
    }

    public ArrayList<OrderCouponInfo> getArrCoupons() {
        return arrCoupons;
    }

    public String getGiftNm() {
        return giftNm;
    }

    public String getGiftSendMsg() {
        return giftSendMsg;
    }

    public String getItemCode() {
        return itemCode;
    }

    public long getOrderCnt() {
        return orderCnt;
    }

    public long getOrderPrice() {
        return orderPrice;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    /**
     * Maps "C" to "결제완료" (payment complete), "A" to "결제취소" (payment cancelled) and "P" to "결제부분취소"
     * (partial cancellation). Any other code, including "" from a missing key or a null set
     * through setOrderStatus, gives "".
     */
    public String getOrderStatusStr() {
        if ("C".equals(this.orderStatus)) {
            return "결제완료";
        } else if ("A".equals(this.orderStatus)) {
            return "결제취소";
        } else if ("P".equals(this.orderStatus)) {
            return "결제부분취소";
        } else {
            return "";
        }
    }

    public String getOrderType() {
        return orderType;
    }

    public String getPaymentNumber() {
        return paymentNumber;
    }

    public long getPrice() {
        return price;
    }

    public String getPurchaseDt() {
        return purchaseDt;
    }

    public void setArrCoupons(ArrayList<OrderCouponInfo> arrCoupons) {
        this.arrCoupons = arrCoupons;
    }

    public void setGiftNm(String giftNm) {
        this.giftNm = giftNm;
    }

    public void setGiftSendMsg(String giftSendMsg) {
        this.giftSendMsg = giftSendMsg;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setOrderCnt(long orderCnt) {
        this.orderCnt = orderCnt;
    }

    public void setOrderPrice(long orderPrice) {
        this.orderPrice = orderPrice;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setPaymentNumber(String paymentNumber) {
        this.paymentNumber = paymentNumber;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setPurchaseDt(String purchaseDt) {
        this.purchaseDt = purchaseDt;
    }

    /**
     * Non-static inner class: each instance holds a reference to its enclosing
     * ResponseMobileGiftOrderInfo, and serializing one also writes that outer object.
     */
    public class OrderCouponInfo implements Serializable {
        private String noCpn;
        private String recipientNumber;
        private String cpnStatus;

        /**
         * Missing keys give ""; a JSONException leaves the fields not yet assigned null.
         */
        public OrderCouponInfo(JSONObject jsonResponse) {
            try {
                this.noCpn = jsonResponse.has("noCpn") ? jsonResponse.getString("noCpn") : "";
                this.recipientNumber = jsonResponse.has("recipientNumber") ? jsonResponse.getString("recipientNumber") : "";
                this.cpnStatus = jsonResponse.has("cpnStatus") ? jsonResponse.getString("cpnStatus") : "";
            } catch (JSONException e) {
                e.getMessage();
            }
        }

        public String getCpnStatus() {
            return cpnStatus;
        }

        /**
         * Maps "H" to "미사용" (unused), "R" to "구매취소" (purchase cancelled), "U" to "사용완료" (used) and
         * "E" to "기간만료" (expired); any other or null code gives "".
         */
        public String getCpnStatusStr() {
            if ("H".equals(this.cpnStatus)) {
                return "미사용";
            } else if ("R".equals(this.cpnStatus)) {
                return "구매취소";
            } else if ("U".equals(this.cpnStatus)) {
                return "사용완료";
            } else if ("E".equals(this.cpnStatus)) {
                return "기간만료";
            } else {
                return "";
            }
        }

        public String getNoCpn() {
            return noCpn;
        }

        public String getRecipientNumber() {
            return recipientNumber;
        }

        public void setCpnStatus(String cpnStatus) {
            this.cpnStatus = cpnStatus;
        }

        public void setNoCpn(String noCpn) {
            this.noCpn = noCpn;
        }

        public void setRecipientNumber(String recipientNumber) {
            this.recipientNumber = recipientNumber;
        }
    }
}
