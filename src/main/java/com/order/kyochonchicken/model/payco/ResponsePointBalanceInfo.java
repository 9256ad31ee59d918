/*
 * Holds one point-balance entry read from a JSON object: three text fields and five point amounts.
 * The constructor reads keys in declaration order, using "" or 0 for absent keys, and swallows the
 * first JSONException. After such an exception, fields read before the bad value keep their
 * values, later Strings stay null and later ints stay 0. The balance list class in this package
 * builds one of these per object element of its pointList array.
 */
package com.order.kyochonchicken.model.payco;

import app.prefs.AppConstants;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponsePointBalanceInfo implements Serializable
{
    private String          accountTypeCode;
    private String          accountTypeName;
    private String          cardNo;
    private int            restPoint;
    private int            accumulatedPlusPoint;
    private int            accumulatedUsePoint;
    private int            accumulatedExpirePoint;
    private int            extinctionExpectPoint;

    /**
     * Only the passed object is read and it is not kept, so later changes to that JSONObject do
     * not reach this instance.
     */
    public ResponsePointBalanceInfo(JSONObject object)
    {
        try
        {
            this.accountTypeCode = object.has("accountTypeCode") ? object.getString("accountTypeCode") : "";
            this.accountTypeName = object.has("accountTypeName") ? object.getString("accountTypeName") : "";
            this.cardNo = object.has("cardNo") ? object.getString("cardNo") : "";
            // getInt throws when restPoint cannot be read as a number, e.g. "restPoint":"abc",
            // which skips the four amounts after it and leaves them 0.
            this.restPoint = object.has("restPoint") ? object.getInt("restPoint") : 0;
            this.accumulatedPlusPoint = object.has("accumulatedPlusPoint") ? object.getInt("accumulatedPlusPoint") : 0;
            this.accumulatedUsePoint = object.has("accumulatedUsePoint") ? object.getInt("accumulatedUsePoint") : 0;
            this.accumulatedExpirePoint = object.has("accumulatedExpirePoint") ? object.getInt("accumulatedExpirePoint") : 0;
            this.extinctionExpectPoint = object.has("extinctionExpectPoint") ? object.getInt("extinctionExpectPoint") : 0;
        }
        catch (JSONException e)
        {
            // The exception is dropped here and the constructor returns normally, so callers
            // cannot tell a partly parsed entry from a complete one.
            int t = AppConstants.DEFAULT_INT;
        }
    }

    public String getAccountTypeCode()
    {
        return accountTypeCode;
    }

    public String getAccountTypeName()
    {
        return accountTypeName;
    }

    public int getAccumulatedExpirePoint()
    {
        return accumulatedExpirePoint;
    }

    public int getAccumulatedPlusPoint()
    {
        return accumulatedPlusPoint;
    }

    public int getAccumulatedUsePoint()
    {
        return accumulatedUsePoint;
    }

    public String getCardNo()
    {
        // Returns "" when the key was absent but null when parsing stopped before cardNo was read.
        return cardNo;
    }

    public int getExtinctionExpectPoint()
    {
        return extinctionExpectPoint;
    }

    public int getRestPoint()
    {
        return restPoint;
    }

    public void setAccountTypeCode(String accountTypeCode)
    {
        this.accountTypeCode = accountTypeCode;
    }

    public void setAccountTypeName(String accountTypeName)
    {
        this.accountTypeName = accountTypeName;
    }

    public void setAccumulatedExpirePoint(int accumulatedExpirePoint)
    {
        this.accumulatedExpirePoint = accumulatedExpirePoint;
    }

    public void setAccumulatedPlusPoint(int accumulatedPlusPoint)
    {
        this.accumulatedPlusPoint = accumulatedPlusPoint;
    }

    public void setAccumulatedUsePoint(int accumulatedUsePoint)
    {
        this.accumulatedUsePoint = accumulatedUsePoint;
    }

    public void setCardNo(String cardNo)
    {
        this.cardNo = cardNo;
    }

    public void setExtinctionExpectPoint(int extinctionExpectPoint)
    {
        this.extinctionExpectPoint = extinctionExpectPoint;
    }

    public void setRestPoint(int restPoint)
    {
        this.restPoint = restPoint;
    }
}
