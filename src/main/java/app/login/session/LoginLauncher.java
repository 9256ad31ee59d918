/*
 * Starts the login web-view activity for a result, passing ActionType.LOGIN as its authActionType
 * extra.
 */
package app.login.session;

import android.app.Activity;
import android.content.Intent;

import com.pridalio.android.paycologin.auth.PaycoLoginAuthWebViewActivity;

/**
 * 간편로그인 실행
 */
@SuppressWarnings("PMD.BeanMembersShouldSerialize")
public class LoginLauncher {

    public static void startLogin(final Activity activity) {
        final Intent intent = new Intent(activity, PaycoLoginAuthWebViewActivity.class);
        intent.putExtra("authActionType", ActionType.LOGIN);
        // Brings an existing instance of the activity to the front instead of stacking another.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

        // RequestCode.LOGIN has index 0, so the request code is 0 + 41750 = 41750.
        activity.startActivityForResult(intent, RequestCode.LOGIN.getRequestCode());
    }

}
