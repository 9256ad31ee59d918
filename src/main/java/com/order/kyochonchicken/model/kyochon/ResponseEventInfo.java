/*
 * Maps one event record from a JSON object into string and long fields, then exposes them through
 * plain getters and setters. The constructor does all the parsing: each key is looked up on its
 * own, and a missing key leaves an empty string, or 0 for the index. If a lookup throws
 * JSONException, the remaining assignments are skipped, so every field after the failing one stays
 * null. Setters write values directly with no checks, so they can replace the empty-string
 * defaults with null. The class implements Serializable, so instances can be passed whole wherever
 * Java serialization is used.
 */
package com.order.kyochonchicken.model.kyochon;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one event entry; ResponseEventList builds one of these for each element of its
 * responseEventList array.
 */
public class ResponseEventInfo implements Serializable
{
    /**
     * The index is read with getInt and widened to long, so it is 0 when the key is absent.
     */
    private long idx;
    private String eventType;
    private String title;
    private String eventContents;
    private String imgInfo;
    private String eventStartDateTime;
    private String eventEndDateTime;
    private String eventAppViewText;
    /**
     * Flags whose names end in Yn are kept as raw strings; nothing here turns them into booleans,
     * and an absent flag is an empty string rather than "N".
     */
    private String winnerNoticeYn;
    private String winnerNoticeUrl;
    private String myWinYn;
    private String myWinProd;
    private String linkType;
    private String linkName;
    private String linkAppType;
    private String linkAppContCd;
    private String linkWebType;
    private String linkWebUrl;
    private String eventingYn;

    /**
     * Fields are read in declaration order from jobj; a value that getString or getInt cannot
     * convert throws JSONException, and the catch then stops the parse at that field.
     */
    public ResponseEventInfo(JSONObject jobj)
    {
        try
        {
            idx = jobj.has("idx") ? jobj.getInt("idx") : 0;
            eventType = jobj.has("eventType") ? jobj.getString("eventType") : "";
            title = jobj.has("title") ? jobj.getString("title") : "";
            eventContents = jobj.has("eventContents") ? jobj.getString("eventContents") : "";
            // Only imgInfo also tests for JSONObject.NULL, so an explicit JSON null here becomes
            // an empty string instead of being passed to getString.
            imgInfo = jobj.has("imgInfo") && jobj.get("imgInfo") != JSONObject.NULL ? jobj.getString("imgInfo") : "";
            eventStartDateTime = jobj.has("eventStartDateTime") ? jobj.getString("eventStartDateTime") : "";
            eventEndDateTime = jobj.has("eventEndDateTime") ? jobj.getString("eventEndDateTime") : "";
            eventAppViewText = jobj.has("eventAppViewText") ? jobj.getString("eventAppViewText") : "";
            winnerNoticeYn = jobj.has("winnerNoticeYn") ? jobj.getString("winnerNoticeYn") : "";
            // The JSON key is spelled winnerNoticeURL in capitals, unlike the field name, so
            // renaming either side must keep this key text.
            winnerNoticeUrl = jobj.has("winnerNoticeURL") ? jobj.getString("winnerNoticeURL") : "";
            myWinYn = jobj.has("myWinYn") ? jobj.getString("myWinYn") : "";
            myWinProd = jobj.has("myWinProd") ? jobj.getString("myWinProd") : "";
            linkType = jobj.has("linkType") ? jobj.getString("linkType") : "";
            linkName = jobj.has("linkName") ? jobj.getString("linkName") : "";
            linkAppType = jobj.has("linkAppType") ? jobj.getString("linkAppType") : "";
            linkAppContCd = jobj.has("linkAppContCd") ? jobj.getString("linkAppContCd") : "";
            linkWebType = jobj.has("linkWebType") ? jobj.getString("linkWebType") : "";
            linkWebUrl = jobj.has("linkWebUrl") ? jobj.getString("linkWebUrl") : "";
            eventingYn = jobj.has("eventIngYn") ? jobj.getString("eventIngYn") : "";
        }
        catch(JSONException e)
        {
            // parse errors are ignored
            e.getMessage();
        }
    }

    /**
     * Getters return the stored values as they are; after a parse with no exception, a missing key
     * reads as an empty string.
     */
    public String getEventAppViewText()
    {
        return eventAppViewText;
    }

    public String getEventContents()
    {
        return eventContents;
    }

    public String getEventEndDateTime()
    {
        return eventEndDateTime;
    }

    public String getEventStartDateTime()
    {
        return eventStartDateTime;
    }

    public String getEventType()
    {
        return eventType;
    }

    public String getEventingYn()
    {
        return eventingYn;
    }

    public long getIdx()
    {
        return idx;
    }

    public String getImgInfo()
    {
        return imgInfo;
    }

    public String getLinkAppContCd()
    {
        return linkAppContCd;
    }

    public String getLinkAppType()
    {
        return linkAppType;
    }

    public String getLinkName()
    {
        return linkName;
    }

    public String getLinkType()
    {
        return linkType;
    }

    public String getLinkWebType()
    {
        return linkWebType;
    }

    public String getLinkWebUrl()
    {
        return linkWebUrl;
    }

    public String getMyWinProd()
    {
        return myWinProd;
    }

    public String getMyWinYn()
    {
        return myWinYn;
    }

    public String getTitle()
    {
        return title;
    }

    public String getWinnerNoticeUrl()
    {
        return winnerNoticeUrl;
    }

    public String getWinnerNoticeYn()
    {
        return winnerNoticeYn;
    }

    public void setEventAppViewText(String eventAppViewText)
    {
        this.eventAppViewText = eventAppViewText;
    }

    public void setEventContents(String eventContents)
    {
        this.eventContents = eventContents;
    }

    public void setEventEndDateTime(String eventEndDateTime)
    {
        this.eventEndDateTime = eventEndDateTime;
    }

    public void setEventStartDateTime(String eventStartDateTime)
    {
        this.eventStartDateTime = eventStartDateTime;
    }

    public void setEventType(String eventType)
    {
        this.eventType = eventType;
    }

    /**
     * The setter takes a long, so it can store values outside the int range, even though parsing
     * only produces int values.
     */
    public void setIdx(long idx)
    {
        this.idx = idx;
    }

    public void setImgInfo(String imgInfo)
    {
        this.imgInfo = imgInfo;
    }

    public void setLinkAppContCd(String linkAppContCd)
    {
        this.linkAppContCd = linkAppContCd;
    }

    public void setLinkAppType(String linkAppType)
    {
        this.linkAppType = linkAppType;
    }

    public void setLinkName(String linkName)
    {
        this.linkName = linkName;
    }

    public void setLinkType(String linkType)
    {
        this.linkType = linkType;
    }

    public void setLinkWebType(String linkWebType)
    {
        this.linkWebType = linkWebType;
    }

    public void setLinkWebUrl(String linkWebUrl)
    {
        this.linkWebUrl = linkWebUrl;
    }

    public void setMyWinProd(String myWinProd)
    {
        this.myWinProd = myWinProd;
    }

    public void setMyWinYn(String myWinYn)
    {
        this.myWinYn = myWinYn;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public void setWinnerNoticeUrl(String winnerNoticeUrl)
    {
        this.winnerNoticeUrl = winnerNoticeUrl;
    }

    public void setWinnerNoticeYn(String winnerNoticeYn)
    {
        this.winnerNoticeYn = winnerNoticeYn;
    }
}
