/*
 * Holds one point-expiry entry, a date string and a point amount, parsed from a JSON object, and
 * if point cannot be read as a number the date stays set and point stays 0.
 */
package com.order.kyochonchicken.model.payco;

import app.prefs.AppConstants;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponsePointExpiryInfo implements Serializable
{
    private String          date;
    private int            point;

    public ResponsePointExpiryInfo(JSONObject object)
    {
        try
        {
            this.date = object.has("date") ? object.getString("date") : "";
            this.point = object.has("point") ? object.getInt("point") : 0;
        }
        catch (JSONException e)
        {
            // The exception is absorbed here, so construction always completes and callers get no
            // signal that a value was unreadable.
            String msg = e.getMessage();
            int t = AppConstants.DEFAULT_INT;
        }
    }

    public String getDate()
    {
        return date;
    }

    public int getPoint()
    {
        return point;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public void setPoint(int point)
    {
        this.point = point;
    }
}
