/*
 * Handles the reply of the third-party consent lookup during login. The reply is parsed into
 * ThirdPartyInfo, and a definite answer continues the login by asking LoginSessionManager for the
 * token with the provision data given at construction. The three fields are supplied by the
 * manager and only read here. Each failure path ends in postLoginResult with false, so a failed
 * lookup still reaches whoever waits on the login.
 */
package app.login.session;

import org.json.JSONObject;

import payco.core.SdkConfig;
import payco.core.log.Logger;
import payco.core.model.thirdparty.ThirdPartyInfo;
import payco.core.model.agreement.AgreementData;
import net.jalvovia.ResponseListener;
import payco.core.http.model.ApiResponse;
import payco.core.preference.ThirdPartyPreferences;

/**
 * Agreement-path version of the lookup inside checkThirdPartyAgreement. "Y" or "N" requests the
 * token with that flag and caches it. Any other answer or an exception reports failure.
 */
public class AgreementThirdPartyYnCallback implements ResponseListener<JSONObject> {
    /**
     * The session that continues or fails the login; postLoginResult is a static call that takes
     * this instance.
     */
    public final LoginSessionManager sessionManager;
    /**
     * Agreement data passed unchanged to the token request.
     */
    public final AgreementData provisionTokenInfo;
    /**
     * Where the yes or no answer is cached once the token request has been issued.
     */
    public final ThirdPartyPreferences memberSettings;

    public AgreementThirdPartyYnCallback(LoginSessionManager sessionManager, AgreementData provisionTokenInfo, ThirdPartyPreferences memberSettings) {
        this.sessionManager = sessionManager;
        this.provisionTokenInfo = provisionTokenInfo;
        this.memberSettings = memberSettings;
    }

    @Override
    public void onError(Exception error) {
        // A transport error never reaches the token request; it is logged with the exception
        // message and reported as a failed login.
        Logger.error(LoginSessionManager.LOG_TAG, "MemberApi.getThirdPartyYn() API call not success:" + error.getMessage());
        LoginSessionManager.postLoginResult(this.sessionManager, false);
    }

    @Override
    public void onResponse(ApiResponse<JSONObject> response) {
        try {
            // Parsing can throw on an unexpected body; the catch below turns that into the same
            // failure as an unknown answer.
            ThirdPartyInfo yn = new ThirdPartyInfo(response.value);
            if ("Y".equals(yn.getThirdParty())) {
                // Here the token request is issued before the flag is cached, the reverse of the
                // one-time path.
                this.sessionManager.fetchTokenWithProvision(this.provisionTokenInfo, true);
                this.memberSettings.setThirdParty(true);
            } else if ("N".equals(yn.getThirdParty())) {
                this.sessionManager.fetchTokenWithProvision(this.provisionTokenInfo, false);
                this.memberSettings.setThirdParty(false);
            } else {
                // Any value other than exactly Y or N, including null or lowercase, is logged with
                // the raw body and fails the login without a token request.
                SdkConfig.logApiError(LoginSessionManager.LOG_TAG, response.value, "MemberApi.getThirdPartyYn() API call not success:");
                LoginSessionManager.postLoginResult(this.sessionManager, false);
            }
        } catch (Exception e) {
            SdkConfig.logApiError(LoginSessionManager.LOG_TAG, response.value, "MemberApi.getThirdPartyYn() API call not success:");
            LoginSessionManager.postLoginResult(this.sessionManager, false);
        }
    }
}
