/*
 * Builds an ApiResponse whose value is the whole body parsed as one JSON object. A body that is
 * not a JSON object makes the JSONObject constructor throw JSONException out of parse.
 */
package payco.core.http.response.parser;

import net.jalvovia.ResponseType;
import payco.core.http.model.ApiResponse;
import payco.core.http.response.RawResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseParser extends ResponseParser<JSONObject> {

    @Override
    public ApiResponse<JSONObject> parse(RawResponse rawResponse, ResponseType<JSONObject> type) throws JSONException {
        ApiResponse<JSONObject> apiResponse = new ApiResponse<JSONObject>();
        apiResponse.value = new JSONObject(rawResponse.body);

        return apiResponse;
    }
}
