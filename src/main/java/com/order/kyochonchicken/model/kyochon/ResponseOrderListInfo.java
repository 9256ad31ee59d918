/*
 * Holds one past order parsed from JSON: id, order number, date text, order and paid amounts, and
 * its line items as CartInfo objects. ResponseOrderCategorySelectPage creates one of these for
 * each orderList entry. The no-arg constructor leaves every field null or 0, so all values must
 * then be filled in through the setters.
 */
package com.order.kyochonchicken.model.kyochon;

import com.order.kyochonchicken.model.CartInfo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseOrderListInfo implements Serializable {

    /**
     * Unlike the JSON constructor, this leaves arrItem and itemList null, so getArrItem() returns
     * null until setArrItem is called.
     */
    public ResponseOrderListInfo(){

    }

    public ResponseOrderListInfo(JSONObject jsonObject) {
        try {
            idx = jsonObject.has("idx") ? jsonObject.getLong("idx") : 0;
            orderNo = jsonObject.has("orderNo") ? jsonObject.getString("orderNo") : "";
            // orderDt is kept as the raw string from the server; no date parsing is done.
            orderDt = jsonObject.has("orderDt") ? jsonObject.getString("orderDt") : "";
            orderAmt = jsonObject.has("orderAmt")  ? jsonObject.getInt("orderAmt") : 0;
            payAmt = jsonObject.has("payAmt") ? jsonObject.getInt("payAmt") : 0;
            itemList = jsonObject.has("itemList") ? jsonObject.getJSONArray("itemList") : new JSONArray();

            // A non-object entry in itemList stops the loop, leaving arrItem holding only the
            // items before it.
            arrItem = new ArrayList<>();
            for(int i = 0 ;i < itemList.length(); i++)
                arrItem.add(new CartInfo(itemList.getJSONObject(i)));

        } catch (JSONException e) {
            e.getMessage();
        }
    }

    private long idx;
    private String orderNo;
    private String orderDt;
    private int orderAmt;
    private int payAmt;
    /**
     * Transient, so it is null after deserialization; arrItem is the copy that survives.
     */
    private transient JSONArray itemList;
    private ArrayList<CartInfo> arrItem;


    public ArrayList<CartInfo> getArrItem() {
        return arrItem;
    }

    public long getIdx() {
        return idx;
    }

    public JSONArray getItemList() {
        return itemList;
    }

    public int getOrderAmt() {
        return orderAmt;
    }

    public String getOrderDt() {
        return orderDt;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public int getPayAmt() {
        return payAmt;
    }

    public void setArrItem(ArrayList<CartInfo> arrItem) {
        this.arrItem = arrItem;
    }

    public void setIdx(long idx) {
        this.idx = idx;
    }

    public void setItemList(JSONArray itemList) {
        this.itemList = itemList;
    }

    public void setOrderAmt(int orderAmt) {
        this.orderAmt = orderAmt;
    }

    public void setOrderDt(String orderDt) {
        this.orderDt = orderDt;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPayAmt(int payAmt) {
        this.payAmt = payAmt;
    }
}
