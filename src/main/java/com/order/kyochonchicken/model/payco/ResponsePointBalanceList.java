/*
 * Parses a point-balance response into a query date and two typed lists, one of balance entries
 * and one of expiry entries, while also keeping the raw JSON arrays. Both typed lists are created
 * before any parsing, so on a freshly built instance getArrPoint and getArrPointExpiry return
 * lists, possibly empty, and not null. The raw arrays are transient, so after Java serialization
 * only the typed lists and the date remain.
 */
package com.order.kyochonchicken.model.payco;

import app.prefs.AppConstants;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponsePointBalanceList implements Serializable
{
    private String       queryDate;
    /**
     * Transient, so it is null after deserialization, and getPointList then returns null while
     * arrPoint still holds the parsed entries.
     */
    private transient JSONArray pointList;
    private transient JSONArray   pointExpiryList;
    private ArrayList<ResponsePointBalanceInfo> arrPoint;
    private ArrayList<ResponsePointExpiryInfo> arrPointExpiry;

    public ResponsePointBalanceList(JSONObject object)
    {
        // Point entries are parsed before expiry entries. Elements that are not objects are
        // skipped, and a list key that is not an array is read as an empty list.
        arrPoint = new ArrayList<>();
        arrPointExpiry = new ArrayList<>();
        try
        {
            // Of the calls in this block, only this read can raise JSONException, since the array
            // and element reads use opt methods and the entry constructors catch their own errors.
            // A failure here leaves both typed lists empty and both raw arrays null.
            this.queryDate = object.has("queryDate") ? object.getString("queryDate") : "";
            // optJSONArray returns null for an absent key or a non-array value, e.g.
            // "pointList":"none", and that null is replaced by an empty array so the length checks
            // below never see null.
            this.pointList = object.optJSONArray("pointList") != null ? object.optJSONArray("pointList") : new JSONArray();
            this.pointExpiryList = object.optJSONArray("pointExpiryList") != null ? object.optJSONArray("pointExpiryList") : new JSONArray();
            if(pointList.length() > 0)
            {
                for (int i = 0; i < pointList.length(); i++)
                {
                    JSONObject item = pointList.optJSONObject(i);
                    if (item != null)
                    {
                        arrPoint.add(new ResponsePointBalanceInfo(item));
                    }
                }
            }
            if(pointExpiryList.length() > 0)
            {
                for (int i = 0; i < pointExpiryList.length(); i++)
                {
                    JSONObject item = pointExpiryList.optJSONObject(i);
                    if (item != null)
                    {
                        arrPointExpiry.add(new ResponsePointExpiryInfo(item));
                    }
                }
            }
        }
        catch (JSONException e)
        {
            int t = AppConstants.DEFAULT_INT;
        }
    }

    public ArrayList<ResponsePointBalanceInfo> getArrPoint()
    {
        return arrPoint;
    }

    public ArrayList<ResponsePointExpiryInfo> getArrPointExpiry()
    {
        return arrPointExpiry;
    }

    public JSONArray getPointExpiryList()
    {
        return pointExpiryList;
    }

    public JSONArray getPointList()
    {
        return pointList;
    }

    public String getQueryDate()
    {
        return queryDate;
    }

    public void setArrPoint(ArrayList<ResponsePointBalanceInfo> arrPoint)
    {
        this.arrPoint = arrPoint;
    }

    public void setArrPointExpiry(ArrayList<ResponsePointExpiryInfo> arrPointExpiry)
    {
        this.arrPointExpiry = arrPointExpiry;
    }

    public void setPointExpiryList(JSONArray pointExpiryList)
    {
        this.pointExpiryList = pointExpiryList;
    }

    public void setPointList(JSONArray pointList)
    {
        this.pointList = pointList;
    }

    public void setQueryDate(String queryDate)
    {
        this.queryDate = queryDate;
    }
}
