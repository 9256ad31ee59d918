/*
 * Handles the server reply to the one-time-code token request made by LoginSessionManager. A
 * success saves the session with empty extra info, fetches the advertising id and posts a
 * successful LoginResultRunnable that carries the refresh token. Return code "430" instead opens
 * the agreement web screen with an AgreementData whose serviceCode holds the one-time code and
 * whose serviceName holds the provision or terms token. Other replies and errors post a failure,
 * and the static currentActivity must still be set when the reply arrives.
 */
package app.login.session;

import android.content.Intent;

import com.pridalio.android.paycologin.auth.PaycoLoginAuthWebViewActivity;

import java.io.IOException;

import org.json.JSONObject;

import payco.core.SdkConfig;
import payco.core.log.Logger;
import payco.core.model.agreement.AgreementData;
import payco.core.model.agreement.AgreementResult;
import net.jalvovia.ResponseListener;
import payco.core.http.model.ApiResponse;
import payco.core.util.AdvertisingIdFetcher;
import payco.core.util.NetworkDialogHelper;
import payco.core.util.NetworkUtils;
import payco.core.util.ProgressDialogHelper;
import payco.core.util.StringUtils;

public class OnetimeTokenCallback implements ResponseListener<JSONObject> {
    public final LoginSessionManager sessionManager;
    public final String memberId;
    public final String onetimeCode;
    /**
     * Chooses the token the agreement screen receives: true selects provisionToken and false
     * selects termsToken. It mirrors the thirdParty flag passed by requestTokenByOnetimeCode.
     */
    public final boolean useProvisionToken;

    public OnetimeTokenCallback(LoginSessionManager sessionManager, String memberId, String onetimeCode, boolean useProvisionToken) {
        this.sessionManager = sessionManager;
        this.memberId = memberId;
        this.onetimeCode = onetimeCode;
        this.useProvisionToken = useProvisionToken;
    }

    @Override
    public void onError(Exception error) {
        ProgressDialogHelper.dismiss();
        // Offline IO errors show the network dialog and return without posting any result.
        if (error instanceof IOException && !NetworkUtils.isNetworkConnected(LoginSessionManager.currentActivity)) {
            NetworkDialogHelper.showNetworkErrorDialog(LoginSessionManager.currentActivity);
            return;
        }
        Logger.error(LoginSessionManager.LOG_TAG, "MemberApi.getTokenByOnetimeCode() API call onFailure():" + error.getLocalizedMessage());
        LoginSessionManager.postLoginResult(this.sessionManager, false);
    }

    @Override
    public void onResponse(ApiResponse<JSONObject> response) {
        try {
            if (response.value == null) {
                Logger.error(LoginSessionManager.LOG_TAG, "MemberApi.getTokenByOnetimeCode API data is null.");
                LoginSessionManager.postLoginResult(this.sessionManager, false);
                return;
            }
            JSONObject json = response.value;
            String returnCode = json.optString("returnCode");
            String message = json.optString("returnMessage");
            JSONObject token = json.optJSONObject("token");
            String displayId = AgreementResult.optStringOrNull(token, "displayId");
            String accessToken = AgreementResult.optStringOrNull(token, "access_token");
            // If the token object is missing, this call throws and the catch below reports a
            // failure.
            long expiresAt = token.optLong("expires_in");
            String refreshToken = AgreementResult.optStringOrNull(token, "refresh_token");
            String termsToken = AgreementResult.optStringOrNull(token, "termsToken");
            String provisionToken = AgreementResult.optStringOrNull(token, "provisionToken");
            if (returnCode.equals("0") && StringUtils.isNotEmpty(accessToken)) {
                SessionManager.getInstance().saveSession(accessToken, expiresAt, displayId);
                SessionManager.getInstance().setExtraInfo("");
                AdvertisingIdFetcher.fetchAdvertisingId(LoginSessionManager.currentActivity);
                SdkConfig.runOnMainThread(new LoginResultRunnable(this.sessionManager, true, refreshToken));
            } else if (returnCode.equals("430")) {
                // The spinner is dismissed because no result is posted yet. The flow resumes when
                // the agreement screen returns to onActivityResult2 under RequestCode.AGREEMENT,
                // where fetchTokenWithProvision reuses serviceCode as the one-time code.
                ProgressDialogHelper.dismiss();
                AgreementData agreementData = new AgreementData();
                agreementData.serviceCode = onetimeCode;
                if (useProvisionToken) {
                    agreementData.serviceName = provisionToken;
                } else {
                    agreementData.serviceName = termsToken;
                }
                Intent intent = new Intent(LoginSessionManager.currentActivity, PaycoLoginAuthWebViewActivity.class);
                intent.putExtra("authActionType", ActionType.SERVICE_AGREEMENT);
                intent.putExtra("provisionTokenInfo", agreementData);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                LoginSessionManager.currentActivity.startActivityForResult(intent, RequestCode.AGREEMENT.getRequestCode());
            } else {
                SdkConfig.logApiError(LoginSessionManager.LOG_TAG, response.value, "MemberApi.getTokenByOnetimeCode() API call not success:");
                LoginSessionManager.postLoginResult(this.sessionManager, false);
            }
        } catch (Exception e) {
            Logger.error(LoginSessionManager.LOG_TAG, e.getMessage(), e);
            LoginSessionManager.postLoginResult(this.sessionManager, false);
        }
    }
}
