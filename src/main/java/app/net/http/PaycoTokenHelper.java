/*
 * Answers the listener with a Payco.TOKEN request. When an access token is saved and its expiry
 * has not passed, nothing is sent, and the listener gets the request back with an empty regDate.
 * Otherwise an OAuth token request goes through ApiTask. It uses the refresh token when one is
 * stored, or else the authorization code saved at login, along with the client id and secret from
 * resources.
 */
package app.net.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.order.kyochonchicken.R;

import java.util.Date;

import app.prefs.AppUtils;
import app.prefs.Prefs;

/**
 * Gets a PAYCO access token and answers with a Payco.TOKEN reply: an empty body while the saved
 * token is still valid, else the OAuth token reply.
 */
public class PaycoTokenHelper {

    public void requestToken(Context context, final ResultListener listener) {
        final PayRequestData data = new PayRequestData(ApiType.Payco.TOKEN);
        // The expiry test compares strings, so it orders correctly only while now and the saved
        // expiry share AppUtils.formatDateTime's format.
        if (!AppUtils.isEmpty2(Prefs.getPaycoAccessTokenNo())
                && AppUtils.formatDateTime(new Date()).compareTo(Prefs.getEncryptedString("pref_payco_token_expiry")) < 0) {
            data.regDate = "";
            // Posting the answer keeps the callback asynchronous and on the main thread, matching
            // how ApiTask replies arrive.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(data);
                }
            });
            return;
        }
        String refreshToken = Prefs.getEncryptedString("pref_payco_refresh_token_no");
        // With no refresh token, for example after LoginActivity.clearLogin, the authorization
        // code is exchanged instead.
        if (AppUtils.isEmpty2(refreshToken)) {
            data.putParam("grant_type", "authorization_code");
            data.putParam("code", Prefs.getEncryptedString("pref_payco_oauth_token"));
        } else {
            data.putParam("grant_type", "refresh_token");
            data.putParam("refresh_token", refreshToken);
        }
        data.putParam("client_id", context.getString(R.string.payco_client_id));
        data.putParam("client_secret", context.getString(R.string.payco_secret_key));
        ApiTask.start(context, data, listener);
    }
}
