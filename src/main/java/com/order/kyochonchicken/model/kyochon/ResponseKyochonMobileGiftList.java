/*
 * Parses the mobile gift catalog response into totalCnt plus one ResponseKyochonMobileGiftInfo per
 * element of responseMobileGiftItemInfoList, kept in array order. An absent or empty array yields
 * an empty list. Each item's constructor sets its orderCnt to 1 and its friend list to empty.
 */
package com.order.kyochonchicken.model.kyochon;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseKyochonMobileGiftList implements Serializable
{
    /**
     * Unlike the other list responses shown here, this count is an int, so its getter and setter
     * also use int.
     */
    private int totalCnt;
    private ArrayList<ResponseKyochonMobileGiftInfo> arrGift;

    public ResponseKyochonMobileGiftList(JSONObject jobj)
    {
        try
        {
            totalCnt = jobj.has("totalCnt") ? jobj.getInt("totalCnt") : 0;
            JSONArray jarr = jobj.has("responseMobileGiftItemInfoList") ? jobj.getJSONArray("responseMobileGiftItemInfoList") : new JSONArray();
            arrGift = new ArrayList<>();
            if(jarr != null && jarr.length() > 0)
            {
                for(int i = 0; i < jarr.length(); i++)
                    arrGift.add(new ResponseKyochonMobileGiftInfo(jarr.getJSONObject(i)));
            }
        }
        catch(JSONException e)
        {
            // parse errors are ignored
            e.getMessage();
        }
    }

    public ArrayList<ResponseKyochonMobileGiftInfo> getArrGift()
    {
        return arrGift;
    }

    public int getTotalCnt()
    {
        return totalCnt;
    }

    public void setArrGift(ArrayList<ResponseKyochonMobileGiftInfo> arrGift)
    {
        this.arrGift = arrGift;
    }

    public void setTotalCnt(int totalCnt)
    {
        this.totalCnt = totalCnt;
    }
}
