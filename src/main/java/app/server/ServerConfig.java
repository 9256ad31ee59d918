package app.server;

import android.net.Uri;

/**
 * Hosts for one environment: the API host and the login ID host.
 */
abstract public class ServerConfig {

    abstract public String getApiHost();
    abstract public String getIdHost();

    /**
     * The host a subclass names, or, when the system property app.server.url is set (e.g.
     * "http://127.0.0.1:4567"), that base URL, so the SDK talks to the stand-in server.
     */
    public static String host(String host) {
        return System.getProperty("app.server.url", host);
    }

    /**
     * Base URL of a host from getApiHost / getIdHost: https, unless it names its own scheme.
     */
    public static Uri.Builder baseUrl(String host) {
        return Uri.parse(host.contains("://") ? host : "https://" + host).buildUpon();
    }
}
