/*
 * Holds one menu category, built either empty or from one of two JSON key layouts chosen by
 * isJsonCapital. The capital layout fills the code, name and image flag. The other layout fills
 * the code, name, image URL and POS-only flag. Each layout leaves the other's fields at null or
 * false.
 */
package com.order.kyochonchicken.model.kyochon;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseMenuCatInfo implements Serializable
{
    private long catCd;
    private String catNm;
    private String imgYn;    // 이미지여부 (Y/N)
    private String imgUrl;
    private boolean isOnlyPos;

    public ResponseMenuCatInfo()
    {

    }

    public long getCatCd()
    {
        return catCd;
    }

    public String getCatNm()
    {
        return catNm;
    }

    public String getImgUrl()
    {
        return imgUrl;
    }

    public String getImgYn()
    {
        return imgYn;
    }

    public boolean isOnlyPos()
    {
        return isOnlyPos;
    }

    public void setCatCd(long catCd)
    {
        this.catCd = catCd;
    }

    public void setCatNm(String catNm)
    {
        this.catNm = catNm;
    }

    public void setImgUrl(String imgUrl)
    {
        this.imgUrl = imgUrl;
    }

    public void setImgYn(String imgYn)
    {
        this.imgYn = imgYn;
    }

    public void setOnlyPos(boolean onlyPos)
    {
        isOnlyPos = onlyPos;
    }

    /**
     * With isJsonCapital set, CATEGORY_CD is read as a string and parsed: "12" gives 12, while
     * "abc" throws NumberFormatException, which the catch absorbs, leaving catCd at 0 and the name
     * and flag null.
     */
    public ResponseMenuCatInfo(JSONObject jobj, boolean isJsonCapital)
    {
        try
        {
            if(isJsonCapital)
            {
                catCd = jobj.has("CATEGORY_CD") ? Long.parseLong(jobj.getString("CATEGORY_CD")) : 0L;
                catNm = jobj.has("CATEGROY_NM") ? jobj.getString("CATEGROY_NM") : "";
                imgYn = jobj.has("IMAGE_YN") ? jobj.getString("IMAGE_YN") : "";
            }
            else
            {
                catCd = jobj.has("idx") ? jobj.getLong("idx") : 0L;
                catNm = jobj.has("categoryNm") ? jobj.getString("categoryNm") : "";
                imgUrl = jobj.has("imgInfo") ? jobj.getString("imgInfo") : "";
                // isOnlyPos is true only when onlyPosYn is exactly "Y"; "y", "N" or a missing key
                // all give false.
                isOnlyPos = jobj.has("onlyPosYn") && "Y".equals(jobj.getString("onlyPosYn"));
            }
        }
        catch(JSONException | NumberFormatException e)
        {
            // parse errors are ignored
            e.getMessage();
        }
    }
}
