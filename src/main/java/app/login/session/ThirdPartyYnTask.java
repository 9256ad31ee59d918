/*
 * Runs on the UI thread with the response given to ThirdPartyYnCallback and acts on the
 * third-party flag in its JSON body. For Y or N it stores the flag in the callback's preferences,
 * then builds the activity's auth URL for its current action type, then initializes its web view.
 * Any other flag value, a null body or any exception logs the body and finishes the activity with
 * the activity's own resultCode.
 */
package app.login.session;

import com.pridalio.android.paycologin.auth.PaycoLoginAuthWebViewActivity;

import org.json.JSONObject;

import payco.core.SdkConfig;
import payco.core.model.thirdparty.ThirdPartyInfo;
import payco.core.http.model.ApiResponse;

/**
 * 제3자 제공여부 API 결과 화면 업데이트 태스크
 */
public class ThirdPartyYnTask implements Runnable {

	public final ThirdPartyYnCallback listener;
	public final ApiResponse<JSONObject> response;

	/**
	 * Constructor
	 * @param listener Third Party Y/N 조회 결과 listener
	 * @param response Third Party Y/N 조회 결과 response
	 */
    public ThirdPartyYnTask(final ThirdPartyYnCallback listener, final ApiResponse<JSONObject> response) {
        this.listener = listener;
        this.response = response;
    }

	/**
	 * {@inheritDoc}
	 */
    @SuppressWarnings("checkstyle:MagicNumber")
    @Override
    public void run() {
        try {
            /* 서버로 부터 응답을 받은 후 처리 */
			if (this.response.value != null) {
				// If parsing throws, the catch below takes the same finish path as an unknown
				// flag.
				final ThirdPartyInfo thirdPartyInfo = new ThirdPartyInfo(this.response.value);
                if ("Y".equals(thirdPartyInfo.getThirdParty())) {
					this.listener.preferences.setThirdParty(true);
					// Both accepted answers continue the same way and differ only in the stored
					// flag.
					this.listener.activity.buildAuthUrl(this.listener.activity.authActionType);
					this.listener.activity.initWebView();
                } else if ("N".equals(thirdPartyInfo.getThirdParty())) {
					this.listener.preferences.setThirdParty(false);
					this.listener.activity.buildAuthUrl(this.listener.activity.authActionType);
					this.listener.activity.initWebView();
                } else {
                    // An empty, missing or unexpected flag value ends the flow instead of loading
                    // the page.
                    SdkConfig.logApiError(PaycoLoginAuthWebViewActivity.TAG, this.response.value, "MemberApi.getThirdPartyYn() API call not success:");
					this.listener.activity.finishWithResult(this.listener.activity.resultCode);
                }
            } else {
                SdkConfig.logApiError(PaycoLoginAuthWebViewActivity.TAG, this.response.value, "MemberApi.getThirdPartyYn() API data is null");
				this.listener.activity.finishWithResult(this.listener.activity.resultCode);
            }
        } catch (Exception ex) {
			SdkConfig.logApiError(PaycoLoginAuthWebViewActivity.TAG, this.response.value, "MemberApi.getThirdPartyYn() API call not success:");
			this.listener.activity.finishWithResult(this.listener.activity.resultCode);
        }
    }
}
