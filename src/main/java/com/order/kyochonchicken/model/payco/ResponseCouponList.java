package com.order.kyochonchicken.model.payco;

import app.coupon.CouponHotComparator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 쿠폰 리스트 정보.
 *
 */
public class ResponseCouponList implements Serializable
{

    /**
     * 생성자.
     *
     * @param jo JSONObject .
     */
    public ResponseCouponList(JSONObject jo)
    {
        super();

        try
        {
            // Absent keys give 0, an empty string and an empty array, so the loop below runs zero
            // times for a response without couponList.
            this.totalCouponCount = jo.has("totalCouponCount") ? jo.getInt("totalCouponCount") : 0;
            this.queryDate = jo.has("queryDate") ? jo.getString("queryDate") : "";
            this.couponList = jo.has("couponList") ? jo.getJSONArray("couponList") : new JSONArray();

            // Created after the three reads. If one of them throws, arrCoupon stays null.
            this.arrCoupon = new ArrayList<>();

            if (null != couponList)
            {
                if (couponList.length() > 0)
                {
                    for (int i = 0; i < couponList.length(); i++)
                    {
                        // Each element is parsed as the flat shape. A non-object element throws,
                        // which ends the loop and skips the sort, so the coupons added so far stay
                        // in response order.
                        this.arrCoupon.add(new ResponseCouponInfo(couponList.getJSONObject(i), false));
                    }
                }
            }

            // arrCoupon ends up in CouponHotComparator order, while couponList keeps the response
            // order, so index i in one need not match index i in the other.
            Collections.sort(this.arrCoupon, CouponHotComparator.INSTANCE);
        }
        catch (JSONException e)
        {
        }
    }

    /**
     * total count 를 반환 합니다.
     *
     * @return total count.
     */
    public int getTotalCouponCount()
    {
        // Taken from the response, not from arrCoupon.size(). The two can differ, for example when
        // parsing stopped partway.
        return this.totalCouponCount;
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
     * 쿠폰 리스트를 반환 합니다.
     *
     * @return 쿠폰 리스트(JSONArray).
     */
    public JSONArray getCouponList()
    {
        // couponList is transient, so this returns null on an instance restored by Java
        // serialization. arrCoupon is not transient.
        return this.couponList;
    }

    /**
     * 쿠폰 리스트를 반환 합니다.
     *
     * @return 쿠폰 리스트(ResponseCouponInfo).
     */
    public ArrayList<ResponseCouponInfo> getArrCoupon()
    {
        return this.arrCoupon;
    }

    /**
     * Set 쿠폰 리스트 총갯수.
     *
     * @param param .
     */
    public void setTotalCouponCount(int param)
    {
        this.totalCouponCount = param;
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
     * Set 쿠폰 리스트(JSONArray).
     *
     * @param param .(JSONArray).
     */
    public void setCouponList(JSONArray param)
    {
        this.couponList = param;
    }

    /**
     * Set 쿠폰 리스트(ResponseCouponInfo).
     *
     * @param param .(ResponseCouponInfo).
     */
    public void setArrCoupon(ArrayList<ResponseCouponInfo> param)
    {
        this.arrCoupon = param;
    }

    /**
     * total count.
     */
    private int totalCouponCount;

    /**
     * 조회 기준 일시.
     */
    private String queryDate;

    /**
     * 쿠폰 리스트(JSONArray).
     */
    private transient JSONArray couponList;

    /**
     * 쿠폰 리스트(ResponseCouponInfo).
     */
    private ArrayList<ResponseCouponInfo> arrCoupon;

}
