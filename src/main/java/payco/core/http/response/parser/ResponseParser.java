/*
 * Abstract strategy that maps a RawResponse to an ApiResponse of type T. Each subclass chooses how
 * the body is decoded, and parse may throw JSONException.
 */
package payco.core.http.response.parser;

import net.jalvovia.ResponseType;
import payco.core.http.model.ApiResponse;
import payco.core.http.response.RawResponse;

import org.json.JSONException;

/**
 * To process the parsing of response.
 */
public abstract class ResponseParser<T> {

    public abstract ApiResponse<T> parse(RawResponse rawResponse, ResponseType<T> type) throws JSONException;
}
