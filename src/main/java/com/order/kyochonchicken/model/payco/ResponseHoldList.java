package com.order.kyochonchicken.model.payco;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 스탬프.
 *
 */
public class ResponseHoldList implements Serializable
{
    /**
     * 생성자.
     *
     * @param jo JSONObject .
     */
    public ResponseHoldList(JSONObject jo)
    {
        super();

        try
        {
            // totalCount comes from the response, not from holdList, so it can differ from
            // arrStamp.size(). It falls back to 0 if this getInt throws.
            this.totalCount = jo.has("totalCount") ? jo.getInt("totalCount") : 0;
            this.queryDate = jo.has("queryDate") ? jo.getString("queryDate") : "";
            this.holdList = jo.has("holdList") ? jo.getJSONArray("holdList") : new JSONArray();

            // Created after the reads. A JSONException in them leaves arrStamp empty.
            this.arrStamp = new ArrayList<>();

            // holdList is never null here, because an absent key yields a new empty array and
            // getJSONArray throws instead of returning null.
            if (holdList.length() > 0)
            {
                for (int i = 0; i < holdList.length(); i++)
                {
                    // Elements stay in response order. Unlike the coupon list, no sort follows.
                    this.arrStamp.add(new ResponseStampHold(this.holdList.getJSONObject(i)));
                }
            }
        }
        catch (JSONException e)
        {
            if (this.totalCount == null)
            {
                this.totalCount = 0;
            }
            if (this.arrStamp == null)
            {
                this.arrStamp = new ArrayList<>();
            }
        }
    }

    /**
     * total count 를 반환 합니다.
     *
     * @return total count.
     */
    public Integer getTotalCount()
    {
        return this.totalCount;
    }

    /**
     * 조회 기준 일시를 반환 합니다.
     *
     * @return 조회 기준 일시.
     */
    public String getQueryDate()
    {
        return this.queryDate;
    }

    /**
     * 스탬프 리스트를 반환 합니다.
     *
     * @return 스탬프 리스트.
     */
    public JSONArray getHoldList()
    {
        // holdList is transient and is null after Java deserialization.
        return this.holdList;
    }

    /**
     * 스탬프 리스트를 반환 합니다.
     *
     * @return 스탬프 리스트.
     */
    public ArrayList<ResponseStampHold> getArrStamp()
    {
        return this.arrStamp;
    }

    /**
     * Set 보관스탬프 리스트 총갯수.
     *
     * @param param .
     */
    public void setTotalCount(Integer param)
    {
        this.totalCount = param;
    }

    /**
     * Set 조회 기준 일시.
     *
     * @param param .
     */
    public void setQueryDate(String param)
    {
        this.queryDate = param;
    }

    /**
     * Set 스탬프 리스트(JSONArray).
     *
     * @param param .(JSONArray).
     */
    public void setHoldList(JSONArray param)
    {
        this.holdList = param;
    }

    /**
     * Set 스탬프 리스트(ResponseStampHold).
     *
     * @param param .(ResponseStampHold).
     */
    public void setArrStamp(ArrayList<ResponseStampHold> param)
    {
        this.arrStamp = param;
    }

    /**
     * total count.
     */
    private Integer totalCount;

    /**
     * 조회 기준 일시.
     */
    private String queryDate;

    /**
     * 스탬프 리스트(JSONArray).
     */
    private transient JSONArray holdList;

    /**
     * 스탬프 리스트(ResponseStampHold).
     */
    private ArrayList<ResponseStampHold> arrStamp;
}
