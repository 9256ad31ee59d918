package app.intro;

import payco.core.ApiRequest;
import payco.core.ResponseHandler;

/**
 * Receives the PAYCO login result; set as LoginSessionManager's sessionHolder.client.
 */
public interface SnsLoginHandler extends ResponseHandler {

    /**
     * Called on the main thread after a successful login, with the tokens in request.loginResult.
     */
    void onLoginFinished(ApiRequest request);

    /**
     * Called on the main thread when the login fails, with the message to show.
     */
    void onLoginFailed(String message);
}
