/*
 * Parses a response holding two store lists, recently used stores and nearby stores. Each JSON
 * element becomes a ResponseStoreInfo built with false as its second argument. The raw JSON arrays
 * are kept beside the converted lists, and both are exposed through getters and setters.
 */
package com.order.kyochonchicken.model.kyochon;

import app.prefs.AppConstants;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseRecentNearStore implements Serializable {
    /**
     * Marked transient, so Java serialization skips the raw arrays. After a copy is deserialized
     * they are null, and only the converted lists carry the data.
     */
    private transient JSONArray recentStoreList;
    private transient JSONArray nearStoreList;

    private ArrayList<ResponseStoreInfo> arrRecentStore;
    private ArrayList<ResponseStoreInfo> arrNearStore;

    public ResponseRecentNearStore(JSONObject response) {
        try {
            // A missing key yields an empty array, so the matching list ends up empty rather than
            // null.
            recentStoreList = response.has("recentStoreInfoList") ? response.getJSONArray("recentStoreInfoList") : new JSONArray();
            nearStoreList = response.has("nearStoreInfoList") ? response.getJSONArray("nearStoreInfoList") : new JSONArray();

            arrRecentStore = new ArrayList<>();
            // Elements must be JSON objects. A JSONException in this loop stops parsing, so the
            // near-store loop never runs and arrNearStore stays null.
            for (int i = 0; i < recentStoreList.length(); i++) {
                JSONObject o = recentStoreList.getJSONObject(i);
                arrRecentStore.add(new ResponseStoreInfo(o, false));
            }

            arrNearStore = new ArrayList<>();
            for (int i = 0; i < nearStoreList.length(); i++) {
                JSONObject o = nearStoreList.getJSONObject(i);
                arrNearStore.add(new ResponseStoreInfo(o, false));
            }
        } catch (JSONException e) {
            e.getMessage();
            int defaultId= AppConstants.DEFAULT_INT;
        }
    }

    public ArrayList<ResponseStoreInfo> getArrNearStore() {
        return arrNearStore;
    }

    public ArrayList<ResponseStoreInfo> getArrRecentStore() {
        return arrRecentStore;
    }

    public JSONArray getNearStoreList() {
        return nearStoreList;
    }

    public JSONArray getRecentStoreList() {
        return recentStoreList;
    }

    public void setArrNearStore(ArrayList<ResponseStoreInfo> arrNearStore) {
        this.arrNearStore = arrNearStore;
    }

    public void setArrRecentStore(ArrayList<ResponseStoreInfo> arrRecentStore) {
        this.arrRecentStore = arrRecentStore;
    }

    public void setNearStoreList(JSONArray nearStoreList) {
        this.nearStoreList = nearStoreList;
    }

    public void setRecentStoreList(JSONArray recentStoreList) {
        this.recentStoreList = recentStoreList;
    }
}
