/*
 * Holds one push message as six strings: completion time, content type code, an ad flag, title,
 * content and a reference value. The JSON constructor reads keys in declaration order, using ""
 * for absent keys, and catches the first JSONException, keeping the fields read before it. The
 * no-argument constructor leaves every field null for the setters to fill.
 */
package com.order.kyochonchicken.model.payco;

import android.util.Log;

import app.prefs.AppConstants;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponsePush implements Serializable
{

    private String completeYmdt;             // 수신완료 일시
    private String pushContentTypeCd;        // push 종류
    private String adYn;                     // 광고여부
    private String title;                    // push 제목
    private String content;                  // push 내용
    /**
     * Unlike the other fields, an explicit JSON null here is turned into "" by the constructor.
     */
    private String referenceValue;


    public String getAdYn() {
        return adYn;
    }

    public String getCompleteYmdt() {
        return completeYmdt;
    }

    public String getContent() {
        return content;
    }

    public String getPushContentTypeCd() {
        return pushContentTypeCd;
    }

    public String getReferenceValue() {
        return referenceValue;
    }

    public String getTitle() {
        return title;
    }

    public void setAdYn(String adYn)
    {
        this.adYn = adYn;
    }

    public void setCompleteYmdt(String completeYmdt)
    {
        this.completeYmdt = completeYmdt;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    public void setPushContentTypeCd(String pushContentTypeCd)
    {
        this.pushContentTypeCd = pushContentTypeCd;
    }

    public void setReferenceValue(String referenceValue)
    {
        this.referenceValue = referenceValue;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * Leaves all six fields null, so the getters return null until a setter is called.
     */
    public ResponsePush()
    {
    }

    public ResponsePush(JSONObject object)
    {
        try
        {
            this.completeYmdt = object.has("completeYmdt") ? object.getString("completeYmdt") : "";
            this.pushContentTypeCd = object.has("pushContentTypeCd") ? object.getString("pushContentTypeCd") : "";
            this.adYn = object.has("adYn") ? object.getString("adYn") : "";
            this.title = object.has("title") ? object.getString("title") : "";
            this.content = object.has("content") ? object.getString("content") : "";
            // has() is true for a key whose value is JSON null, so the extra NULL check makes
            // "referenceValue":null give "" instead of going through getString.
            if (object.has("referenceValue") && object.get("referenceValue") != JSONObject.NULL) {
                referenceValue = object.getString("referenceValue");
            } else {
                referenceValue = "";
            }
        }
        catch (JSONException e)
        {
            // Parsing stops at the first failure, and the fields after it, up to referenceValue,
            // stay null.
            Log.getStackTraceString(e);
            int t = AppConstants.DEFAULT_INT;
        }
    }
}
