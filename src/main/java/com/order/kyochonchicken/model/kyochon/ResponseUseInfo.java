/*
 * Parses one entry with a code, a title and the imgInfoList array, copying each array element as a
 * string into arrUrl. Missing keys give empty strings and an empty list.
 */
package com.order.kyochonchicken.model.kyochon;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseUseInfo implements Serializable {

    private String code;
    private String title;
    /**
     * Transient, so arrUrl is null after Java deserialization while code and title are restored.
     */
    private transient ArrayList<String> arrUrl;

    public ResponseUseInfo(JSONObject jsonObject) {
        try {
            code = jsonObject.has("code") ? jsonObject.getString("code") : "";
            title = jsonObject.has("title") ? jsonObject.getString("title") : "";
            JSONArray jsonArray = jsonObject.has("imgInfoList") ? jsonObject.getJSONArray("imgInfoList") : new JSONArray();
            arrUrl = new ArrayList<>();

            if (jsonArray != null) {
                if (jsonArray.length() > 0) {
                    // Elements are appended in array order; a JSONException partway keeps the URLs
                    // already added and ends the constructor.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        arrUrl.add(jsonArray.getString(i));
                    }
                }
            }

        } catch (JSONException e) {
            e.getMessage();
        }
    }


    public ArrayList<String> getArrUrl() {
        return arrUrl;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public void setArrUrl(ArrayList<String> arrUrl) {
        this.arrUrl = arrUrl;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
