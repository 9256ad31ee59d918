/*
 * Holds three receive-setting values as raw strings with no check on their content. It is built
 * either from a JSON object, where an absent key becomes "", or directly from three given strings.
 * A JSONException while reading keeps the values read before it and leaves the rest null.
 */
package com.order.kyochonchicken.model.payco;

import app.prefs.AppConstants;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponsePushConfigInfo implements Serializable
{
    private String          pushReceiveYn;
    private String          adReceiveYn;
    private String          nightReceiveYn;

    public ResponsePushConfigInfo(JSONObject object)
    {
        try
        {
            this.pushReceiveYn = object.has("pushReceiveYn") ? object.getString("pushReceiveYn") : "";
            this.adReceiveYn = object.has("adReceiveYn") ? object.getString("adReceiveYn") : "";
            this.nightReceiveYn = object.has("nightReceiveYn") ? object.getString("nightReceiveYn") : "";
        }
        catch (JSONException e)
        {
            int t = AppConstants.DEFAULT_INT;
        }
    }

    public String getAdReceiveYn()
    {
        return adReceiveYn;
    }

    public String getNightReceiveYn()
    {
        return nightReceiveYn;
    }

    public String getPushReceiveYn()
    {
        return pushReceiveYn;
    }

    public void setAdReceiveYn(String adReceiveYn)
    {
        this.adReceiveYn = adReceiveYn;
    }

    public void setNightReceiveYn(String nightReceiveYn)
    {
        this.nightReceiveYn = nightReceiveYn;
    }

    public void setPushReceiveYn(String pushReceiveYn)
    {
        this.pushReceiveYn = pushReceiveYn;
    }

    /**
     * Stores the arguments as passed, so null arguments stay null here, unlike the JSON
     * constructor, which uses "" for absent keys.
     */
    public ResponsePushConfigInfo(String pushReceiveYn, String adReceiveYn, String nightReceiveYn)
    {
        this.pushReceiveYn = pushReceiveYn;
        this.adReceiveYn = adReceiveYn;
        this.nightReceiveYn = nightReceiveYn;
    }
}
