/*
 * Wraps one road-address object from a JSON reply into string and coordinate fields. The
 * constructor copies each known key once, using an empty string or 0.0 when a key is absent. The
 * getters return those values unchanged. Documents.getRoad_address creates a fresh instance from
 * its stored object on every call.
 */
package com.order.kyochonchicken.model.etc;

import org.json.JSONException;
import org.json.JSONObject;

public class RoadAddress {
    private String address_name;
    private String region_1depth_name;
    private String region_2depth_name;
    private String region_3depth_name;
    private String road_name;
    private String underground_yn;
    private String main_building_no;
    private String sub_building_no;
    private String building_name;
    private String zone_no;
    /**
     * x and y are boxed Doubles. The constructor assigns them unless a JSONException stops it
     * first, so they are null only in that case.
     */
    private Double x;
    private Double y;

    public RoadAddress(JSONObject jObject) {
        try {
            // A null argument is replaced by an empty object, so every string becomes "" and x and
            // y become 0.0 instead of throwing. Documents can pass null here when its own parse
            // stopped early.
            if (jObject == null)
                jObject = new JSONObject();

            // Fields are filled in order. If a getter throws JSONException, the empty catch
            // swallows it and this field and all later ones stay null. For example, a failure on
            // road_name leaves road_name through y null.
            this.address_name = jObject.has("address_name") ? jObject.getString("address_name") : "";
            this.region_1depth_name = jObject.has("region_1depth_name") ? jObject.getString("region_1depth_name") : "";
            this.region_2depth_name = jObject.has("region_2depth_name") ? jObject.getString("region_2depth_name") : "";
            this.region_3depth_name = jObject.has("region_3depth_name") ? jObject.getString("region_3depth_name") : "";
            this.road_name = jObject.has("road_name") ? jObject.getString("road_name") : "";
            this.underground_yn = jObject.has("underground_yn") ? jObject.getString("underground_yn") : "";
            this.main_building_no = jObject.has("main_building_no") ? jObject.getString("main_building_no") : "";
            this.sub_building_no = jObject.has("sub_building_no") ? jObject.getString("sub_building_no") : "";
            this.building_name = jObject.has("building_name") ? jObject.getString("building_name") : "";
            this.zone_no = jObject.has("zone_no") ? jObject.getString("zone_no") : "";
            this.x = jObject.has("x") ? jObject.getDouble("x") : 0d;
            this.y = jObject.has("y") ? jObject.getDouble("y") : 0d;

        } catch (JSONException e) {
        }

    }

    public String getAddress_name() {
        return address_name;
    }

    public String getBuilding_name() {
        return building_name;
    }

    public String getMain_building_no() {
        return main_building_no;
    }

    public String getRegion_1depth_name() {
        return region_1depth_name;
    }

    public String getRegion_2depth_name() {
        return region_2depth_name;
    }

    public String getRegion_3depth_name() {
        return region_3depth_name;
    }

    public String getRoad_name() {
        return road_name;
    }

    public String getSub_building_no() {
        return sub_building_no;
    }

    public String getUnderground_yn() {
        return underground_yn;
    }

    public Double getX() {
        return x;
    }

    public Double getY() {
        return y;
    }

    public String getZone_no() {
        return zone_no;
    }
}
