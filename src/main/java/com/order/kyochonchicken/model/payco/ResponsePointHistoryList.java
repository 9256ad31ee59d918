/*
 * Parses a point-history response into a total count, a query date and a list of history records,
 * and keeps the raw trade array as a transient field. The typed list is created before parsing, so
 * it is empty rather than null when anything fails.
 */
package com.order.kyochonchicken.model.payco;

import app.prefs.AppConstants;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponsePointHistoryList implements Serializable
{

    private int           totalCount;
    private String       queryDate;
    private transient JSONArray tradeList;
    private ArrayList<ResponsePointHistoryInfo> arrPoint;

    public ResponsePointHistoryList(JSONObject object)
    {
        arrPoint = new ArrayList<>();
        try
        {
            // totalCount is taken from the response as given and is not checked against
            // arrPoint.size(), so the two can differ.
            this.totalCount = object.has("totalCount") ? object.getInt("totalCount") : 0;
            this.queryDate = object.has("queryDate") ? object.getString("queryDate") : "";
            // getJSONArray throws when tradeList is present but not an array, which leaves
            // arrPoint empty and tradeList null.
            this.tradeList = object.has("tradeList") ? object.getJSONArray("tradeList") : new JSONArray();
            for (int i = 0; i < tradeList.length(); i++)
            {
                // getJSONObject throws on a non-object element and ends the loop, so entries
                // before it stay in arrPoint and later ones are dropped. Errors inside a record
                // are handled by its own constructor.
                arrPoint.add(new ResponsePointHistoryInfo(tradeList.getJSONObject(i)));
            }
        }
        catch (JSONException e)
        {
            int t = AppConstants.DEFAULT_INT;
        }
    }

    public ArrayList<ResponsePointHistoryInfo> getArrPoint()
    {
        return arrPoint;
    }

    public String getQueryDate()
    {
        return queryDate;
    }

    public int getTotalCount()
    {
        return totalCount;
    }

    public JSONArray getTradeList()
    {
        return tradeList;
    }

    public void setArrPoint(ArrayList<ResponsePointHistoryInfo> arrPoint)
    {
        this.arrPoint = arrPoint;
    }

    public void setQueryDate(String queryDate)
    {
        this.queryDate = queryDate;
    }

    public void setTotalCount(int totalCount)
    {
        this.totalCount = totalCount;
    }

    public void setTradeList(JSONArray tradeList)
    {
        this.tradeList = tradeList;
    }
}
