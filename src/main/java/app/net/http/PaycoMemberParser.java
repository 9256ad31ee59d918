package app.net.http;

import android.content.Context;

import com.order.kyochonchicken.model.payco.ResponseIDMemberInfo;

import org.json.JSONObject;

import app.prefs.Prefs;

/**
 * Reads the PAYCO OpenAPI and token replies.
 */
public class PaycoMemberParser {

    /**
     * A reply arrived and, when it carries a code, the code is "0". ApiTask has already put the
     * server's or its own message in payId.
     */
    public boolean checkResult(PayRequestData data) {
        return data.regDate != null && (data.posCode == null || "0".equals(data.posCode));
    }

    /**
     * The reply's member object. A successful read also stores the member number, name, phone and
     * id.
     */
    public ResponseIDMemberInfo parseMemberInfo(Context context, PayRequestData data) {
        JSONObject member = null;
        try {
            if (checkResult(data)) member = new JSONObject(data.regDate).optJSONObject("member");
        } catch (Exception e) {
            e.getMessage();
        }
        ResponseIDMemberInfo info = new ResponseIDMemberInfo(member == null ? new JSONObject() : member);
        if (member != null) {
            Prefs.putEncryptedString("pref_payco_member_no", info.getIdNo());
            Prefs.putEncryptedString("pref_payco_member_nm", info.getName());
            Prefs.putEncryptedString("pref_payco_member_phone_no", info.getCellphoneNumber());
            Prefs.putEncryptedString("pref_payco_member_id", info.getId());
        }
        return info;
    }

    public String parseTicket(Context context, PayRequestData data) {
        try {
            return checkResult(data) ? new JSONObject(data.regDate).optString("ticket") : null;
        } catch (Exception e) {
            return null;
        }
    }
}
