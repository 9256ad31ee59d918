package com.order.kyochonchicken.intro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.order.kyochonchicken.AppTestBase;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.wellconn.TracerActivity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The launcher's path as the tests and the start run follow it. */
public class Launch {
    /** Starts the activity an intent names, as Android would. */
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the condition while time passes on the main looper's clock (image loads wait on it). */
    public static void waitInTime(java.util.function.BooleanSupplier condition) {
        AppTestBase.waitFor(() -> {
            AppTestBase.idleFor(100);
            return condition.getAsBoolean();
        });
    }

    /** The manifest's launcher activity, started once the application has handed out its udid. */
    public static IntroActivity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // KyochonApplication writes the device's udid 1 s after it starts; the queue asks with it
        AppTestBase.idleFor(1000);
        AppTestBase.waitFor(() -> app.getSharedPreferences("com.order.kyochonchicken.udid", 0).getString("udid", null) != null);
        return (IntroActivity) start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Runs the splash to the queue: its replies first, then its 1.2 s delay; returns the queue screen. */
    public static TracerActivity toQueue(IntroActivity intro, java.util.function.BooleanSupplier repliesDone) throws Exception {
        AppTestBase.waitFor(repliesDone);
        AppTestBase.idleFor(1200);
        Intent intent = shadowOf(intro).getNextStartedActivityForResult().intent;
        while (!TracerActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(intro).getNextStartedActivityForResult().intent;
        }
        return (TracerActivity) start(intent);
    }

    /** Lets the queue ask each second until it lets in, hands its result to the splash, which routes on; returns the next screen's intent. */
    public static Intent leaveQueue(IntroActivity intro, TracerActivity tracer) {
        AppTestBase.waitFor(() -> {
            AppTestBase.idleFor(1000);
            return tracer.isFinishing();
        });
        ShadowActivity queue = shadowOf(tracer);
        shadowOf(intro).receiveResult(new Intent(intro, TracerActivity.class), queue.getResultCode(), queue.getResultIntent());
        return next(intro);
    }

    /** The next screen started, past the system's permission prompts. */
    public static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) intent = shadowOf(activity).getNextStartedActivity();
        return intent;
    }

    /** Acts as the sign-in page the login screen loaded: posts the id and password, returns where it sends the browser. */
    public static String signInPage(String pageUrl, String id, String password) throws Exception {
        Uri page = Uri.parse(pageUrl);
        HttpURLConnection conn = (HttpURLConnection) new URL(pageUrl.substring(0, pageUrl.indexOf('?'))).openConnection();
        conn.setInstanceFollowRedirects(false);
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("redirect_uri=" + URLEncoder.encode(page.getQueryParameter("redirect_uri"), "UTF-8") + "&state="
                    + page.getQueryParameter("state") + "&id=" + URLEncoder.encode(id, "UTF-8")
                    + "&password=" + URLEncoder.encode(password, "UTF-8")).getBytes("UTF-8"));
        }
        conn.getResponseCode();
        return conn.getHeaderField("Location");
    }

    /** A banner pager's first page has its picture. */
    public static boolean imageShown(View pager) {
        View image = pager.findViewById(R.id.iv_slide);
        return image != null && ((ImageView) image).getDrawable() != null;
    }

    /** Answers the system's permission prompt the activity opened, as the system does. */
    public static void answerPermissions(Activity activity, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
        AppTestBase.idleFor(0);
    }
}
