/*
 * Turns an address-list reply into a list of ResponseAddr, keeping the reported total count and
 * the raw array alongside it.
 */
package com.order.kyochonchicken.model.kyochon;

import app.prefs.AppConstants;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseAddrList implements Serializable {
    /**
     * transient, so after Java serialization only totalCount and arrAddr survive and getResultList
     * returns null.
     */
    private transient JSONArray resultList;
    private int totalCount;
    private ArrayList<ResponseAddr> arrAddr;

    public ResponseAddrList(JSONObject jsonObject) {
        try {
            // totalCount is the server's figure and may differ from arrAddr.size(). If reading it
            // throws, arrAddr is never created and stays null.
            this.totalCount = jsonObject.has("totalCnt") ? jsonObject.getInt("totalCnt") : 0;
            this.resultList = jsonObject.has("deliveryAddresseList")
                    ? jsonObject.getJSONArray("deliveryAddresseList") : new JSONArray();

            this.arrAddr = new ArrayList<>();
            // If an element is not an object, the loop stops there and keeps the addresses
            // converted before it.
            for (int ii = 0; ii < this.resultList.length(); ii++) {
                this.arrAddr.add(new ResponseAddr(this.resultList.getJSONObject(ii)));
            }
        } catch (JSONException e) {
            e.getMessage();
            int tt = AppConstants.DEFAULT_INT;
        }
    }

    public ArrayList<ResponseAddr> getArrAddr() {
        return arrAddr;
    }

    public JSONArray getResultList() {
        return resultList;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setArrAddr(ArrayList<ResponseAddr> arrAddr) {
        this.arrAddr = arrAddr;
    }

    public void setResultList(JSONArray resultList) {
        this.resultList = resultList;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
