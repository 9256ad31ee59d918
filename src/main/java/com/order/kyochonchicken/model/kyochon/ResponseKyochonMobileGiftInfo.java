/*
 * Maps one mobile gift item from JSON into display fields, plus order state that starts at fixed
 * values. Item text, images, price and numbers come from the JSON, and missing keys give empty
 * strings or 0. After a successful parse, orderCnt is 1 and arrFriends is an empty list whatever
 * the input holds. ResponseKyochonMobileGiftList creates one instance per array element, and the
 * order fields can later be changed through the setters.
 */
package com.order.kyochonchicken.model.kyochon;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseKyochonMobileGiftInfo implements Serializable
{
    private String itemCode;
    private String giftNm;
    /**
     * price is read with getInt and widened to long; an absent price gives 0.
     */
    private long price;
    private String imgListInfo;
    private String imgDetailInfo;
    private String giftComment;
    private String noticeInfo;
    private String orderInfo;
    private String paymentNumber;
    private String giftSendMsg;
    private String recipientNumber;
    /**
     * orderCnt is not read from JSON; parsing sets it to 1.
     */
    private int orderCnt;
    /**
     * arrFriends holds FriendsInfo values and is never filled by parsing; it changes only through
     * setArrFriends or through the list that getArrFriends returns.
     */
    private ArrayList<FriendsInfo> arrFriends;

    public ResponseKyochonMobileGiftInfo(JSONObject jobj)
    {
        try
        {
            itemCode = jobj.has("itemCode") ? jobj.getString("itemCode") : "";
            giftNm = jobj.has("giftNm") ? jobj.getString("giftNm") : "";
            price = jobj.has("price") ? jobj.getInt("price") : 0;
            imgListInfo = jobj.has("imgListInfo") ? jobj.getString("imgListInfo") : "";
            imgDetailInfo = jobj.has("imgDetailInfo") ? jobj.getString("imgDetailInfo") : "";
            giftComment = jobj.has("giftComment") ? jobj.getString("giftComment") : "";
            noticeInfo = jobj.has("noticeInfo") ? jobj.getString("noticeInfo") : "";
            // orderInfo is filled from the howToOrder key, so the field name and the JSON key
            // differ.
            orderInfo = jobj.has("howToOrder") ? jobj.getString("howToOrder") : "";
            paymentNumber = jobj.has("paymentNumber") ? jobj.getString("paymentNumber") : "";
            giftSendMsg = jobj.has("giftSendMsg") ? jobj.getString("giftSendMsg") : "";
            recipientNumber = jobj.has("recipientNumber") ? jobj.getString("recipientNumber") : "";
            // These two assignments come last, so a JSONException on any earlier key skips them
            // and leaves orderCnt at 0 and arrFriends null.
            orderCnt = 1;
            arrFriends = new ArrayList<>();
        }
        catch(JSONException e)
        {
            // parse errors are ignored
            e.getMessage();
        }
    }


    /**
     * Returns the field's own list reference, so adding to or removing from it changes this
     * object's state.
     */
    public ArrayList<FriendsInfo> getArrFriends()
    {
        return arrFriends;
    }

    public String getGiftComment()
    {
        return giftComment;
    }

    public String getGiftNm()
    {
        return giftNm;
    }

    public String getGiftSendMsg()
    {
        return giftSendMsg;
    }

    public String getImgDetailInfo()
    {
        return imgDetailInfo;
    }

    public String getImgListInfo()
    {
        return imgListInfo;
    }

    public String getItemCode()
    {
        return itemCode;
    }

    public String getNoticeInfo()
    {
        return noticeInfo;
    }

    public int getOrderCnt()
    {
        return orderCnt;
    }

    public String getOrderInfo()
    {
        return orderInfo;
    }

    public String getPaymentNumber()
    {
        return paymentNumber;
    }

    public long getPrice()
    {
        return price;
    }

    public String getRecipientNumber()
    {
        return recipientNumber;
    }

    public void setArrFriends(ArrayList<FriendsInfo> arrFriends)
    {
        this.arrFriends = arrFriends;
    }

    public void setGiftComment(String giftComment)
    {
        this.giftComment = giftComment;
    }

    public void setGiftNm(String giftNm)
    {
        this.giftNm = giftNm;
    }

    public void setGiftSendMsg(String giftSendMsg)
    {
        this.giftSendMsg = giftSendMsg;
    }

    public void setImgDetailInfo(String imgDetailInfo)
    {
        this.imgDetailInfo = imgDetailInfo;
    }

    public void setImgListInfo(String imgListInfo)
    {
        this.imgListInfo = imgListInfo;
    }

    public void setItemCode(String itemCode)
    {
        this.itemCode = itemCode;
    }

    public void setNoticeInfo(String noticeInfo)
    {
        this.noticeInfo = noticeInfo;
    }

    /**
     * Any int is accepted, including 0 or negative values; no bound is applied here.
     */
    public void setOrderCnt(int orderCnt)
    {
        this.orderCnt = orderCnt;
    }

    public void setOrderInfo(String orderInfo)
    {
        this.orderInfo = orderInfo;
    }

    public void setPaymentNumber(String paymentNumber)
    {
        this.paymentNumber = paymentNumber;
    }

    public void setPrice(long price)
    {
        this.price = price;
    }

    public void setRecipientNumber(String recipientNumber)
    {
        this.recipientNumber = recipientNumber;
    }
}
