/*
 * Parses a paged push-message response into counts, the raw result array and a list of
 * ResponsePush objects built one per array element. getPushInfo builds a fresh ResponsePush from
 * the raw array on each call instead of reading the list. setResultList does not rebuild arrPush,
 * so the two can diverge after a setter call.
 */
package com.order.kyochonchicken.model.payco;

import app.prefs.AppConstants;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponsePushList implements Serializable
{

    private long           totalCount;
    private int            totalPage;
    private transient JSONArray resultList;
    private ArrayList<ResponsePush> arrPush;

    public ResponsePushList(JSONObject object)
    {
        try
        {
            this.totalCount = object.has("totalCount") ? object.getInt("totalCount") : 0;
            this.totalPage = object.has("totalPage") ? object.getInt("totalPage") : 0;
            this.resultList = object.has("resultList") ? object.getJSONArray("resultList") : new JSONArray();
            // Created only after the three reads above succeed, so a bad totalCount, totalPage or
            // resultList value leaves arrPush null.
            arrPush = new ArrayList<>();
            for (int i = 0; i < resultList.length(); i++)
            {
                resultList.getJSONObject(i).toString();
                int t = AppConstants.DEFAULT_INT;
                // getJSONObject throws on a non-object element, which ends the loop with the
                // earlier pushes kept.
                arrPush.add(new ResponsePush(resultList.getJSONObject(i)));

            }
        }
        catch (JSONException e)
        {
            int t = AppConstants.DEFAULT_INT;
        }
    }

    public ArrayList<ResponsePush> getArrPush()
    {
        return arrPush;
    }

    /**
     * Returns null when position is out of range or the element is not an object. resultList is
     * transient, so on a deserialized instance it is null and this call throws
     * NullPointerException.
     */
    public ResponsePush getPushInfo(int position)
    {
        try
        {
            return new ResponsePush(resultList.getJSONObject(position));
        }
        catch (JSONException e)
        {
        }
        return null;
    }

    public JSONArray getResultList()
    {
        return resultList;
    }

    public long getTotalCount()
    {
        return totalCount;
    }

    public int getTotalPage()
    {
        return totalPage;
    }

    public void setArrPush(ArrayList<ResponsePush> arrPush)
    {
        this.arrPush = arrPush;
    }

    public void setResultList(JSONArray resultList)
    {
        this.resultList = resultList;
    }

    public void setTotalCount(long totalCount)
    {
        this.totalCount = totalCount;
    }

    public void setTotalPage(int totalPage)
    {
        this.totalPage = totalPage;
    }
}
