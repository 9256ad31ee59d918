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
    public static final class LoginResult {
        public Hashtable<String, String> extraInfo;
        public String accessToken;
        /** Access token lifetime in seconds */
        public long expiresIn;
        public String refreshToken;
    }

    /** The login result, when the request is built from one. */
    public LoginResult loginResult;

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
    public ApiRequest(LoginResult loginResult, Object extra) {
        this.loginResult = loginResult;
    }

}
