/*
 * Parses an order-check response into scalar fields and three typed lists. The scalars are status,
 * message, points, cooking time, delivery price and a token. The lists are menu entries plus two
 * coupon lists, with each coupon built by ResponseOrderCouponInfo. An absent key gives 0, an empty
 * string or an empty array. Status and message are read first, and the lists only after all the
 * scalars.
 */
package com.order.kyochonchicken.model.kyochon;

import app.prefs.AppUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseOrderInfo implements Serializable {

    private String status, message, cookingTime, infoToken;
    private long restPoint, deliveryPrice, lessPoint;
    private ArrayList<ResponseMenuInfo> arrMenu;
    /**
     * arrDauCoupon is filled from the "daouCouponList" key; the field name and the key are spelled
     * differently.
     */
    private ArrayList<ResponseOrderCouponInfo> arrPaycoCoupon, arrDauCoupon;

    public ResponseOrderInfo(JSONObject jsonObject) {
        try {
            // When AppUtils.hasValue is false, status falls back to "ok" rather than an empty
            // string, so getStatus returns "ok" for such a response.
            status          = AppUtils.hasValue(jsonObject, "status")   ? jsonObject.getString("status")    : "ok";
            message         = AppUtils.hasValue(jsonObject, "message")      ? jsonObject.getString("message")       : "";
            // Points and prices use plain has() rather than AppUtils.hasValue, and default to 0
            // when the key is absent.
            restPoint       = jsonObject.has("restPoint")       ? jsonObject.getLong("restPoint")       : 0;
            lessPoint       = jsonObject.has("lessPoint")       ? jsonObject.getLong("lessPoint")       : 0;
            cookingTime     = jsonObject.has("cookingTime")     ? jsonObject.getString("cookingTime")   : "";
            deliveryPrice   = jsonObject.has("deliveryPrice")   ? jsonObject.getLong("deliveryPrice")   : 0;
            infoToken       = jsonObject.has("infoToken")       ? jsonObject.getString("infoToken")     : "";

            // Menu entries come from "menuCheckList", not from "menuList" as in
            // ResponseOrderCategorySelectPage.
            JSONArray menuArr       = jsonObject.has("menuCheckList")       ? jsonObject.getJSONArray("menuCheckList")      : new JSONArray();
            JSONArray paycoCouponArr   = jsonObject.has("paycoCouponList")      ? jsonObject.getJSONArray("paycoCouponList")    : new JSONArray();
            JSONArray daouCouponArr  = jsonObject.has("daouCouponList")     ? jsonObject.getJSONArray("daouCouponList")   : new JSONArray();

            // All three lists exist before any entry is parsed, so after a JSON error in an entry
            // they are non-null but may be partly filled. For example, a non-object second entry
            // in paycoCouponList leaves arrPaycoCoupon with one coupon and arrDauCoupon empty.
            arrMenu = new ArrayList<>();
            arrPaycoCoupon = new ArrayList<>();
            arrDauCoupon = new ArrayList<>();

            for(int i = 0; i < menuArr.length(); i++)
                arrMenu.add(new ResponseMenuInfo(menuArr.getJSONObject(i), false));

            // A JSONException inside one coupon's fields is caught by that coupon's own
            // constructor, so the loop still goes on to the next coupon.
            for(int i = 0; i < paycoCouponArr.length(); i++)
                arrPaycoCoupon.add(new ResponseOrderCouponInfo(paycoCouponArr.getJSONObject(i)));

            for(int i = 0; i < daouCouponArr.length(); i++)
                arrDauCoupon.add(new ResponseOrderCouponInfo(daouCouponArr.getJSONObject(i)));

        } catch (JSONException e) {
            e.getMessage();
        }
    }


    public ArrayList<ResponseOrderCouponInfo> getArrDauCoupon() {
        return arrDauCoupon;
    }

    public ArrayList<ResponseMenuInfo> getArrMenu() {
        return arrMenu;
    }

    public ArrayList<ResponseOrderCouponInfo> getArrPaycoCoupon() {
        return arrPaycoCoupon;
    }

    public String getCookingTime() {
        return cookingTime;
    }

    public long getDeliveryPrice() {
        return deliveryPrice;
    }

    public String getInfoToken() {
        return infoToken;
    }

    public long getLessPoint() {
        return lessPoint;
    }

    public String getMessage() {
        return message;
    }

    public long getRestPoint() {
        return restPoint;
    }

    public String getStatus() {
        return status;
    }

    public void setArrDauCoupon(ArrayList<ResponseOrderCouponInfo> arrDauCoupon) {
        this.arrDauCoupon = arrDauCoupon;
    }

    public void setArrMenu(ArrayList<ResponseMenuInfo> arrMenu) {
        this.arrMenu = arrMenu;
    }

    public void setArrPaycoCoupon(ArrayList<ResponseOrderCouponInfo> arrPaycoCoupon) {
        this.arrPaycoCoupon = arrPaycoCoupon;
    }

    public void setCookingTime(String cookingTime) {
        this.cookingTime = cookingTime;
    }

    public void setDeliveryPrice(long deliveryPrice) {
        this.deliveryPrice = deliveryPrice;
    }

    public void setInfoToken(String infoToken) {
        this.infoToken = infoToken;
    }

    public void setLessPoint(long lessPoint) {
        this.lessPoint = lessPoint;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRestPoint(long restPoint) {
        this.restPoint = restPoint;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
