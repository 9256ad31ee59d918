/*
 * Parses the app version reply and stores the version, gift and minimum-order fields. It also
 * writes to shared state: it copies the gift flag into KyochonApplication.instance.udidReady and
 * saves a map key through Prefs.putEncryptedString. These side effects happen inside the
 * constructor, so creating an instance applies them.
 */
package com.order.kyochonchicken.model.kyochon;

import android.util.Log;

import com.order.kyochonchicken.base.KyochonApplication;

import app.prefs.AppConstants;
import app.prefs.AppUtils;
import app.prefs.Prefs;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseAppVerInfo implements Serializable {
    private String appVer;
    private String requiredYn;
    private boolean canBuyGift;
    private int minOrderPrice;

    public ResponseAppVerInfo(JSONObject jsonObject) {
        try {
            this.appVer = jsonObject.has("appVer") ? jsonObject.getString("appVer") : "";
            this.requiredYn = jsonObject.has("requiredYn") ? jsonObject.getString("requiredYn") : "";
            // gifts are allowed unless the server explicitly sends a non-"Y" value
            this.canBuyGift = !AppUtils.hasValue(jsonObject, "giftBuyYn")
                    || "Y".equalsIgnoreCase(jsonObject.getString("giftBuyYn"));
            // A missing minOrderPrice defaults to 15000. If an earlier read throws, however, the
            // field keeps the int default of 0 and neither side effect runs.
            this.minOrderPrice = jsonObject.has("minOrderPrice") ? jsonObject.getInt("minOrderPrice") : 15000;
            String kakaoMapApiKey = jsonObject.has("kakaoMapKey") ? jsonObject.getString("kakaoMapKey") : "";

            final int tt = AppConstants.DEFAULT_INT;
            KyochonApplication.instance.udidReady = this.canBuyGift;
            // The key is saved only when AppUtils.isEmpty2 reports a value, so an empty or absent
            // key leaves any previously saved key in place.
            if (!AppUtils.isEmpty2(kakaoMapApiKey)) {
                Prefs.putEncryptedString("pref_kakao_api_key", kakaoMapApiKey);
            }
        } catch (JSONException e) {
            Log.getStackTraceString(e);
            final int tt = AppConstants.DEFAULT_INT;
        }
    }

    public String getAppVer() {
        return appVer;
    }

    public int getMinOrderPrice() {
        return minOrderPrice;
    }

    public String getRequiredYn() {
        return requiredYn;
    }

    public boolean isCanBuyGift() {
        return canBuyGift;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public void setCanBuyGift(boolean canBuyGift) {
        this.canBuyGift = canBuyGift;
    }

    public void setMinOrderPrice(int minOrderPrice) {
        this.minOrderPrice = minOrderPrice;
    }

    public void setRequiredYn(String requiredYn) {
        this.requiredYn = requiredYn;
    }
}
