/*
 * Holds the server's reply to a payment request, read once from a JSON object in the constructor:
 * status, order number, pay selection, error message, pay URL and a list of sold-out codes.
 * Implements Serializable so the whole result can be passed on as one object.
 */
package com.order.kyochonchicken.model.kyochon;

import app.prefs.AppConstants;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResponsePayInfo implements Serializable {
    private String status;
    private String orderNo;
    private String paySelect;
    private String errorMessage;
    private String payUrl;
    /**
     * Holds one string per element of "soldOut_list", in the same order, and is a zero-length
     * array when the key is absent.
     */
    private String [] arrSoldoutCode;

    /**
     * Absent keys become "". A JSONException stops parsing at the failing key and leaves later
     * fields null, including arrSoldoutCode if the failure comes before the array is made.
     */
    public ResponsePayInfo(JSONObject response) {
        try {
            status = response.has("status") ? response.getString("status") : "";
            orderNo = response.has("orderNo") ? response.getString("orderNo") : "";
            paySelect = response.has("paySelect") ? response.getString("paySelect") : "";
            errorMessage = response.has("errorMessage") ? response.getString("errorMessage") : "";
            payUrl = response.has("payUrl") ? response.getString("payUrl") : "";

            JSONArray soldOutInfoList = response.has("soldOut_list") ? response.getJSONArray("soldOut_list") : new JSONArray();
            // The array is sized to the JSON array, so three sold-out entries give a length-3
            // array filled by index.
            arrSoldoutCode = new String[soldOutInfoList.length()];
            for (int i = 0; i < soldOutInfoList.length(); i++) {
                arrSoldoutCode[i] = soldOutInfoList.getString(i);
            }
        } catch (JSONException e) {
            e.getMessage();
            int defaultId= AppConstants.DEFAULT_INT;
        }
    }

    public String[] getArrSoldoutCode() {
        return arrSoldoutCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPaySelect() {
        return paySelect;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getStatus() {
        return status;
    }

    public void setArrSoldoutCode(String[] arrSoldoutCode) {
        this.arrSoldoutCode = arrSoldoutCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPaySelect(String paySelect) {
        this.paySelect = paySelect;
    }

    public void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
