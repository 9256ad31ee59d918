/*
 * Reads the thirdPartyYn string from a JSON object; optString yields an empty string when the key
 * is absent.
 */
package payco.core.model.thirdparty;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

public class ThirdPartyInfo implements Serializable {

    @SerializedName("thirdPartyYn")
    private String thirdParty = "";

    public String getThirdParty() {
        return thirdParty;
    }

    public ThirdPartyInfo(JSONObject jsonObject) {
        thirdParty = jsonObject.optString("thirdPartyYn");
    }
}
