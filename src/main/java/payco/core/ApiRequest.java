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
     * Login result: the session's tokens and extra info.
     */
    public static final class Settings2 {
        public Hashtable<String, String> extraInfo;
        public String accessToken;
        /** Access token lifetime in seconds */
        public long expiresIn;
        public String refreshToken;
    }

    /** The login result, when built from Settings2. */
    public Settings2 settings2;

    /**
     * Initializes new instance with specified settings.
     */
    public ApiRequest(Settings settings) {
        super();

        new Hashtable<String, String>();
    }

    /**
     * Initializes new instance holding a login result; the second argument is always null here.
     */
    public ApiRequest(Settings2 settings2, Object extra) {
        this.settings2 = settings2;
    }

}
