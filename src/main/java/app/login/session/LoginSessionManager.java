/*
 * Routes results from the login, one-time-code, agreement and join web screens into a token
 * request and then a final login callback. onActivityResult2 dispatches on request and result
 * codes. A one-time-code success goes through checkThirdPartyAgreement, which uses the cached
 * third-party flag or fetches and caches it, and then through requestTokenByOnetimeCode, whose
 * reply handler may open the agreement screen. An agreement success continues in
 * fetchTokenWithProvision. Finished flows end in handleAuthResult, handleCancel or a posted
 * LoginResultRunnable, and each of these clears the static currentActivity, which all instances
 * and callbacks share and read while a flow is running.
 */
package app.login.session;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.order.kyochonchicken.R;
import com.pridalio.android.paycologin.auth.PaycoLoginAuthWebViewActivity;

import java.io.IOException;
import java.util.Objects;

import org.json.JSONObject;

import app.analytics.Tracker;
import app.intro.SnsLoginHandler;
import app.prefs.AppConstants;
import payco.core.ApiRequest;
import payco.core.ResponseHandler;
import payco.core.SdkConfig;
import payco.core.api.MemberApi;
import payco.core.log.Logger;
import payco.core.model.thirdparty.ThirdPartyInfo;
import payco.core.model.agreement.AgreementData;
import payco.core.model.agreement.AgreementResult;
import net.jalvovia.ResponseListener;
import payco.core.http.model.ApiResponse;
import payco.core.preference.ThirdPartyPreferences;
import payco.core.dialog.ConfirmDialogBuilder;
import payco.core.util.AdvertisingIdFetcher;
import payco.core.util.DeviceInfo;
import payco.core.util.JsonUtils;
import payco.core.util.LocaleUtils;
import payco.core.util.NetworkDialogHelper;
import payco.core.util.NetworkUtils;
import payco.core.util.ProgressDialogHelper;
import payco.core.util.StringUtils;

public class LoginSessionManager {
    /**
     * Tag for the log lines written here; OnetimeTokenCallback uses it as well.
     */
    public static final String LOG_TAG = "m";

    /**
     * The result paths cast this holder's client to SnsLoginHandler, so a handler of that type
     * must be stored here before a login starts.
     */
    public SessionHolder sessionHolder = new SessionHolder();
    /**
     * Static, so a single activity is shared by every manager instance and pending callback; it is
     * read by the spinner, dialogs and screen launches during a flow and nulled when the flow
     * ends.
     */
    public static Activity currentActivity;

    /**
     * The manager argument is ignored; only the static activity reference is cleared.
     */
    public static void clearCurrentActivity(LoginSessionManager mgr) {
        currentActivity = null;
    }

    /**
     * Every caller shown passes false, so the runnable clears the session and reports failure on
     * the main thread.
     */
    public static void postLoginResult(LoginSessionManager mgr, boolean success) {
        SdkConfig.runOnMainThread(new LoginResultRunnable(mgr, success, null));
    }

    /**
     * Same outcome handling as LoginResultRunnable, but it runs on the caller's thread, uses the
     * given activity for the failure message and does not dismiss the spinner. On success, data
     * must be non-null because the refresh token is read from its "refresh_token" extra; failure
     * callers pass null or the join result intent, which is not read.
     */
    public final void handleAuthResult(boolean success, Activity activity, Intent data) {
        if (success) {
            String refreshToken = data.getStringExtra("refresh_token");
            ApiRequest.LoginResult settings = new ApiRequest.LoginResult();
            Objects.requireNonNull(SessionManager.getInstance());
            settings.extraInfo = JsonUtils.parseToMap(SessionManager.extraInfo);
            Objects.requireNonNull(SessionManager.getInstance());
            settings.accessToken = SessionManager.accessToken;
            Objects.requireNonNull(SessionManager.getInstance());
            settings.expiresIn = SessionManager.expiresIn;
            settings.refreshToken = refreshToken;
            ApiRequest request = new ApiRequest(settings, null);
            ((SnsLoginHandler) sessionHolder.client).onLoginFinished(request);
        } else {
            // The stored session is cleared before the handler hears of the failure.
            SessionManager.getInstance().clearSession();
            String message = LocaleUtils.getLocalizedString(activity, SdkConfig.getLanguage(), R.string.com_pridalio_android_paycologin_auth_login_fail_msg);
            ((SnsLoginHandler) sessionHolder.client).onLoginFailed(message);
            Objects.requireNonNull(Tracker.getInstance());
        }
        currentActivity = null;
    }

    /**
     * Cancellation only checks that a client handler is present and drops the activity reference;
     * the handler receives no callback.
     */
    public final void handleCancel() {
        Objects.requireNonNull((SnsLoginHandler) sessionHolder.client);
        int defaultInt = AppConstants.DEFAULT_INT;
        currentActivity = null;
    }

    /**
     * Settles the third-party flag before the token request. A cached value from
     * ThirdPartyPreferences is used directly. Otherwise getThirdPartyYn is called, and a "Y" or
     * "N" answer is cached and passed on. Null data, any other answer, a parse error or a call
     * error posts a login failure.
     */
    public final void checkThirdPartyAgreement(String onetimeCode, String memberId, String agreementCode, String clientId, String clientPackageName, String clientAppName) {
        final ThirdPartyPreferences prefHelper = ThirdPartyPreferences.getInstance();
        Boolean thirdParty = prefHelper.getThirdParty();
        if (thirdParty == null) {
            ResponseListener<JSONObject> callback = new ResponseListener<JSONObject>() {
                @Override
                public void onError(Exception error) {
                    Logger.error(LOG_TAG, "MemberApi.getThirdPartyYn() API call not success:" + error.getMessage());
                    postLoginResult(LoginSessionManager.this, false);
                }
                @Override
                public void onResponse(ApiResponse<JSONObject> response) {
                    try {
                        // An empty reply body counts as a failure rather than falling through to
                        // the parse below.
                        if (response.value == null) {
                            Logger.error(LOG_TAG, "MemberApi.getThirdPartyYn() API data is null");
                            postLoginResult(LoginSessionManager.this, false);
                            return;
                        }
                        ThirdPartyInfo yn = new ThirdPartyInfo(response.value);
                        // Example: a reply whose third-party field is "Y" stores true, so later
                        // logins skip this request, and the token is then requested with
                        // thirdParty true.
                        if ("Y".equals(yn.getThirdParty())) {
                            prefHelper.setThirdParty(true);
                            requestTokenByOnetimeCode(onetimeCode, memberId, clientId, clientPackageName, clientAppName, true);
                        } else if ("N".equals(yn.getThirdParty())) {
                            prefHelper.setThirdParty(false);
                            requestTokenByOnetimeCode(onetimeCode, memberId, clientId, clientPackageName, clientAppName,false);
                        } else {
                            SdkConfig.logApiError(LOG_TAG, response.value, "MemberApi.getThirdPartyYn() API call not success:");
                            postLoginResult(LoginSessionManager.this, false);
                        }
                    } catch (Exception e) {
                        SdkConfig.logApiError(LOG_TAG, response.value, "MemberApi.getThirdPartyYn() API call not success:");
                        postLoginResult(LoginSessionManager.this, false);
                    }
                }
            };

            // Uses the configured provider code and client id, not the values returned in the
            // screen's intent.
            MemberApi.getThirdPartyYn(SdkConfig.getServiceProviderCode(), SdkConfig.getClientId(), callback);
        } else {            
            requestTokenByOnetimeCode(onetimeCode, memberId, clientId, clientPackageName, clientAppName, thirdParty);
        }
    }

    /**
     * session 인증 토큰 발급 요청 (onetimeCode사용)
     *
     * @param onetimeCode 일회용 코드
     */
    public final void requestTokenByOnetimeCode(String onetimeCode, String memberId, String clientId, String clientPackageName, String clientAppName, boolean thirdParty) {
        // The spinner is shown before validation; the failure path dismisses it through
        // LoginResultRunnable.
        ProgressDialogHelper.show(currentActivity);
        // Rejects the result when the member id is empty or when the client id, package name or
        // app name sent back by the screen differ from this app's own configuration. For example,
        // a clientPackageName belonging to another app posts a failure.
        if (StringUtils.isEmpty(memberId)
                || !SdkConfig.getClientId().equals(clientId)
                || !clientPackageName.equals(DeviceInfo.getPackageName())
                || !clientAppName.equals(SdkConfig.getAppName())) {
            Logger.error(LOG_TAG, "getTokenByOnetimeCode() call:params is invalid");
            postLoginResult(this, false);
            return;
        }

        // OnetimeTokenCallback handles the reply and may open the agreement screen under
        // RequestCode.AGREEMENT, whose result comes back through onActivityResult2.
        MemberApi.getTokenByOnetimeCode(SdkConfig.getServiceProviderCode(), SdkConfig.getClientId(), onetimeCode, thirdParty, new OnetimeTokenCallback(this, memberId, onetimeCode, thirdParty));
    }

    /**
     * 약관동의 완료후 session 인증 토큰 발급 (provisionToken 사용)
     *
     * @param provisionTokenInfo provisioing 토큰
     */
    public final void fetchTokenWithProvision(final AgreementData provisionTokenInfo, boolean thirdParty) {
        // The agreement data's serviceCode holds the one-time code stored by OnetimeTokenCallback,
        // so it is sent here in place of a fresh one-time code.
        ProgressDialogHelper.show(currentActivity);
        MemberApi.getTokenByOnetimeCode(SdkConfig.getServiceProviderCode(), SdkConfig.getClientId(), provisionTokenInfo.serviceCode, thirdParty, new ResponseListener<JSONObject>() {
            @Override
            public void onError(Exception error) {
                ProgressDialogHelper.dismiss();
                // An IO error while offline only shows the network dialog; nothing is posted, so
                // the handler is not notified and currentActivity stays set.
                if (error instanceof IOException && !NetworkUtils.isNetworkConnected(currentActivity)) {
                    NetworkDialogHelper.showNetworkErrorDialog(currentActivity);
                } else {
                    Logger.error(LOG_TAG, "MemberApi.getTokenByOnetimeCode() API call onFailure():" + error.getLocalizedMessage());
                    postLoginResult(LoginSessionManager.this, false);
                }
            }
            @Override
            public void onResponse(ApiResponse<JSONObject> response) {
                try {
                    // There is no null check on the body here; a null value or a missing token
                    // object throws into the catch below and is reported as a failure.
                    JSONObject json = response.value;
                    String returnCode = json.optString("returnCode");
                    String message = json.optString("returnMessage");
                    JSONObject token = json.optJSONObject("token");
                    String displayId = AgreementResult.optStringOrNull(token, "displayId");
                    String accessToken = AgreementResult.optStringOrNull(token, "access_token");
                    long expiresAt = token.optLong("expires_in");
                    String refreshToken = AgreementResult.optStringOrNull(token, "refresh_token");
                    String termsToken = AgreementResult.optStringOrNull(token, "termsToken");
                    String provisionToken = AgreementResult.optStringOrNull(token, "provisionToken");

                    // Success needs both return code "0" and a non-empty access token; any other
                    // code, including the one that OnetimeTokenCallback treats as
                    // agreement-required, is a failure here.
                    if (returnCode.equals("0") && StringUtils.isNotEmpty(accessToken)) { // success
                        SessionManager.getInstance().saveSession(accessToken, expiresAt, displayId);
                        // The one-time path stores an empty string here, but this path stores the
                        // agreement data's locale, which LoginResultRunnable later parses into the
                        // result's extra-info map.
                        SessionManager.getInstance().setExtraInfo(provisionTokenInfo.locale);
                        AdvertisingIdFetcher.fetchAdvertisingId(currentActivity);
                        // Posted with the refresh token so that the handler receives it; the
                        // runnable also dismisses the spinner.
                        SdkConfig.runOnMainThread(new LoginResultRunnable(LoginSessionManager.this, true, refreshToken));
                    } else {
                        SdkConfig.logApiError(LOG_TAG, response.value, "MemberApi.getTokenByOnetimeCode() API call not success:");
                        postLoginResult(LoginSessionManager.this, false);
                    }
                } catch (Exception e) {
                    Logger.error(LOG_TAG, e.getMessage(), e);
                    postLoginResult(LoginSessionManager.this, false);
                }
            }
        });
    }

    /**
     * Returns true for every request code, including codes it does not handle and runs where an
     * exception was logged.
     */
    public boolean onActivityResult2(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            String message = "PaycoLoginSessionManager onActivityResult():requestCode=" + requestCode + "|resultCode=" + resultCode;

            Log.i(Logger.formatTag(LOG_TAG), "-------------------");
            Log.i(Logger.formatTag(LOG_TAG), Logger.LogLevel.INFO + ":" + message);

            // Each request type matches either its enum code or the literal value beside it; for
            // example, requestCode 100 always takes this login branch.
            if (requestCode == RequestCode.LOGIN.getRequestCode() // auth api 식별자 비교
                    || requestCode == 100) {

                // A result code not listed in a branch falls through with no action and leaves
                // currentActivity set.
                if (resultCode == Activity.RESULT_OK) {
                    handleAuthResult(true, activity, data);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    handleCancel();
                } else if (resultCode == ResultCode.LOGIN_FAIL.getResultCode()
                        || resultCode == 201) { // error
                    handleAuthResult(false, activity, null);
                }
            } else if (requestCode == RequestCode.ONETIME.getRequestCode()
                    || requestCode == 1000) {

                // The one-time screen is not checked for RESULT_OK; its success arrives as a
                // dedicated result code below.
                if (resultCode == Activity.RESULT_CANCELED) { // cancel
                    handleCancel();
                } else if (resultCode == ResultCode.LOGIN_FAIL.getResultCode()
                        || resultCode == 201) { // error
                    handleAuthResult(false, activity, null);
                } else if (resultCode == ResultCode.ONETIME_SUCCESS.getResultCode()
                        || resultCode == 2000) {

                    // This expects data to be non-null; a null intent throws, and the catch at the
                    // end of the method logs it.
                    String agreementCode = StringUtils.isEmpty(data.getStringExtra("serviceProviderCode")) ? "FRIENDS"
                            : data.getStringExtra("serviceProviderCode"); /* SP 코드 */
                    String onetimeCode = data.getStringExtra("onetimeCode");
                    String memberId = data.getStringExtra("id");
                    String clientId = data.getStringExtra("clientId");
                    String packageName = data.getStringExtra("clientPackageName");
                    String appName = data.getStringExtra("appName");

                    checkThirdPartyAgreement(onetimeCode, memberId, agreementCode, clientId, packageName, appName);
                } else if (resultCode == ResultCode.ENV_MATCH_FAIL.getResultCode()
                        || resultCode == 2003) {

                    // If data or currentActivity is null, no dialog appears. Otherwise confirming
                    // restarts the one-time login and then drops the activity reference.
                    showZoneErrorDialog(RequestCode.ONETIME, data, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            OnetimeLoginLauncher.launch(currentActivity);
                            clearCurrentActivity(LoginSessionManager.this);
                        }
                    });
                }
            } else if (requestCode == RequestCode.AGREEMENT.getRequestCode() // AGREE api 식별자 비교
                    || requestCode == 102) {

                if (resultCode == Activity.RESULT_CANCELED) {
                    handleCancel();
                } else if (resultCode == ResultCode.AGREEMENT_SUCCESS.getResultCode()
                        || resultCode == 203) {
                    // A cached third-party flag leads straight to the token call; otherwise
                    // AgreementThirdPartyYnCallback fetches the flag together with the same
                    // provision data.
                    final AgreementData provisionTokenInfo = (AgreementData) data.getSerializableExtra("provisionTokenInfo");
                    final ThirdPartyPreferences prefHelper = ThirdPartyPreferences.getInstance();
                    Boolean thirdParty = prefHelper.getThirdParty();
                    if (thirdParty == null) {
                        MemberApi.getThirdPartyYn(SdkConfig.getServiceProviderCode(), SdkConfig.getClientId(), new AgreementThirdPartyYnCallback(this,  provisionTokenInfo, prefHelper));
                    } else {                        
                        fetchTokenWithProvision(provisionTokenInfo, thirdParty);
                    }
                }
            } else if (requestCode == RequestCode.JOIN.getRequestCode()
                    || requestCode == 101) {
                // 회원가입
                if (resultCode == Activity.RESULT_CANCELED) { // cancel
                    handleCancel();
                } else if (resultCode == Activity.RESULT_OK) {
                    // A direct login from the join screen is handled like a normal login success.
                    handleAuthResult(true, activity, data);
                } else if (resultCode == ResultCode.JOIN_PAYCOAPP_SUCCESS.getResultCode()
                        || resultCode == 2001) {
                    // 회원가입페이지에서 로그인 성공

                    String agreementCode = StringUtils.isEmpty(data.getStringExtra("serviceProviderCode")) ? "FRIENDS"
                            : data.getStringExtra("serviceProviderCode"); /* SP 코드 */
                    String onetimeCode = data.getStringExtra("onetimeCode");
                    String memberId = data.getStringExtra("id");
                    String clientId = data.getStringExtra("clientId");
                    String packageName = data.getStringExtra("clientPackageName");
                    String appName = data.getStringExtra("appName");

                    checkThirdPartyAgreement(onetimeCode, memberId, agreementCode, clientId, packageName, appName);
                } else if (resultCode == ResultCode.JOIN_FAIL.getResultCode()
                        || resultCode == 202) { // 가입실패
                    // Passes the join intent, but handleAuthResult does not read data on failure.
                    handleAuthResult(false, activity, data);
                } else if (resultCode == ResultCode.ENV_MATCH_FAIL.getResultCode()
                        || resultCode == 2003) { // 가입존불일치

                    showZoneErrorDialog(RequestCode.JOIN, data, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Reopens the auth web view in join mode under the JOIN request code,
                            // so its result re-enters the join branch. The activity is cleared
                            // only after the launch because the launch needs it.
                            Intent intent = new Intent(currentActivity, PaycoLoginAuthWebViewActivity.class);
                            intent.putExtra("authActionType", ActionType.JOIN);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            currentActivity.startActivityForResult(intent, RequestCode.JOIN.getRequestCode());
                            clearCurrentActivity(LoginSessionManager.this);
                        }
                    });
                }
            }
            return true;
        } catch (Exception e) {
            Logger.error(LOG_TAG, "PaycoLoginSessionManager onActivityResult() error:" + e.getMessage(), e);
        }

        return true;
    }

    /**
     * Shows a confirm dialog about an environment mismatch. It returns silently for a null intent,
     * no current activity, or a request code other than ONETIME or JOIN.
     */
    public final void showZoneErrorDialog(RequestCode requestCode, Intent intent, DialogInterface.OnClickListener onOk) {
        if (intent == null || currentActivity == null) {
            return;
        }

        String idEnvType = intent.getStringExtra("paycoIdEnvType");
        // The enum constant's name of the SDK's configured environment, compared in the message
        // with the type the screen reported.
        String currentEnvType = SdkConfig.getEnvironment().name();
        String appName = SdkConfig.getAppName();

        String msg;
        int msgId;
        if (RequestCode.ONETIME == requestCode) {
            msgId = R.string.com_pridalio_android_paycologin_server_login_zone_error_msg;
        } else if (RequestCode.JOIN == requestCode) {
            msgId = R.string.com_pridalio_android_paycologin_server_join_zone_error_msg;
        } else {
            return;
        }

        // The localized template takes the app name, the environment type reported by the screen
        // and this SDK's environment, in that order.
        msg = String.format(LocaleUtils.getLocalizedString(currentActivity, SdkConfig.getLanguage(), msgId), appName, idEnvType, currentEnvType);

        String negativeTitle = LocaleUtils.getLocalizedString(currentActivity, SdkConfig.getLanguage(), R.string.com_pridalio_android_paycologin_confirm);
        ConfirmDialogBuilder zoneErrorDialog = new ConfirmDialogBuilder(currentActivity);
        zoneErrorDialog.setMessageText(msg);
        // Only a positive button is set, labelled with the confirm string, and it runs the
        // caller's action.
        zoneErrorDialog.setPositiveButton(negativeTitle, onOk).create().show();
    }

    /**
     * Non-static inner class, so each holder belongs to the manager that created it.
     */
    public class SessionHolder {
        public ResponseHandler client = null;
    }
}
