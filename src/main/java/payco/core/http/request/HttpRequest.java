/*
 * Describes one HTTP call through a mutable Builder. The caller sets url directly and adds query
 * parameters, headers and JSON body fields through chained calls, then build() checks the method
 * and passes the builder's references into a new HttpRequest. Each map and the body are created
 * only when their first entry is added, so any of them may be null on the built request.
 */
package payco.core.http.request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest implements Request {

    public final String method;

    public final String url;

    public final Map<String, String> queryParams;

    public final JSONObject body;

    public final Map<String, String> headers;

    public HttpRequest(Builder builder) {
        method = builder.method;
        url = builder.url;
        // The request keeps the builder's own map and JSON objects, so anything added to the
        // builder after build() also shows up in the built request.
        queryParams = builder.queryParams;
        body = builder.body;
        headers = builder.headers;
    }

    public static class Builder {

        public final String method;

        public String url;

        public Map<String, String> queryParams;

        public JSONObject body;

        public Map<String, String> headers;

        public Builder(String method) {
            this.method = method;
        }

        public Builder addBodyParam(String name, String value) throws JSONException {
            if (body == null) {
                body = new JSONObject();
            }
            body.put(name, value);
            return this;
        }

        /**
         * A repeated name replaces the earlier value, because HashMap.put keeps one entry per key.
         */
        public Builder addQueryParam(String name, String value) {
            if (queryParams == null) {
                queryParams = new HashMap<String, String>();
            }
            queryParams.put(name, value);
            return this;
        }

        public Builder addHeader(String name, String value) {
            if (headers == null) {
                headers = new HashMap<String, String>();
            }
            headers.put(name, value);
            return this;
        }

        public HttpRequest build() {
            if (method == null || method.isEmpty()) {
                throw new IllegalArgumentException("method cannot be null");
            }

            return new HttpRequest(this);
        }
    }
}
