/*
 * Handles the token response requested by AuthTokenActivity.requestAccessToken. When access_token
 * is non-empty, it saves the session with expires_in and displayId and stores the extra info. It
 * then fetches the advertising id and finishes the activity with successCode and refresh_token in
 * the result intent. Other outcomes dismiss the progress dialog, clear the session and finish with
 * failCode, except an IOException while offline.
 */
package app.login.session;

import android.content.Intent;

import java.io.IOException;

import org.json.JSONObject;

import payco.core.SdkConfig;
import payco.core.log.Logger;
import payco.core.model.profile.ProfileInfo;
import net.jalvovia.ResponseListener;
import payco.core.http.model.ApiResponse;
import payco.core.util.ProgressDialogHelper;
import payco.core.util.AdvertisingIdFetcher;
import payco.core.util.NetworkDialogHelper;
import payco.core.util.NetworkUtils;
import payco.core.util.StringUtils;

/**
 * 토큰 조회 API 결과 callback
 */

@SuppressWarnings("PMD.BeanMembersShouldSerialize")
public class TokenInfoCallback implements ResponseListener<JSONObject> {

    public final AuthTokenActivity activity;
    public final String extraInfo;
    public final int successCode;
    public final int failCode;

    public TokenInfoCallback(AuthTokenActivity activity, String extra, int successCode, int failCode) {
        this.activity = activity;
        this.extraInfo = extra;
        this.successCode = successCode;
        this.failCode = failCode;
    }

    @Override
    public void onError(final Exception error) {
        ProgressDialogHelper.dismiss();

        if (error instanceof IOException) {
            // When offline, only the network dialog is shown: the session is not cleared and the
            // activity stays open.
            if (!NetworkUtils.isNetworkConnected(this.activity)) {
                NetworkDialogHelper.showNetworkErrorDialog(this.activity);
                return;
            }
        }

        Logger.error(AuthTokenActivity.TAG, "AuthApi.getUserTokenInfos() API call onFailure():" + error.getLocalizedMessage());

        AuthTokenActivity.clearSessionAndFinish(this.activity, failCode);
    }

    @Override
    public void onResponse(final ApiResponse<JSONObject> response) {
        try {
            final JSONObject value = response.value;

            ProfileInfo.optStringOrNull(value, "id");
            final String displayId = ProfileInfo.optStringOrNull(value, "displayId");
            final String accessToken = ProfileInfo.optStringOrNull(value, "access_token");
            // optLong returns 0 when expires_in is absent or not a number.
            final long expiresIn = value.optLong("expires_in");
            final String refreshToken = ProfileInfo.optStringOrNull(value, "refresh_token");

            // A successful call with an empty or missing token still falls through to the failure
            // path below.
            if (StringUtils.isNotEmpty(accessToken)) {
                // displayId, not id, is saved as the user id.
                SessionManager.getInstance().saveSession(accessToken, expiresIn, displayId);
                SessionManager.getInstance().setExtraInfo(this.extraInfo);

                AdvertisingIdFetcher.fetchAdvertisingId(this.activity);

                final Intent resultData = new Intent();
                resultData.putExtra("refresh_token", refreshToken);
                ProgressDialogHelper.dismiss();
                this.activity.setResult(this.successCode, resultData);
                this.activity.finish();
                return;
            }

            ProgressDialogHelper.dismiss();
            SdkConfig.logApiError(AuthTokenActivity.TAG, response.value, "AuthApi.getUserTokenInfos() API call not success:");
            AuthTokenActivity.clearSessionAndFinish(this.activity, failCode);

        } catch (Exception ex) {
            // A null body or any parse error ends here and is handled like a failed response.
            Logger.error(AuthTokenActivity.TAG, ex.getMessage(), ex);

            ProgressDialogHelper.dismiss();
            AuthTokenActivity.clearSessionAndFinish(this.activity, failCode);
        }
    }
}
