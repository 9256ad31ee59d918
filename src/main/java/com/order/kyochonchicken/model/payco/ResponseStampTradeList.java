/*
 * Parses a stamp trade-history response into the total count, the query date and a list of
 * ResponseStampTrade objects, one for each tradeList element, in array order. On a JSONException
 * the constructor replaces a null totalCount or arrStamp, so those getters return 0 and a list
 * instead of null.
 */
package com.order.kyochonchicken.model.payco;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseStampTradeList implements Serializable {
    private Integer totalCount;
    private String queryDate;
    private ArrayList<ResponseStampTrade> arrStamp;
    /**
     * Marked transient, so it is null after deserialization, while arrStamp keeps the parsed
     * trades.
     */
    private transient JSONArray tradeList;

    public ResponseStampTradeList(JSONObject object) {
        try {
            this.totalCount = (object.has("totalCount") ? object.getInt("totalCount") : 0);
            this.queryDate = (object.has("queryDate") ? object.getString("queryDate") : "");
            this.tradeList = (object.has("tradeList") ? object.getJSONArray("tradeList") : new JSONArray());
            this.arrStamp = new ArrayList<>();
            if(this.tradeList.length() > 0) {
                for (int i = 0; i < this.tradeList.length(); i++) {
                    this.arrStamp.add(new ResponseStampTrade(this.tradeList.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            // If getInt cannot read the totalCount value, it throws before anything else is set.
            // totalCount then becomes 0 and arrStamp an empty list, while queryDate and tradeList
            // stay null. If a tradeList element is not an object, the trades added before it are
            // kept.
            if (this.totalCount == null) this.totalCount = 0;
            if (this.arrStamp == null) this.arrStamp = new ArrayList<>();
        }
    }


    public ArrayList<ResponseStampTrade> getArrStamp() {
        return arrStamp;
    }

    public String getQueryDate() {
        return queryDate;
    }

    public Integer getTotalCount() {
        return totalCount;
    }

    public JSONArray getTradeList() {
        return tradeList;
    }

    public void setArrStamp(ArrayList<ResponseStampTrade> arrStamp) {
        this.arrStamp = arrStamp;
    }

    public void setQueryDate(String queryDate) {
        this.queryDate = queryDate;
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    public void setTradeList(JSONArray tradeList) {
        this.tradeList = tradeList;
    }
}
