package payco.core.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Objects;

import org.json.JSONObject;
import org.json.JSONTokener;

import payco.core.log.Logger;
import payco.core.model.agreement.AgreementRequest;

public class JsonUtils {

    public static final String TAG;

    /**
     * Serializes a new AgreementRequest with Gson. Returns null unless the resulting element is an
     * instance of the return type.
     */
    public static i.f.f.m_2 parseAgreementRequest() {
        Gson gson = new Gson();
        AgreementRequest agreementRequest = new AgreementRequest();
        Type type = (new i.f.f.z.a<AgreementRequest>() {
        }).b;
        i.f.f.y.y.c writer = new i.f.f.y.y.c();
        gson.i(agreementRequest, type, writer);
        i.f.f.j_2 element = writer.F();
        Objects.requireNonNull(element);
        if(!(element instanceof i.f.f.m_2)) {
            return null;
        } else {
            return element.g();
        }
    }

    /**
     * Null or empty input gives an empty map. A non-object top level or a later failure is logged,
     * and the entries added so far are returned.
     */
    public static Hashtable<String, String> parseToMap(String jsonStr) {
        Hashtable<String, String> map = new Hashtable<String, String>();

        try {
            if(StringUtils.isEmpty(jsonStr)) {
                return map;
            } else {
                JSONObject jsonObject = (JSONObject)(new JSONTokener(jsonStr)).nextValue();
                Iterator<String> keys = jsonObject.keys();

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
