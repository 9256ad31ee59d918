/*
 * JSON helpers. One turns a fresh AgreementRequest into a Gson tree; the other flattens a JSON
 * object's top-level entries into a Hashtable of strings.
 */
package payco.core.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONObject;
import org.json.JSONTokener;

import payco.core.log.Logger;
import payco.core.model.agreement.AgreementRequest;

public class JsonUtils {

    public static final String TAG;

    /**
     * Serializes a new AgreementRequest with Gson into a JSON object.
     */
    public static JsonObject parseAgreementRequest() {
        return new Gson().toJsonTree(new AgreementRequest()).getAsJsonObject();
    }

    public static Hashtable<String, String> parseToMap(String jsonStr) {
        Hashtable<String, String> map = new Hashtable<String, String>();

        try {
            // Input that StringUtils.isEmpty accepts returns an empty map without parsing.
            if(StringUtils.isEmpty(jsonStr)) {
                return map;
            } else {
                // Text that is not a JSON object makes the parse or the cast fail. The error is
                // logged and the map comes back holding only the entries added before the failure.
                JSONObject jsonObject = (JSONObject)(new JSONTokener(jsonStr)).nextValue();
                Iterator<String> keys = jsonObject.keys();

                // Example: {"a":"1","b":"2"} gives the entries a=1 and b=2.
                while(keys.hasNext()) {
                    String key = keys.next();
                    map.put(key, jsonObject.getString(key));
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
            return map;
        }

        return map;
    }

    static {
        TAG = "i";
    }
}
