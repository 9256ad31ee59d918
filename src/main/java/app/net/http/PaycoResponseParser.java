package app.net.http;

import android.content.Context;

import com.order.kyochonchicken.model.payco.ResponseMemberInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import app.prefs.Prefs;

/**
 * Reads the PAYCO membership replies that come through the app server: the decrypted result is
 * itself {code, message, result}.
 */
public class PaycoResponseParser {

    /**
     * Returns the inner result when the inner code is 0; otherwise null, with the inner code and
     * message in posCode and payId.
     */
    public JSONObject extractResult(Context context, PayRequestData data) {
        JSONObject inner = (JSONObject) new ApiResponseParser().parseResponse(data);
        if (inner == null) return null;
        if (inner.optInt("code", -1) == 0) return inner.optJSONObject("result");
        data.posCode = inner.optString("code");
        data.payId = inner.optString("message");
        return null;
    }

    /**
     * The first entry of the result's memberList, or null.
     */
    public ResponseMemberInfo parseFirstMember(Context context, PayRequestData data) {
        JSONObject result = extractResult(context, data);
        JSONArray members = result == null ? null : result.optJSONArray("memberList");
        return members == null || members.length() == 0 ? null : new ResponseMemberInfo(members.optJSONObject(0));
    }

    public void saveMembershipNo(Context context, PayRequestData data) {
        JSONObject result = extractResult(context, data);
        if (result != null && result.has("memberNo")) {
            Prefs.putEncryptedString("pref_payco_member_no", result.optString("memberNo"));
        }
    }

    public void savePushTokenState(Context context, PayRequestData data) {
        extractResult(context, data);
        if ("0".equals(data.posCode)) Prefs.putBoolean("pref_is_push_token_saved", true);
    }
}
