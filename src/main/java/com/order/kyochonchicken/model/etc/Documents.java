/*
 * Holds one element of a reply's documents array. The top-level name, type and coordinates are
 * plain fields, and the nested address and road_address objects are kept as raw JSON. Those
 * objects become Address and RoadAddress only when their getters are called.
 */
package com.order.kyochonchicken.model.etc;

import org.json.JSONException;
import org.json.JSONObject;

public class Documents {
    private String address_name;
    private String address_type;
    private Double x;
    private Double y;
    private JSONObject address;
    private JSONObject road_address;

    public Documents(JSONObject jObject) {
        try {
            this.address_name = jObject.has("address_name") ? jObject.getString("address_name") : "";
            this.address_type = jObject.has("address_type") ? jObject.getString("address_type") : "";
            this.x = jObject.has("x") ? jObject.getDouble("x") : 0d;
            this.y = jObject.has("y") ? jObject.getDouble("y") : 0d;
            // A missing nested object becomes an empty JSONObject, so the getters then yield
            // instances whose strings are "" and whose coordinates are 0.0.
            this.address = jObject.has("address") ? jObject.getJSONObject("address") : new JSONObject();
            this.road_address = jObject.has("road_address") ? jObject.getJSONObject("road_address") : new JSONObject();
        } catch (JSONException e) {
        }
    }

    /**
     * Builds a new Address on every call, so repeated calls return distinct objects with equal
     * values. If parsing stopped before this field was set, address is null and Address
     * substitutes an empty object.
     */
    public Address getAddress() {
        return new Address(address);
    }

    public String getAddress_name() {
        return address_name;
    }

    public String getAddress_type() {
        return address_type;
    }

    public RoadAddress getRoad_address() {
        return new RoadAddress(road_address);
    }

    public Double getX() {
        return x;
    }

    public Double getY() {
        return y;
    }
}
