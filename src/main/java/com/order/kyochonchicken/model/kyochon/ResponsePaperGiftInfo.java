/*
 * Holds one gift item parsed from JSON: item code, name, image info, unit price and quantity.
 * getBuyAmt derives the line total from the last two. Public fields and a no-arg constructor let
 * callers also fill it in directly.
 */
package com.order.kyochonchicken.model.kyochon;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponsePaperGiftInfo implements Serializable {

    public String itemCode, giftNm, imgInfo;
    public long price, buyCnt;

    public ResponsePaperGiftInfo() {
    }

    public ResponsePaperGiftInfo(JSONObject jsonObject) {
        try {
            // Missing text keys give "" and missing numbers give 0.
            itemCode = jsonObject.has("itemCode") ? jsonObject.getString("itemCode") : "";
            giftNm = jsonObject.has("giftNm") ? jsonObject.getString("giftNm") : "";
            imgInfo = jsonObject.has("imgInfo") ? jsonObject.getString("imgInfo") : "";
            price = jsonObject.has("price") ? jsonObject.getLong("price") : 0;
            // The count is read from the "quantity" key, not from a "buyCnt" key.
            buyCnt = jsonObject.has("quantity") ? jsonObject.getLong("quantity") : 0;

        } catch (JSONException e) {
            e.getMessage();
        }
    }

    /**
     * Computed on each call and never stored. For price 5000 and buyCnt 3 it returns 15000, and 0
     * when either value is missing.
     */
    public long getBuyAmt(){
        return buyCnt * price;
    }

    public long getBuyCnt() {
        return buyCnt;
    }

    public String getGiftNm() {
        return giftNm;
    }

    public String getImgInfo() {
        return imgInfo;
    }

    public String getItemCode() {
        return itemCode;
    }

    public long getPrice() {
        return price;
    }

    public void setBuyCnt(long buyCnt) {
        this.buyCnt = buyCnt;
    }

    public void setGiftNm(String giftNm) {
        this.giftNm = giftNm;
    }

    public void setImgInfo(String imgInfo) {
        this.imgInfo = imgInfo;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setPrice(long price) {
        this.price = price;
    }
}
