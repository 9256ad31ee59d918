/*
 * Delivers a finished login outcome to the registered handler on the main thread, after first
 * closing the progress dialog. On success it builds a request from the stored session's extra
 * info, access token and expiry, adds the refresh token given here, and passes it to
 * onLoginFinished. On failure it clears the session and passes a localized failure message to
 * onLoginFailed. It ends in both cases by clearing the manager's shared current activity, and the
 * failure message is looked up against that activity, so it must still be set when this runs.
 */
package app.login.session;

import com.order.kyochonchicken.R;

import java.util.Objects;

import app.analytics.Tracker;
import app.intro.SnsLoginHandler;
import payco.core.ApiRequest;
import payco.core.SdkConfig;
import payco.core.util.JsonUtils;
import payco.core.util.LocaleUtils;
import payco.core.util.ProgressDialogHelper;

public class LoginResultRunnable implements Runnable {
    public final LoginSessionManager sessionManager;
    public final boolean success;
    /**
     * Null when posted through postLoginResult; only the token-reply success paths pass the
     * server's refresh token here.
     */
    public final String refreshToken;

    public LoginResultRunnable(LoginSessionManager sessionManager, boolean success, String refreshToken) {
        this.sessionManager = sessionManager;
        this.success = success;
        this.refreshToken = refreshToken;
    }

    @Override
    public void run() {
        ProgressDialogHelper.dismiss();
        if (this.success) {
            ApiRequest.LoginResult settings = new ApiRequest.LoginResult();
            Objects.requireNonNull(SessionManager.getInstance());
            settings.extraInfo = JsonUtils.parseToMap(SessionManager.extraInfo);
            Objects.requireNonNull(SessionManager.getInstance());
            settings.accessToken = SessionManager.accessToken;
            Objects.requireNonNull(SessionManager.getInstance());
            settings.expiresIn = SessionManager.expiresIn;
            settings.refreshToken = this.refreshToken;
            ApiRequest request = new ApiRequest(settings, null);
            ((SnsLoginHandler) this.sessionManager.sessionHolder.client).onLoginFinished(request);
        } else {
            SessionManager.getInstance().clearSession();
            String message = LocaleUtils.getLocalizedString(LoginSessionManager.currentActivity, SdkConfig.getLanguage(), R.string.com_pridalio_android_paycologin_auth_login_fail_msg);
            ((SnsLoginHandler) this.sessionManager.sessionHolder.client).onLoginFailed(message);
            Objects.requireNonNull(Tracker.getInstance());
        }
        LoginSessionManager.clearCurrentActivity(this.sessionManager);
    }
}
