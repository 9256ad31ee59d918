/*
 * Parses a coupon-list response. The constructor reads the "totalCnt" number and the
 * "memberCouponList" array, then wraps each array element in a ResponseMobileGift, in array order.
 * A missing array gives an empty arrGift.
 */
package com.order.kyochonchicken.model.kyochon;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseMobileGiftList implements Serializable {
    /**
     * Taken as reported by the response and never compared with arrGift's size; 0 when the key is
     * missing.
     */
    private int totalCnt;
    /**
     * Transient, so after Java serialization and back it is null while arrGift is restored.
     */
    private transient JSONArray resultList;
    private ArrayList<ResponseMobileGift> arrGift;

    public ResponseMobileGiftList(JSONObject jsonResponse) {
        try {
            this.totalCnt = jsonResponse.has("totalCnt") ? jsonResponse.getInt("totalCnt") : 0;
            this.resultList = jsonResponse.has("memberCouponList") ? jsonResponse.getJSONArray("memberCouponList") : new JSONArray();

            this.arrGift = new ArrayList<>();
            if (resultList != null && resultList.length() > 0) {
                for (int i = 0; i < resultList.length(); i++) {
                    // getJSONObject throws if an element is not an object, ending the loop with
                    // only the earlier elements kept. Failures inside ResponseMobileGift are
                    // caught there and do not stop the loop.
                    this.arrGift.add(new ResponseMobileGift(resultList.getJSONObject(i)));
                }
            }
        } catch (JSONException e) {
            e.getMessage();
        }
    }

    public ArrayList<ResponseMobileGift> getArrGift() {
        return arrGift;
    }

    public JSONArray getResultList() {
        return resultList;
    }

    public int getTotalCnt() {
        return totalCnt;
    }

    public void setArrGift(ArrayList<ResponseMobileGift> arrGift) {
        this.arrGift = arrGift;
    }

    public void setResultList(JSONArray resultList) {
        this.resultList = resultList;
    }

    public void setTotalCnt(int totalCnt) {
        this.totalCnt = totalCnt;
    }
}
