/*
 * Represents one saved delivery address. It is built either empty, through the no-argument
 * constructor and setters, or from a server JSON object through the second constructor. The JSON
 * constructor maps the server's key names onto shorter fields and forces the selection flag to
 * false. ResponseAddrList builds one instance per array element this way.
 */
package com.order.kyochonchicken.model.kyochon;

import app.prefs.AppConstants;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseAddr implements Serializable {
    private long idx;
    private String memberNo;
    private String addr1;
    private String addr2;
    private double lat;
    private double lon;
    /**
     * rcvNm and rcvPhoneNum are never read from JSON, so they stay null unless their setters are
     * called.
     */
    private String rcvNm;
    private String rcvPhoneNum;
    /**
     * isChecked changes only through setChecked; neither constructor sets it to true.
     */
    private boolean isChecked;

    public ResponseAddr() {
    }

    public String getAddr1() {
        return addr1;
    }

    public String getAddr2() {
        return addr2;
    }

    public long getIdx() {
        return idx;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    public String getMemberNo() {
        return memberNo;
    }

    public String getRcvNm() {
        return rcvNm;
    }

    public String getRcvPhoneNum() {
        return rcvPhoneNum;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setAddr1(String addr1) {
        this.addr1 = addr1;
    }

    public void setAddr2(String addr2) {
        this.addr2 = addr2;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setIdx(long idx) {
        this.idx = idx;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public void setRcvNm(String rcvNm) {
        this.rcvNm = rcvNm;
    }

    public void setRcvPhoneNum(String rcvPhoneNum) {
        this.rcvPhoneNum = rcvPhoneNum;
    }

    public ResponseAddr(JSONObject jsonObject) {
        try {
            this.idx = jsonObject.has("idx") ? jsonObject.getLong("idx") : 0L;
            this.memberNo = jsonObject.has("memberNo") ? jsonObject.getString("memberNo") : "";
            // The server keys differ from the field names: deliveryRoadAddr fills addr1,
            // deliveryAddrDesc fills addr2, and deliveryLat and deliveryLong fill lat and lon.
            // Renaming a key on either side breaks the mapping without an error, leaving "" or
            // 0.0.
            this.addr1 = jsonObject.has("deliveryRoadAddr")
                    ? jsonObject.getString("deliveryRoadAddr") : "";
            this.addr2 = jsonObject.has("deliveryAddrDesc")
                    ? jsonObject.getString("deliveryAddrDesc") : "";
            this.lat = jsonObject.has("deliveryLat") ? jsonObject.getDouble("deliveryLat") : 0.0;
            this.lon = jsonObject.has("deliveryLong") ? jsonObject.getDouble("deliveryLong") : 0.0;
            this.isChecked = false;
        } catch (JSONException e) {
            e.getMessage();
            int tt = AppConstants.DEFAULT_INT;
        }
    }
}
