/*
 * Parses one region's store group. The region name comes from "storeSigungu", and each element of
 * "storeList" becomes a ResponseStoreInfo, with the caller's isGift flag passed unchanged to every
 * store.
 */
package com.order.kyochonchicken.model.kyochon;

import app.prefs.AppConstants;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseRegionStore implements Serializable {
    private String regionNm;
    /**
     * Transient, so Java serialization leaves it out and it is null in a deserialized copy, while
     * arrStore holds the converted stores.
     */
    private transient JSONArray storeList;

    private ArrayList<ResponseStoreInfo> arrStore;

    public ResponseRegionStore(JSONObject response, boolean isGift) {
        try {
            regionNm = response.has("storeSigungu") ? response.getString("storeSigungu") : "";
            // Absent keys give an empty name and an empty store list. A JSONException keeps
            // whatever was assigned before it and leaves later fields null.
            storeList = response.has("storeList") ? response.getJSONArray("storeList") : new JSONArray();

            arrStore = new ArrayList<>();
            for (int i = 0; i < storeList.length(); i++) {
                JSONObject o = storeList.getJSONObject(i);
                arrStore.add(new ResponseStoreInfo(o, isGift));
            }
        } catch (JSONException e) {
            e.getMessage();
            int defaultId= AppConstants.DEFAULT_INT;
        }
    }

    public ArrayList<ResponseStoreInfo> getArrStore() {
        return arrStore;
    }

    public String getRegionNm() {
        return regionNm;
    }

    public JSONArray getStoreList() {
        return storeList;
    }

    public void setArrStore(ArrayList<ResponseStoreInfo> arrStore) {
        this.arrStore = arrStore;
    }

    public void setRegionNm(String regionNm) {
        this.regionNm = regionNm;
    }

    public void setStoreList(JSONArray storeList) {
        this.storeList = storeList;
    }
}
