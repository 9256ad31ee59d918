/*
 * Receives the result of the third-party-provision lookup and hands it to the UI thread. An error
 * is logged and the activity's error dialog is shown. A response is passed to ThirdPartyYnTask,
 * which reads the activity and preferences held here to decide the next step.
 */
package app.login.session;

import com.pridalio.android.paycologin.auth.PaycoLoginAuthWebViewActivity;

import org.json.JSONObject;

import payco.core.log.Logger;
import net.jalvovia.ResponseListener;
import payco.core.http.model.ApiResponse;
import payco.core.preference.ThirdPartyPreferences;

/**
 * 제3자 제공여부 API 결과 콜백
 */

@SuppressWarnings("PMD.BeanMembersShouldSerialize")
public class ThirdPartyYnCallback implements ResponseListener<JSONObject> {
    public final PaycoLoginAuthWebViewActivity activity;
    /**
     * ThirdPartyYnTask stores the Y/N answer here before the auth page is loaded.
     */
    public final ThirdPartyPreferences preferences;

    /**
     * Constructor
     *
     * @param activity   PaycoLoginAuthWebViewActivity
     * @param thirdParty ThirdPartyPreferences
     */
    public ThirdPartyYnCallback(final PaycoLoginAuthWebViewActivity activity, final ThirdPartyPreferences thirdParty) {
        this.activity = activity;
        this.preferences = thirdParty;
    }

    @Override
    public void onError(final Exception error) {
        // Posting with runOnUiThread keeps the dialog on the UI thread whatever thread delivers
        // the error.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.error(PaycoLoginAuthWebViewActivity.TAG, "MemberApi.getThirdPartyYn() API call not success:" + error.getMessage());
                PaycoLoginAuthWebViewActivity.showErrorDialog(activity, 0);
            }
        });
    }

    @Override
    public void onResponse(final ApiResponse<JSONObject> response) {
        this.activity.runOnUiThread(new ThirdPartyYnTask(this, response));
    }

}
