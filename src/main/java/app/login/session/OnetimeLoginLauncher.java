package app.login.session;

import android.app.Activity;
import android.content.Intent;

import com.pridalio.android.paycologin.auth.PaycoLoginAuthWebViewActivity;

/**
 * Restarts the one-touch login; the result comes back with the ONETIME request code (41754).
 */
public class OnetimeLoginLauncher {

    public static void launch(final Activity activity) {
        final Intent intent = new Intent(activity, PaycoLoginAuthWebViewActivity.class);
        intent.putExtra("authActionType", ActionType.LOGIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivityForResult(intent, RequestCode.ONETIME.getRequestCode());
    }
}
