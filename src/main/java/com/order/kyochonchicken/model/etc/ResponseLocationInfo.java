/*
 * Parses a reply that has a meta object with paging counts and a documents array. The array is
 * kept as raw JSON, and one element at a time is converted into Documents on request.
 */
package com.order.kyochonchicken.model.etc;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseLocationInfo implements Serializable {
    private int total_count;
    private int pageable_count;
    private boolean is_end;
    private JSONArray documents;
    public ResponseLocationInfo(JSONObject jObject) {
        try {
            // Without a meta object the two counts stay 0 and is_end stays false.
            if (jObject.has("meta")) {
                JSONObject jMeta = jObject.getJSONObject("meta");
                this.total_count = jMeta.has("total_count") ? jMeta.getInt("total_count") : 0;
                this.pageable_count = jMeta.has("pageable_count") ? jMeta.getInt("pageable_count") : 0;
                this.is_end = jMeta.has("is_end") ? jMeta.getBoolean("is_end") : false;
            }
            // A missing documents key becomes an empty array, so every getDocuments call then
            // returns null.
            this.documents = jObject.has("documents") ? jObject.getJSONArray("documents") : new JSONArray();

        } catch (JSONException e) {
        }
    }

    /**
     * Returns null instead of throwing when position is outside the array or the element is not an
     * object. For a two-element array, getDocuments(2) returns null, so callers must check the
     * result.
     */
    public Documents getDocuments(int position){
        try {
            return new Documents(documents.getJSONObject(position));
        } catch (JSONException e) {
        }
        return null;
    }

    public int getPageable_count() {
        return pageable_count;
    }

    public int getTotal_count() {
        return total_count;
    }

    public boolean isIs_end() {
        return is_end;
    }
}
