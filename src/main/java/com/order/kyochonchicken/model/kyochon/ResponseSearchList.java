/*
 * Holds one menu entry from a search response as public fields that callers read directly, with no
 * getters. The constructor copies each key from the JSON object. Numbers are kept as long and most
 * values as strings. The material, component, with-menu and allergy lists are kept as raw JSON
 * arrays for callers to read themselves.
 */
package com.order.kyochonchicken.model.kyochon;

import app.prefs.AppConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponseSearchList {
    public long idx;
    public String categoryNm;
    public String imageUrl;
    public long menuCategoryIdx;
    public String menuCode;
    public String menuNm;
    public String menuComment;
    public String origin;
    /**
     * Price and the nutrition values are kept as strings exactly as received, so callers must
     * parse them before doing arithmetic.
     */
    public String price;
    public String imgListInfo;
    public String imgDetailInfo;
    public String newYn;
    public String bestYn;
    public String eventYn;
    public String saleChannelType;
    public String cookingTime;
    public String itemKcal;
    public String itemFat;
    public String itemProtein;
    public String itemCarbohydrate;
    public String itemSalt;
    public String itemWeight;
    public String itemStandard;
    public String saleStoreType;
    public JSONArray materialList;
    public JSONArray componetList;
    public JSONArray withMenuList;
    public String itemAlcoholYn;
    public String alcoholSetYn;
    public String itemUseYn;
    public String itemNotice;
    public JSONArray alergyfilterList;

    public ResponseSearchList(JSONObject response) {
        // These four fields get defaults before the try, so they hold defined values even if the
        // first read throws. Every other field stays null until its own line runs.
        idx = 0;
        categoryNm = "";
        imageUrl = "";
        menuCategoryIdx = 0;
        // A JSONException on any key, such as a non-numeric "idx", stops parsing there. Fields
        // after it stay null, and any of the four pre-set fields not yet reached keep their
        // defaults.
        try {
            // Absent keys give 0 for the two numeric fields and "" for strings; for example, a
            // response without "menuNm" leaves menuNm as "".
            idx = response.has("idx") ? response.getLong("idx") : 0;
            categoryNm = response.has("categoryNm") ? response.getString("categoryNm") : "";
            imageUrl = response.has("imageUrl") ? response.getString("imageUrl") : "";
            menuCategoryIdx = response.has("menuCategoryIdx") ? response.getLong("menuCategoryIdx") : 0;
            menuCode = response.has("menuCode") ? response.getString("menuCode") : "";
            menuNm = response.has("menuNm") ? response.getString("menuNm") : "";
            menuComment = response.has("menuComment") ? response.getString("menuComment") : "";
            origin = response.has("origin") ? response.getString("origin") : "";
            price = response.has("price") ? response.getString("price") : "";
            imgListInfo = response.has("imgListInfo") ? response.getString("imgListInfo") : "";
            imgDetailInfo = response.has("imgDetailInfo") ? response.getString("imgDetailInfo") : "";
            newYn = response.has("newYn") ? response.getString("newYn") : "";
            bestYn = response.has("bestYn") ? response.getString("bestYn") : "";
            eventYn = response.has("eventYn") ? response.getString("eventYn") : "";
            saleChannelType = response.has("saleChannelType") ? response.getString("saleChannelType") : "";
            cookingTime = response.has("cookingTime") ? response.getString("cookingTime") : "";
            itemKcal = response.has("itemKcal") ? response.getString("itemKcal") : "";
            itemFat = response.has("itemFat") ? response.getString("itemFat") : "";
            itemProtein = response.has("itemProtein") ? response.getString("itemProtein") : "";
            itemCarbohydrate = response.has("itemCarbohydrate") ? response.getString("itemCarbohydrate") : "";
            itemSalt = response.has("itemSalt") ? response.getString("itemSalt") : "";
            itemWeight = response.has("itemWeight") ? response.getString("itemWeight") : "";
            itemStandard = response.has("itemStandard") ? response.getString("itemStandard") : "";
            // saleStoreType and the four JSON array fields become null, not empty, when their key
            // is absent, so callers must check them for null before use.
            saleStoreType = response.has("saleStoreType") ? response.getString("saleStoreType") : null;
            materialList = response.has("materialList") ? response.getJSONArray("materialList") : null;
            componetList = response.has("componetList") ? response.getJSONArray("componetList") : null;
            withMenuList = response.has("withMenuList") ? response.getJSONArray("withMenuList") : null;
            itemAlcoholYn = response.has("itemAlcoholYn") ? response.getString("itemAlcoholYn") : "";
            alcoholSetYn = response.has("alcoholSetYn") ? response.getString("alcoholSetYn") : "";
            itemUseYn = response.has("itemUseYn") ? response.getString("itemUseYn") : "";
            itemNotice = response.has("itemNotice") ? response.getString("itemNotice") : "";
            alergyfilterList = response.has("alergyfilterList") ? response.getJSONArray("alergyfilterList") : null;
        } catch (JSONException e) {
            e.getMessage();
            int defaultId= AppConstants.DEFAULT_INT;
        }
    }
}
