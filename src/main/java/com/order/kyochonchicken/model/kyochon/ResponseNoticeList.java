/*
 * Builds the notice list from a response. "totalCnt" is read as a number, and each element of the
 * "responseNoticeList" array becomes a ResponseNoticeInfo, in array order. Unlike the other models
 * in this package, it does not implement Serializable.
 */
package com.order.kyochonchicken.model.kyochon;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 공지사항 리스트
 */

public class ResponseNoticeList {
    /**
     * Read with getInt and taken as given; it is not checked against the number of notices parsed.
     */
    private long totalCnt;
    private ArrayList<ResponseNoticeInfo> arrNotice;

    public ResponseNoticeList(JSONObject jsonResponse) {
        try {
            this.totalCnt = jsonResponse.has("totalCnt") ? jsonResponse.getInt("totalCnt") : 0;
            JSONArray noticeArr = jsonResponse.has("responseNoticeList") ? jsonResponse.getJSONArray("responseNoticeList") : new JSONArray();

            this.arrNotice = new ArrayList<>();
            if (noticeArr != null && noticeArr.length() > 0) {
                for (int i = 0; i < noticeArr.length(); i++) {
                    // A non-object element throws here and ends the loop with only the earlier
                    // notices kept; failures inside ResponseNoticeInfo are caught there.
                    this.arrNotice.add(new ResponseNoticeInfo(noticeArr.getJSONObject(i)));
                }
            }

        } catch (JSONException e) {
            e.getMessage();
        }
    }

    public ArrayList<ResponseNoticeInfo> getArrNotice() {
        return arrNotice;
    }

    public long getTotalCnt() {
        return totalCnt;
    }

    public void setArrNotice(ArrayList<ResponseNoticeInfo> arrNotice) {
        this.arrNotice = arrNotice;
    }

    public void setTotalCnt(long totalCnt) {
        this.totalCnt = totalCnt;
    }
}
