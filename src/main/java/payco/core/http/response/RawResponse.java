/*
 * Plain container for a response's status code, status message and undecoded body text, which the
 * parsers read.
 */
package payco.core.http.response;

public class RawResponse {
    public int statusCode;
    public String message;
    public String body;

    public RawResponse(int statusCode, String message, String body) {
        this.statusCode = statusCode;
        this.message = message;
        this.body = body;
    }
}
