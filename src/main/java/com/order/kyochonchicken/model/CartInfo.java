/*
 * Serializable cart line item holding an item's identity, count, amount and yes/no flags, built
 * empty, from explicit values or from a JSON object. cloneCartInfo and cloneCartInfoWithCnt make a
 * new item from this one's fields, the second replacing only the count. By default an item has one
 * unit, is checked, not sold out, not a set and not alcohol.
 */
package com.order.kyochonchicken.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CartInfo implements Serializable {

    /**
     * Not copied by cloneCartInfo, so every clone has idx 0.
     */
    private long idx;
    private String catCd;
    private String itemId;
    private String itemNm;
    private String itemImgUrl;
    /**
     * The empty constructor keeps one unit, and so does the JSON constructor when no count is
     * given.
     */
    private int itemCnt = 1;
    private long itemAmt;
    private String itemChickenYn;
    private String itemBurgerYn;

    private boolean isSoldOut = false;
    /**
     * Starts true, and neither the value constructor nor the JSON constructor changes it.
     */
    private boolean isChecked = true;

    private boolean isSet = false;

    private boolean isAlcohol = false;

    private boolean isAlcoholSet = false;

    public CartInfo() {

    }

    /**
     * Copies every field except idx through the setters; the fields are primitives or immutable
     * strings, so the copy shares no mutable state with this item.
     */
    public CartInfo cloneCartInfo() {
        CartInfo info = new CartInfo();
        info.setCatCd(catCd);
        info.setItemId(itemId);
        info.setItemNm(itemNm);
        info.setItemImgUrl(itemImgUrl);
        info.setItemCnt(itemCnt);
        info.setItemAmt(itemAmt);
        info.setItemChickenYn(itemChickenYn);
        info.setItemBurgerYn(itemBurgerYn);
        info.setSoldOut(isSoldOut);
        info.setChecked(isChecked);
        info.setSet(isSet);
        info.setAlcohol(isAlcohol);
        info.setAlcoholSet(isAlcoholSet);
        return info;
    }

    /**
     * An item with itemCnt 3 cloned with cnt 1 gives a second item that is the same except for
     * count 1 and idx 0.
     */
    public CartInfo cloneCartInfoWithCnt(int cnt) {
        CartInfo info = cloneCartInfo();
        info.setItemCnt(cnt);
        return info;
    }

    public String getCatCd() {
        return catCd;
    }

    public long getIdx() {
        return idx;
    }

    public long getItemAmt() {
        return itemAmt;
    }

    public String getItemBurgerYn() {
        return itemBurgerYn;
    }

    public String getItemChickenYn() {
        return itemChickenYn;
    }

    public int getItemCnt() {
        return itemCnt;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemImgUrl() {
        return itemImgUrl;
    }

    public String getItemNm() {
        return itemNm;
    }

    public boolean isAlcohol() {
        return isAlcohol;
    }

    public boolean isAlcoholSet() {
        return isAlcoholSet;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isSet() {
        return isSet;
    }

    public boolean isSoldOut() {
        return isSoldOut;
    }

    public void setAlcohol(boolean alcohol) {
        isAlcohol = alcohol;
    }

    public void setAlcoholSet(boolean alcoholSet) {
        isAlcoholSet = alcoholSet;
    }

    public void setCatCd(String catCd) {
        this.catCd = catCd;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setIdx(long idx) {
        this.idx = idx;
    }

    public void setItemAmt(long itemAmt) {
        this.itemAmt = itemAmt;
    }

    public void setItemBurgerYn(String itemBurgerYn) {
        this.itemBurgerYn = itemBurgerYn;
    }

    public void setItemChickenYn(String itemChickenYn) {
        this.itemChickenYn = itemChickenYn;
    }

    public void setItemCnt(int itemCnt) {
        this.itemCnt = itemCnt;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemImgUrl(String itemImgUrl) {
        this.itemImgUrl = itemImgUrl;
    }

    public void setItemNm(String itemNm) {
        this.itemNm = itemNm;
    }

    public void setSet(boolean set) {
        isSet = set;
    }

    public void setSoldOut(boolean soldOut) {
        isSoldOut = soldOut;
    }

    /**
     * isChecked keeps its true default and isSet its false default; idx and itemAmt are widened
     * from int to long.
     */
    public CartInfo(int idx, String catCd, String itemId, String itemNm, String itemImgUrl, int itemCnt, int itemAmt, String itemChickenYn, String itemBurgerYn, boolean isSoldOut, boolean isAlcohol, boolean isAlcoholSet) {
        this.idx = idx;
        this.catCd = catCd;
        this.itemId = itemId;
        this.itemNm = itemNm;
        this.itemImgUrl = itemImgUrl;
        this.itemCnt = itemCnt;
        this.itemAmt = itemAmt;
        this.itemChickenYn = itemChickenYn;
        this.itemBurgerYn = itemBurgerYn;
        this.isSoldOut = isSoldOut;
        this.isAlcohol = isAlcohol;
        this.isAlcoholSet = isAlcoholSet;
    }

    /**
     * Missing keys fall back to defaults: empty strings, count 1, amount 0, "N" for the chicken
     * and burger flags and false for alcohol. A JSONException, such as a value of the wrong type,
     * is swallowed, and fields after the failing one keep their field defaults (itemCnt 1, strings
     * null).
     */
    public CartInfo(JSONObject obj) {
        try {
            this.idx = obj.has("idx") ? obj.getLong("idx") : 0L;
            this.catCd = obj.has("catCd") ? obj.getString("catCd") : "";
            this.itemId = obj.has("itemId") ? obj.getString("itemId") : "";
            this.itemNm = obj.has("itemNm") ? obj.getString("itemNm") : "";
            this.itemImgUrl = obj.has("itemImgUrl") ? obj.getString("itemImgUrl") : "";
            this.itemCnt = obj.has("itemCnt") ? obj.getInt("itemCnt") : 1;
            this.itemAmt = obj.has("itemAmt") ? obj.getInt("itemAmt") : 0L;
            // A chicken flag of "R" in any letter case is stored as "N"; any other value, such as
            // "Y", is kept as sent.
            this.itemChickenYn = obj.has("itemChickenYn") ? "R".equalsIgnoreCase(obj.getString("itemChickenYn")) ? "N" : obj.getString("itemChickenYn") : "N";
            this.itemBurgerYn = obj.has("itemBurgerYn") ? obj.getString("itemBurgerYn") : "N";
            // Only an exact, case-sensitive "Y" sets the alcohol flags; "y" or a missing key gives
            // false.
            this.isAlcohol = obj.has("itemAlcoholYn") && "Y".equals(obj.getString("itemAlcoholYn"));
            this.isAlcoholSet = obj.has("alcoholSetYn") && "Y".equals(obj.getString("alcoholSetYn"));
        } catch (JSONException e) {
            e.getMessage();
        }

    }

}
