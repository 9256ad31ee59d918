package app.net.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request and its reply, with public fields set and read directly. header is the ApiType,
 * params and headers are sent; regDate carries the raw reply body, posCode the result code ("0"
 * on success) and payId the server message.
 */
public class PayRequestData {
    public ApiType header;
    public String memberNo;
    public String regDate;
    public String payId;
    public String posCode;
    public Map<String, Object> params = new LinkedHashMap<>();
    public Map<String, String> headers = new LinkedHashMap<>();

    public PayRequestData(ApiType header) {
        this.header = header;
    }

    public void putParam(String key, Object value) {
        params.put(key, value);
    }

    public void addHeader(String key, String value) {
        headers.put(key, value);
    }
}
