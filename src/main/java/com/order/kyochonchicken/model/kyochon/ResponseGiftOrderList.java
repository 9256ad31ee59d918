/*
 * Parses a gift order history response whose list key depends on giftType. "M" reads
 * orderHistoryMobileList into ResponseMobileGiftOrderInfo items, and "P" reads
 * responsePaperGiftOrderList into ResponsePaperGiftOrderInfo items. Only the list for the chosen
 * type is created and the other stays null. The literal-first equals calls let a null or any other
 * giftType skip both branches without a NullPointerException, leaving both lists null.
 */
package com.order.kyochonchicken.model.kyochon;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseGiftOrderList
{
    private long totalCnt;
    private ArrayList<ResponseMobileGiftOrderInfo> arrMobileGift;
    private ArrayList<ResponsePaperGiftOrderInfo> arrPaperGift;

    public ResponseGiftOrderList(JSONObject jobj, String giftType)
    {
        try
        {
            // totalCnt is read before the type check, so it is set whatever giftType is passed.
            totalCnt = jobj.has("totalCnt") ? jobj.getInt("totalCnt") : 0;

            // 모바일 상품권
            if("M".equals(giftType))
            {
                JSONArray jarr = jobj.has("orderHistoryMobileList") ? jobj.getJSONArray("orderHistoryMobileList") : new JSONArray();
                arrMobileGift = new ArrayList<>();
                if(jarr != null && jarr.length() > 0)
                {
                    for(int i = 0; i < jarr.length(); i++)
                        arrMobileGift.add(new ResponseMobileGiftOrderInfo(jarr.getJSONObject(i)));
                }
            }
            // 지류 상품권
            else if("P".equals(giftType))
            {
                JSONArray jarr = jobj.has("responsePaperGiftOrderList") ? jobj.getJSONArray("responsePaperGiftOrderList") : new JSONArray();
                arrPaperGift = new ArrayList<>();
                if(jarr != null && jarr.length() > 0)
                {
                    for(int i = 0; i < jarr.length(); i++)
                        arrPaperGift.add(new ResponsePaperGiftOrderInfo(jarr.getJSONObject(i)));
                }
            }
        }
        catch(JSONException e)
        {
            // parse errors are ignored
            e.getMessage();
        }
    }


    /**
     * The list for the type not requested is null, so callers must either rely on the giftType
     * they passed or test for null.
     */
    public ArrayList<ResponseMobileGiftOrderInfo> getArrMobileGift()
    {
        return arrMobileGift;
    }

    public ArrayList<ResponsePaperGiftOrderInfo> getArrPaperGift()
    {
        return arrPaperGift;
    }

    public long getTotalCnt()
    {
        return totalCnt;
    }

    public void setArrMobileGift(ArrayList<ResponseMobileGiftOrderInfo> arrMobileGift)
    {
        this.arrMobileGift = arrMobileGift;
    }

    public void setArrPaperGift(ArrayList<ResponsePaperGiftOrderInfo> arrPaperGift)
    {
        this.arrPaperGift = arrPaperGift;
    }

    public void setTotalCnt(long totalCnt)
    {
        this.totalCnt = totalCnt;
    }
}
