package app.intro;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.order.kyochonchicken.intro.AuthActivity;
import com.order.kyochonchicken.intro.IntroActivity;
import com.order.kyochonchicken.intro.LoginActivity;
import com.order.kyochonchicken.intro.MainPopActivity;
import com.order.kyochonchicken.main.MainActivity;

import app.prefs.Prefs;

/**
 * Takes the launch on once the traffic queue lets the user in: the first run goes to the
 * permission walkthrough, a logged-out user to login, waiting popup banners to the popup, anyone
 * else to main. A deep link stays on KyochonApplication for the screen that opens it.
 */
public class IntroRouteCallback implements ActivityResultCallback<ActivityResult> {

    public final IntroActivity activity;

    public IntroRouteCallback(IntroActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // Leaving the queue screen without being let in closes the app.
        if (result.getResultCode() != Activity.RESULT_OK) {
            activity.finish();
            return;
        }

        Intent intent;
        if (!Prefs.getBoolean2("pref_is_auth_done")) {
            intent = new Intent(activity, AuthActivity.class);
        } else if (!Prefs.isLoggedIn()) {
            intent = new Intent(activity, LoginActivity.class);
        } else if (activity.banners != null && activity.banners.size() > 0) {
            // IntroActivity only loads banners while the popup's no-show time has passed.
            intent = new Intent(activity, MainPopActivity.class);
        } else {
            intent = new Intent(activity, MainActivity.class);
        }
        activity.startActivity(intent);
        activity.finish();
    }
}
