/*
 * Turns one order entry from a JSON response into a serializable receipt object with getters and
 * setters. The constructor reads each key on its own and puts "" in place of a missing text key
 * and 0 in place of a missing amount. getOrderStatusStr maps the stored status to one of two
 * display labels.
 */
package com.order.kyochonchicken.model.payco;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseReceipt implements Serializable {
    private String orderYmdt;
    private String cancelYmdt;
    private String orderNo;
    private String merchantCode;
    private String merchantName;
    private String orderStatus;
    private int orderAmount;
    private int deliveryFee;

    /**
     * Keys are read in the order written, inside one try block. If getString or getInt throws
     * JSONException, the keys after it are not read and their fields keep Java defaults: null for
     * strings and 0 for ints.
     */
    public ResponseReceipt(JSONObject object) {
        try {
            this.orderYmdt = (object.has("orderYmdt") ? object.getString("orderYmdt") : "");
            this.cancelYmdt = (object.has("cancelYmdt") ? object.getString("cancelYmdt") : "");

            this.orderNo = (object.has("orderNo") ? object.getString("orderNo") : "");
            this.merchantCode = (object.has("merchantCode") ? object.getString("merchantCode") : "");

            this.merchantName = (object.has("merchantName") ? object.getString("merchantName") : "");
            this.orderStatus = (object.has("orderStatus") ? object.getString("orderStatus") : "");

            // Amounts go through getInt, so a present value that cannot be read as an integer
            // throws here and stops parsing at this key.
            this.orderAmount = (object.has("orderAmount") ? object.getInt("orderAmount") : 0);
            this.deliveryFee = (object.has("deliveryFee") ? object.getInt("deliveryFee") : 0);
        } catch (JSONException e) {
            // The catch keeps a JSONException from leaving the constructor, so the partly filled
            // object is still returned. The message is fetched but not stored or logged.
            e.getMessage();
        }
    }


    public String getCancelYmdt() {
        return cancelYmdt;
    }

    public int getDeliveryFee() {
        return deliveryFee;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public int getOrderAmount() {
        return orderAmount;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getOrderStatus() {
        return orderStatus;
    }

    /**
     * Only the exact literal "승인" gives "주문완료". Every other value gives "주문취소", including the ""
     * stored for a missing orderStatus key.
     */
    public String getOrderStatusStr() {
        if (orderStatus.equals("승인")) {
            return "주문완료";
        } else {
            return "주문취소";
        }
    }

    public String getOrderYmdt() {
        return orderYmdt;
    }

    public void setCancelYmdt(String cancelYmdt) {
        this.cancelYmdt = cancelYmdt;
    }

    public void setDeliveryFee(int deliveryFee) {
        this.deliveryFee = deliveryFee;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setOrderAmount(int orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderStatus(String orderStatus) {
        this.orderStatus = orderStatus;
    }

    public void setOrderYmdt(String orderYmdt) {
        this.orderYmdt = orderYmdt;
    }
}
