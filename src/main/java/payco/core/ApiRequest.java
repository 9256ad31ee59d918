package payco.core;

import java.util.Hashtable;

/**
 * REST API request.
 */
public class ApiRequest {

    /**
     * Request settings.
     */
    public static final class Settings {
        /** Label */
        public String label;
        /** Request timeout */
        public long timeoutMillis;
        /** User agent */
        public String userAgent;

        /** Headers */
        public Hashtable<String, String> headers;
    }

    /**
     * Initializes new instance with specified settings.
     */
    public ApiRequest(Settings settings) {
        super();

        new Hashtable<String, String>();
    }

}
