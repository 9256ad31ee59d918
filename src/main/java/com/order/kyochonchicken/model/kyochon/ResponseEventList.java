/*
 * Turns an event list response into a total count and a list of ResponseEventInfo, one per element
 * of the responseEventList array. The list is created before the loop, so an absent or empty array
 * gives an empty list rather than null.
 */
package com.order.kyochonchicken.model.kyochon;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseEventList
{
    private long totalCnt;
    private ArrayList<ResponseEventInfo> arrEvent;

    public ResponseEventList(JSONObject jobj)
    {
        try
        {
            // totalCnt is stored as sent and is not compared with the number of items parsed into
            // arrEvent.
            totalCnt = jobj.has("totalCnt") ? jobj.getInt("totalCnt") : 0;
            JSONArray jarr = jobj.has("responseEventList") ? jobj.getJSONArray("responseEventList") : new JSONArray();

            arrEvent = new ArrayList<>();
            if(jarr != null && jarr.length() > 0)
            {
                // If an element is not a JSON object, getJSONObject throws and the list keeps only
                // the items added before it.
                for(int i = 0; i < jarr.length(); i++)
                    arrEvent.add(new ResponseEventInfo(jarr.getJSONObject(i)));
            }
        }
        catch(JSONException e)
        {
            // parse errors are ignored
            e.getMessage();
        }
    }


    public ArrayList<ResponseEventInfo> getArrEvent()
    {
        return arrEvent;
    }

    public long getTotalCnt()
    {
        return totalCnt;
    }

    public void setArrEvent(ArrayList<ResponseEventInfo> arrEvent)
    {
        this.arrEvent = arrEvent;
    }

    public void setTotalCnt(long totalCnt)
    {
        this.totalCnt = totalCnt;
    }
}
