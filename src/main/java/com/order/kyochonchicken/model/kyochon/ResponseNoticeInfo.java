/*
 * Maps one notice JSON object to an id, title, body and registration date, defaulting missing
 * strings to "" and a missing idx to 0. ResponseNoticeList builds one of these for each element of
 * its array.
 */
package com.order.kyochonchicken.model.kyochon;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 공지사항 정보를 담는 모델 클래스
 */
public class ResponseNoticeInfo implements Serializable {

    private long idx;
    private String title;
    private String noticeContents;
    private String regDt;

    public ResponseNoticeInfo(JSONObject jsonResponse) {
        try {
            // Read with getInt and then widened to long, so the id passes through int range first.
            this.idx = jsonResponse.has("idx") ? jsonResponse.getInt("idx") : 0;
            this.title = jsonResponse.has("title") ? jsonResponse.getString("title") : "";
            this.noticeContents = jsonResponse.has("noticeContents") ? jsonResponse.getString("noticeContents") : "";
            this.regDt = jsonResponse.has("regDt") ? jsonResponse.getString("regDt") : "";
        } catch (JSONException e) {
            // On a JSONException the fields assigned so far are kept and the rest stay null or 0.
            e.getMessage();
        }
    }

    public long getIdx() {
        return idx;
    }

    public String getNoticeContents() {
        return noticeContents;
    }

    public String getRegDt() {
        return regDt;
    }

    public String getTitle() {
        return title;
    }

    public void setIdx(long idx) {
        this.idx = idx;
    }

    public void setNoticeContents(String noticeContents) {
        this.noticeContents = noticeContents;
    }

    public void setRegDt(String regDt) {
        this.regDt = regDt;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
