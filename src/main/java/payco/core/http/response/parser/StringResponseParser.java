/*
 * Passes the raw body text through as the response value, without decoding it and without looking
 * at the status code.
 */
package payco.core.http.response.parser;

import net.jalvovia.ResponseType;
import payco.core.http.model.ApiResponse;
import payco.core.http.response.RawResponse;

public class StringResponseParser extends ResponseParser<String> {

    @Override
    public ApiResponse<String> parse(RawResponse rawResponse, ResponseType<String> type) {
        ApiResponse<String> apiResponse = new ApiResponse<String>();
        apiResponse.value = rawResponse.body;

        return apiResponse;
    }
}
