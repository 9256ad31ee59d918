/*
 * Wraps one address object from a JSON reply into string and coordinate fields. The constructor
 * copies each known key once, using an empty string or 0.0 when a key is absent. The getters
 * return those values unchanged, and nothing is recomputed later. Documents.getAddress creates a
 * fresh instance from its stored object on every call.
 */
package com.order.kyochonchicken.model.etc;

import org.json.JSONException;
import org.json.JSONObject;

public class Address {
    private String address_name;
    private String region_1depth_name;
    private String region_2depth_name;
    private String region_3depth_name;
    private String region_3depth_h_name;
    private String h_code;
    private String b_code;
    private String mountain_yn;
    private String main_address_no;
    private String sub_address_no;
    /**
     * x and y are boxed Doubles. The constructor assigns them unless a JSONException cuts it
     * short, so they are null only in that case.
     */
    private Double x;
    private Double y;

    public Address(JSONObject jObject) {
        try {
            // A null argument is replaced by an empty object, so every string becomes "" and x and
            // y become 0.0 instead of throwing. Documents relies on this when its own parse
            // stopped before the nested object was stored.
            if (jObject == null)
                jObject = new JSONObject();

            // Fields are filled top to bottom. If a getter throws JSONException, the empty catch
            // swallows it and that field and all later ones stay null. For example, a failure on
            // b_code leaves b_code through y null, while address_name through h_code are already
            // set.
            this.address_name = jObject.has("address_name") ? jObject.getString("address_name") : "";
            this.region_1depth_name = jObject.has("region_1depth_name") ? jObject.getString("region_1depth_name") : "";
            this.region_2depth_name = jObject.has("region_2depth_name") ? jObject.getString("region_2depth_name") : "";
            this.region_3depth_name = jObject.has("region_3depth_name") ? jObject.getString("region_3depth_name") : "";
            this.region_3depth_h_name = jObject.has("region_3depth_h_name") ? jObject.getString("region_3depth_h_name") : "";
            this.h_code = jObject.has("h_code") ? jObject.getString("h_code") : "";
            this.b_code = jObject.has("b_code") ? jObject.getString("b_code") : "";
            this.mountain_yn = jObject.has("mountain_yn") ? jObject.getString("mountain_yn") : "";
            this.main_address_no = jObject.has("main_address_no") ? jObject.getString("main_address_no") : "";
            this.sub_address_no = jObject.has("sub_address_no") ? jObject.getString("sub_address_no") : "";
            this.x = jObject.has("x") ? jObject.getDouble("x") : 0d;
            this.y = jObject.has("y") ? jObject.getDouble("y") : 0d;

        } catch (JSONException e) {
        }

    }

    public String getAddress_name() {
        return address_name;
    }

    public String getB_code() {
        return b_code;
    }

    public String getH_code() {
        return h_code;
    }

    public String getMain_address_no() {
        return main_address_no;
    }

    public String getMountain_yn() {
        return mountain_yn;
    }

    public String getRegion_1depth_name() {
        return region_1depth_name;
    }

    public String getRegion_2depth_name() {
        return region_2depth_name;
    }

    public String getRegion_3depth_h_name() {
        return region_3depth_h_name;
    }

    public String getRegion_3depth_name() {
        return region_3depth_name;
    }

    public String getSub_address_no() {
        return sub_address_no;
    }

    public Double getX() {
        return x;
    }

    public Double getY() {
        return y;
    }
}
