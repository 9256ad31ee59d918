// Stand-in for the Branch SDK: no Branch server here, so a session hands back the data of the link it was given.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * init() calls the callback at once on the calling thread with a null error, whereas the SDK
 * answers later, once its server has replied, and can pass a BranchError.
 */
public class Branch {
    private static Branch instance;

    private Branch() {}

    public static synchronized Branch getAutoInstance(Context context) {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    public static InitSessionBuilder sessionBuilder(Activity activity) {
        return new InitSessionBuilder();
    }

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public static class InitSessionBuilder {
        private BranchReferralInitListener callback;
        private Uri data;

        public InitSessionBuilder withCallback(BranchReferralInitListener callback) {
            this.callback = callback;
            return this;
        }

        public InitSessionBuilder withData(Uri data) {
            this.data = data;
            return this;
        }

        /** The link's query parameters become the session's params. */
        public void init() {
            JSONObject params = new JSONObject();
            try {
                if (data != null) {
                    for (String name : data.getQueryParameterNames()) {
                        params.put(name, data.getQueryParameter(name));
                    }
                }
                params.put("+clicked_branch_link", data != null);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            if (callback != null) {
                callback.onInitFinished(params, null);
            }
        }
    }
}
