/*
 * Builds a store list from a response object by reading totalCnt and the getStoreList array, then
 * turning each element into a ResponseStoreInfo with the same layout flag. It keeps both the raw
 * array and the parsed list.
 */
package com.order.kyochonchicken.model.kyochon;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 매장리스트
public class ResponseStoreList implements Serializable {

    private int totalCnt;
    /**
     * Transient, so after Java deserialization this raw array is null while arrStore and totalCnt
     * are restored.
     */
    private transient JSONArray storeList;
    private ArrayList<ResponseStoreInfo> arrStore;

    public ResponseStoreList() {
    }

    public ResponseStoreList(JSONObject jsonObject, boolean isLoadStoreList) {
        try {
            // totalCnt is taken as sent and is not compared with the array length; a missing key
            // gives 0.
            totalCnt = jsonObject.has("totalCnt") ? jsonObject.getInt("totalCnt") : 0;
            storeList = jsonObject.has("getStoreList") ? jsonObject.getJSONArray("getStoreList") : new JSONArray();
            arrStore = new ArrayList<>();

            for (int i = 0; i < storeList.length(); i++) {
                arrStore.add(new ResponseStoreInfo(storeList.getJSONObject(i), isLoadStoreList));
            }
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    public ArrayList<ResponseStoreInfo> getArrStore() {
        return arrStore;
    }

    public JSONArray getStoreList() {
        return storeList;
    }

    public int getTotalCnt() {
        return totalCnt;
    }

    public void setArrStore(ArrayList<ResponseStoreInfo> arrStore) {
        this.arrStore = arrStore;
    }

    public void setStoreList(JSONArray storeList) {
        this.storeList = storeList;
    }

    public void setTotalCnt(int totalCnt) {
        this.totalCnt = totalCnt;
    }
}
