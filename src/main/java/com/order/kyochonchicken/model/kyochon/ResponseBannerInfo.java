/*
 * Describes one banner or popup entry: an image, a title, a colour value, and link fields for
 * either an app type and content code or a web URL and type. It is filled from JSON, from setters
 * or from a ResponseEventInfo. Two getters rewrite the stored values on the way out, so what
 * callers read can differ from what was stored.
 */
package com.order.kyochonchicken.model.kyochon;

import app.prefs.AppConstants;
import app.prefs.AppUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseBannerInfo implements Serializable {
    private long idx;
    private String title;
    private String imgInfo;
    private int mainUIColor;
    private String linkType;
    private String linkAppType;
    private String linkAppContCd;
    private String linkWebUrl;
    private String linkWebType;
    public ResponseBannerInfo() {
    }

    public long getIdx() {
        return idx;
    }

    public String getImgInfo() {
        return imgInfo;
    }

    public String getLinkAppContCd() {
        // A stored "0" is returned as "", so callers see the same result for "0" and for an empty
        // value. Any other value, including null, passes through unchanged.
        return ("0".equals(this.linkAppContCd)) ? "" : this.linkAppContCd;
    }

    public String getLinkAppType() {
        return linkAppType;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getLinkWebType() {
        // Falls back to "O" when AppUtils.isEmpty2 reports the stored type as empty. For example,
        // JSON without linkWebType stores "", and this getter then returns "O".
        return AppUtils.isEmpty2(this.linkWebType) ? "O" : this.linkWebType;
    }

    public String getLinkWebUrl() {
        return linkWebUrl;
    }

    public int getMainUIColor() {
        return mainUIColor;
    }

    public String getTitle() {
        return title;
    }

    public void setIdx(long idx) {
        this.idx = idx;
    }

    public void setImgInfo(String imgInfo) {
        this.imgInfo = imgInfo;
    }

    public void setLinkAppContCd(String linkAppContCd) {
        this.linkAppContCd = linkAppContCd;
    }

    public void setLinkAppType(String linkAppType) {
        this.linkAppType = linkAppType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public void setLinkWebType(String linkWebType) {
        this.linkWebType = linkWebType;
    }

    public void setLinkWebUrl(String linkWebUrl) {
        this.linkWebUrl = linkWebUrl;
    }

    public void setMainUIColor(int mainUIColor) {
        this.mainUIColor = mainUIColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ResponseBannerInfo(JSONObject jsonObject) {
        try {
            this.idx = jsonObject.has("idx") ? jsonObject.getLong("idx") : 0L;
            this.title = jsonObject.has("title") ? jsonObject.getString("title") : "";
            this.imgInfo = jsonObject.has("imgInfo") ? jsonObject.getString("imgInfo") : "";
            // mainUIColor is read as an int. If the value cannot be converted, the exception stops
            // parsing, and linkType through linkWebType stay null.
            this.mainUIColor = jsonObject.has("mainUIColor") ? jsonObject.getInt("mainUIColor") : 0;
            this.linkType = jsonObject.has("linkType") ? jsonObject.getString("linkType") : "";
            this.linkAppType = jsonObject.has("linkAppType") ? jsonObject.getString("linkAppType") : "";
            this.linkAppContCd = jsonObject.has("linkAppContCd") ? jsonObject.getString("linkAppContCd") : "";
            this.linkWebUrl = jsonObject.has("linkWebUrl") ? jsonObject.getString("linkWebUrl") : "";
            this.linkWebType = jsonObject.has("linkWebType") ? jsonObject.getString("linkWebType") : "";
        } catch (JSONException e) {
            e.getMessage();
            int tt = AppConstants.DEFAULT_INT;
        }
    }

    /**
     * Copies only the five link fields. idx and mainUIColor stay 0 and title and imgInfo stay
     * null, so only the link-related getters return meaningful values.
     */
    public ResponseBannerInfo(ResponseEventInfo eventInfo){
        this.linkType = eventInfo.getLinkType();
        this.linkAppType = eventInfo.getLinkAppType();
        this.linkAppContCd = eventInfo.getLinkAppContCd();
        this.linkWebUrl = eventInfo.getLinkWebUrl();
        this.linkWebType = eventInfo.getLinkWebType();
    }

}
