/*
 * Builds a receipt list from a JSON response. It keeps the query date and the reported total, then
 * turns each object of the orderHistory array into a ResponseReceipt, in array order. The total
 * comes straight from the "totalCount" key and is not checked against the list size.
 */
package com.order.kyochonchicken.model.payco;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseReceiptList implements Serializable {
    private String queryDate;
    private int totalCnt;
    /**
     * Marked transient, so Java serialization leaves it out. A deserialized copy has null here,
     * while arrReceipt keeps the parsed receipts.
     */
    private transient JSONArray orderHistory;

    private ArrayList<ResponseReceipt> arrReceipt;


    public ResponseReceiptList(JSONObject object) {
        try {
            this.queryDate = (object.has("queryDate") ? object.getString("queryDate") : "");
            this.totalCnt = (object.has("totalCount") ? object.getInt("totalCount") : 0);
            this.orderHistory = (object.has("orderHistory") ? object.getJSONArray("orderHistory") : new JSONArray());
            this.arrReceipt = new ArrayList<>();
            if (this.orderHistory.length() > 0) {
                for (int i = 0; i < this.orderHistory.length(); i++) {
                    // Each ResponseReceipt catches its own field errors. If an entry is not a JSON
                    // object, getJSONObject throws here and the loop ends. For example, with three
                    // entries where the second is a plain string, arrReceipt ends up holding one
                    // receipt.
                    this.arrReceipt.add(new ResponseReceipt(this.orderHistory.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    public ArrayList<ResponseReceipt> getArrReceipt() {
        return arrReceipt;
    }

    public JSONArray getOrderHistory() {
        return orderHistory;
    }

    public String getQueryDate() {
        return queryDate;
    }

    public int getTotalCnt() {
        return totalCnt;
    }

    public void setArrReceipt(ArrayList<ResponseReceipt> arrReceipt) {
        this.arrReceipt = arrReceipt;
    }

    public void setOrderHistory(JSONArray orderHistory) {
        this.orderHistory = orderHistory;
    }

    public void setQueryDate(String queryDate) {
        this.queryDate = queryDate;
    }

    public void setTotalCnt(int totalCnt) {
        this.totalCnt = totalCnt;
    }
}
