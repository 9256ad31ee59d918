/*
 * Parses the base app reply into version fields and a raw popup array. One popup at a time is
 * converted into ResponseBannerInfo when asked.
 */
package com.order.kyochonchicken.model.kyochon;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseBaseAppInfo implements Serializable {
    private String appVer;
    private String requiredYn;
    /**
     * transient, so a deserialized instance has a null list until setMainPopupList is called.
     */
    private transient JSONArray mainPopupList;

    public ResponseBaseAppInfo(JSONObject jsonObject) {
        try {
            this.appVer = jsonObject.has("appVer") ? jsonObject.getString("appVer") : "";
            this.requiredYn = jsonObject.has("requiredYn") ? jsonObject.getString("requiredYn") : "";
            // A missing mainPopupList becomes an empty array, and getBannerInfo then returns null
            // for every index.
            this.mainPopupList = jsonObject.has("mainPopupList")
                    ? jsonObject.getJSONArray("mainPopupList") : new JSONArray();
        } catch (JSONException e) {
        }
    }

    public String getAppVer() {
        return appVer;
    }

    /**
     * Returns null for an index outside the list or for an element that is not an object. For a
     * one-item list, getBannerInfo(1) returns null.
     */
    public ResponseBannerInfo getBannerInfo(int position){
        try {
            return new ResponseBannerInfo(mainPopupList.getJSONObject(position));
        } catch (JSONException e) {
        }
        return null;
    }

    public JSONArray getMainPopupList() {
        return mainPopupList;
    }

    public String getRequiredYn() {
        return requiredYn;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setMainPopupList(JSONArray mainPopupList) {
        this.mainPopupList = mainPopupList;
    }

    public void setRequiredYn(String requiredYn) {
        this.requiredYn = requiredYn;
    }
}
