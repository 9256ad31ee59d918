/*
 * Holds one point-transaction record parsed from a JSON object: dates, account and card text,
 * merchant details and three integer amounts. The constructor reads the seventeen keys in
 * declaration order, using "" or 0 for absent keys, and the first JSONException ends parsing
 * without leaving the constructor. Fields read before the failure keep their values, later String
 * fields stay null and later int fields stay 0. A getter can therefore return either "" or null,
 * depending on whether the key was missing or parsing stopped early. The history list class in
 * this package builds one of these per element of its trade array.
 */
package com.order.kyochonchicken.model.payco;

import app.prefs.AppConstants;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponsePointHistoryInfo implements Serializable
{

    private String          tradeDate;
    private String          accountType;
    private String          accountTypeName;
    private String          cardNo;
    /**
     * Only three fields are integers, this one, tradePoint and snapshotTotalRestPoint, and the
     * rest are kept as raw strings with no format check, the dates included.
     */
    private int             pointTradeNo;
    private String          pointTradeMark;
    private String          pointTradeTypeName;
    private String          detailTradeReasonName;
    private int             tradePoint;
    private int             snapshotTotalRestPoint;
    private String          validStartDate;
    private String          validEndDate;
    private String          tradeCompanyCode;
    private String          tradeMerchantCode;
    private String          tradeMerchantName;
    private String          merchantTypeName;
    /**
     * Stored as a String while pointTradeNo is an int, so the two trade numbers cannot be compared
     * without a conversion.
     */
    private String          serviceTradeNo;

    public ResponsePointHistoryInfo(JSONObject object)
    {
        try
        {
            this.tradeDate = object.has("tradeDate") ? object.getString("tradeDate") : "";
            this.accountType = object.has("accountType") ? object.getString("accountType") : "";
            this.accountTypeName = object.has("accountTypeName") ? object.getString("accountTypeName") : "";
            this.cardNo = object.has("cardNo") ? object.getString("cardNo") : "";
            // This is the first getInt in the read order, so a value that is not a number, e.g.
            // "pointTradeNo":"A1", stops parsing and leaves the remaining twelve fields null or 0.
            this.pointTradeNo = object.has("pointTradeNo") ? object.getInt("pointTradeNo") : 0;
            this.pointTradeMark = object.has("pointTradeMark") ? object.getString("pointTradeMark") : "";
            this.pointTradeTypeName = object.has("pointTradeTypeName") ? object.getString("pointTradeTypeName") : "";
            this.detailTradeReasonName = object.has("detailTradeReasonName") ? object.getString("detailTradeReasonName") : "";

            // tradePoint and snapshotTotalRestPoint are stored as given and never checked against
            // each other, so a record's snapshot total is whatever the response states.
            this.tradePoint = object.has("tradePoint") ? object.getInt("tradePoint") : 0;
            this.snapshotTotalRestPoint = object.has("snapshotTotalRestPoint") ? object.getInt("snapshotTotalRestPoint") : 0;

            this.validStartDate = object.has("validStartDate") ? object.getString("validStartDate") : "";
            this.validEndDate = object.has("validEndDate") ? object.getString("validEndDate") : "";
            this.tradeCompanyCode = object.has("tradeCompanyCode") ? object.getString("tradeCompanyCode") : "";
            this.tradeMerchantCode = object.has("tradeMerchantCode") ? object.getString("tradeMerchantCode") : "";
            this.tradeMerchantName = object.has("tradeMerchantName") ? object.getString("tradeMerchantName") : "";
            this.merchantTypeName = object.has("merchantTypeName") ? object.getString("merchantTypeName") : "";

            // This key is read last, so any earlier failure leaves serviceTradeNo null rather than
            // "".
            this.serviceTradeNo = object.has("serviceTradeNo") ? object.getString("serviceTradeNo") : "";
        }
        catch (JSONException e)
        {
            // Swallowing the exception keeps one malformed record from failing the history list,
            // which builds these one per element.
            int t = AppConstants.DEFAULT_INT;
        }
    }

    public String getAccountType()
    {
        return accountType;
    }

    public String getAccountTypeName()
    {
        return accountTypeName;
    }

    public String getCardNo()
    {
        return cardNo;
    }

    public String getDetailTradeReasonName()
    {
        return detailTradeReasonName;
    }

    public String getMerchantTypeName()
    {
        return merchantTypeName;
    }

    public String getPointTradeMark()
    {
        return pointTradeMark;
    }

    public int getPointTradeNo()
    {
        return pointTradeNo;
    }

    public String getPointTradeTypeName()
    {
        return pointTradeTypeName;
    }

    public String getServiceTradeNo()
    {
        return serviceTradeNo;
    }

    public int getSnapshotTotalRestPoint()
    {
        return snapshotTotalRestPoint;
    }

    public String getTradeCompanyCode()
    {
        return tradeCompanyCode;
    }

    public String getTradeDate()
    {
        return tradeDate;
    }

    public String getTradeMerchantCode()
    {
        return tradeMerchantCode;
    }

    public String getTradeMerchantName()
    {
        return tradeMerchantName;
    }

    /**
     * May be 0 either because the key was absent or because parsing stopped before it was reached.
     */
    public int getTradePoint()
    {
        return tradePoint;
    }

    /**
     * Returns the date text exactly as received, and no conversion to a date type happens in this
     * class.
     */
    public String getValidEndDate()
    {
        return validEndDate;
    }

    public String getValidStartDate()
    {
        return validStartDate;
    }

    public void setAccountType(String accountType)
    {
        this.accountType = accountType;
    }

    public void setAccountTypeName(String accountTypeName)
    {
        this.accountTypeName = accountTypeName;
    }

    public void setCardNo(String cardNo)
    {
        this.cardNo = cardNo;
    }

    public void setDetailTradeReasonName(String detailTradeReasonName)
    {
        this.detailTradeReasonName = detailTradeReasonName;
    }

    public void setMerchantTypeName(String merchantTypeName)
    {
        this.merchantTypeName = merchantTypeName;
    }

    public void setPointTradeMark(String pointTradeMark)
    {
        this.pointTradeMark = pointTradeMark;
    }

    public void setPointTradeNo(int pointTradeNo)
    {
        this.pointTradeNo = pointTradeNo;
    }

    public void setPointTradeTypeName(String pointTradeTypeName)
    {
        this.pointTradeTypeName = pointTradeTypeName;
    }

    public void setServiceTradeNo(String serviceTradeNo)
    {
        this.serviceTradeNo = serviceTradeNo;
    }

    public void setSnapshotTotalRestPoint(int snapshotTotalRestPoint)
    {
        this.snapshotTotalRestPoint = snapshotTotalRestPoint;
    }

    public void setTradeCompanyCode(String tradeCompanyCode)
    {
        this.tradeCompanyCode = tradeCompanyCode;
    }

    public void setTradeDate(String tradeDate)
    {
        this.tradeDate = tradeDate;
    }

    public void setTradeMerchantCode(String tradeMerchantCode)
    {
        this.tradeMerchantCode = tradeMerchantCode;
    }

    public void setTradeMerchantName(String tradeMerchantName)
    {
        this.tradeMerchantName = tradeMerchantName;
    }

    public void setTradePoint(int tradePoint)
    {
        this.tradePoint = tradePoint;
    }

    public void setValidEndDate(String validEndDate)
    {
        this.validEndDate = validEndDate;
    }

    public void setValidStartDate(String validStartDate)
    {
        this.validStartDate = validStartDate;
    }
}
