/*
 * Reads a Boolean flag from the app's manifest meta-data. Only when that flag is true does it
 * obtain a token from SdkConfig on a background thread and send it in a GET request. An AsyncTask
 * splits the work: doInBackground fetches the TokenInfo off the main thread, and onPostExecute,
 * back on the main thread, builds the request with the session's access token and client id and
 * hands it to HttpClient with AidSaver as listener. Every missing setting or failure ends the call
 * quietly or is only logged.
 */
package payco.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;

import payco.core.SdkConfig;
import net.jalvovia.HttpClient;
import payco.core.http.request.HttpRequest;
import payco.core.http.response.parser.StringResponseParser;
import payco.core.log.Logger;
import app.login.session.SessionManager;

import java.util.Objects;

public class AdvertisingIdFetcher {

    public static final String TAG;

    public static void fetchAdvertisingId(final Context context) {
        ApplicationInfo ai = null;

        try {
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package entry ends the call without logging.
            return;
        }

        Bundle aBundle = ai.metaData;

        if (aBundle == null)
            return;

        Object advertisingIdEnabled = aBundle.get("com.nhn.paycologin.advertisingIdEnabled");

        // A missing key, or a value that is not a Boolean, ends the call without sending any
        // request.
        if(advertisingIdEnabled == null) {
            return;
        } else if(!(advertisingIdEnabled instanceof Boolean)) {
            int logLevel = Logger.NO_ERROR;
            return;
        }

        if((Boolean)advertisingIdEnabled) {
            try {
                (new AsyncTask<Void, Void, String>() {

                    @Override
                    protected String doInBackground(Void... params) {
                        String advertisingId = "";
                        try {
                            TokenInfo tokenInfo = SdkConfig.getAdvertisingIdInfo(context.getApplicationContext());
                            // The token is used only when the valid flag is false and the token is
                            // non-empty; otherwise the empty string is returned and no request
                            // follows.
                            if(!tokenInfo.valid && !StringUtils.isEmpty(tokenInfo.token)) {
                                advertisingId = tokenInfo.token;
                            }
                        } catch (Exception e) {
                            Logger.error(TAG, e.getMessage(), e);
                        }
                        return advertisingId;
                    }

                    @Override
                    protected void onPostExecute(String advertisingId) {
                        int logLevel = Logger.NO_ERROR;
                        // An empty result from doInBackground, including one left by an exception
                        // there, skips the request.
                        if (StringUtils.isNotEmpty(advertisingId)) {
                            AidSaver aidSaver = new AidSaver();
                            HttpRequest.Builder builder = new HttpRequest.Builder("GET");
                            builder.url = SdkConfig.buildUrl("payco", "member", "exid");
                            Objects.requireNonNull(SessionManager.getInstance());
                            // The query carries the session's access token and the client id; the
                            // headers carry fixed values plus the token from doInBackground.
                            HttpRequest request2 = builder
                                    .addQueryParam("access_token", SessionManager.accessToken)
                                    .addQueryParam("client_id", SdkConfig.getClientId())
                                    .addHeader("sid", "payco_app")
                                    .addHeader("aid", advertisingId)
                                    .addHeader("toast_bid", "donotsetcookie")
                                    .build();
                            // The call is asynchronous; AidSaver receives the body as plain text
                            // from StringResponseParser.
                            HttpClient client = new HttpClient(SdkConfig.getBaseUrl());
                            client.executeAsync(request2, null, new StringResponseParser(), aidSaver);
                        }
                    }
                }).execute(new Void[]{});
            } catch (Exception e) {
                // Failures while starting the task are logged, not rethrown.
                Logger.error(TAG, e.getMessage(), e);
            }
        } else {
            int logLevel = Logger.NO_ERROR;
        }
    }

    static {
        TAG = "d";
    }
}
