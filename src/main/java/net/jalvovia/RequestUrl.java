/*
 * Immutable holder for the base URL HttpClient builds each request on.
 */
package net.jalvovia;

public class RequestUrl {
    public final String url;

    public RequestUrl(String url) {
        this.url = url;
    }
}
