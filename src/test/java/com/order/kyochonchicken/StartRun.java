/*
 * Drives the whole app under Robolectric through a first launch and a second launch, printing each
 * step and saving a numbered screenshot of each screen. It reads the member's credentials from the
 * shared `server.data` JSON and changes that JSON's tracer limits to shape the queue answers. The
 * `Launch` helpers move from one screen to the next. The order of steps matters: the queue is
 * filled before `toQueue`, its limit is raised only after leaving it, and sign-in finishes before
 * the second launch so that launch sees a logged-in member.
 */
package com.order.kyochonchicken;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.order.kyochonchicken.intro.IntroActivity;
import com.order.kyochonchicken.intro.Launch;
import com.order.kyochonchicken.intro.LoginActivity;
import com.order.kyochonchicken.main.MainActivity;
import com.order.kyochonchicken.webview.PaycoWebviewActivity;
import com.order.kyochonchicken.wellconn.TracerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.prefs.Prefs;

/**
 * The start run (README "Start"): the stand-in server and the app in Robolectric, from the launcher
 * to the home screen, printing each step and saving a screenshot of each screen under
 * target/screenshots/. Not part of the test suite; run it with `mvn -B test -Dtest=StartRun`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class StartRun extends AppTestBase {
    /**
     * Shared by every `shot` call and incremented before the file name is built, so the first file
     * is 01-intro.png; the final step reports the total.
     */
    int shots = 0;

    @Test
    public void start() throws Exception {
        step("stand-in server at " + server.url() + "; application " + RuntimeEnvironment.getApplication().getClass().getName());
        JSONObject member = server.data.getJSONObject("member");

        step("first launch: the manifest's launcher");
        IntroActivity intro = Launch.launch();
        shot("intro", intro);
        // With `limitCnt` 1 set on the shared tracer data before the two `askQueue` calls, those
        // two sessions are ahead of the app's own.
        step("a busy evening: two other phones are ahead in the traffic queue, one session at a time");
        JSONObject tracer = server.data.getJSONObject("tracer").put("limitCnt", 1).put("session_time_out", 5);
        askQueue("other-phone-1");
        askQueue("other-phone-2");
        // The lambda is the readiness condition handed to `Launch.toQueue`: here, that the intro
        // has its banners.
        TracerActivity queue = Launch.toQueue(intro, () -> intro.banners != null);
        step("app version read: minimum order " + Prefs.getPreferences().getInt("min_order_price", 0) + "; queue screen started");
        // The counters are read only once the tracer container is shown.
        waitFor(() -> queue.tracerContainer.getVisibility() == View.VISIBLE);
        step("waiting: " + text(queue, R.id.text_previous_cnt) + " ahead, " + text(queue, R.id.text_behind_cnt)
                + " behind, " + text(queue, R.id.text_expected_times_value) + " left");
        shot("queue", queue);
        Intent next = Launch.leaveQueue(intro, queue);
        // Raising the limit after leaving the queue means the second launch is let in at once, as
        // its step reports.
        tracer.put("limitCnt", 100);
        step("let in; first run goes to " + next.getComponent().getShortClassName());

        Activity auth = Launch.start(next);
        shot("permissions", auth);
        auth.findViewById(R.id.tv_btn_next).performClick();
        shot("permissions-storage", auth);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        step("storage allowed; location asked: " + String.join(", ", shadowOf(auth).getLastRequestedPermission().requestedPermissions));
        // Grants the request just read; the same call follows for the notification request.
        Launch.answerPermissions(auth, true);
        step("location granted; notifications asked: " + String.join(", ", shadowOf(auth).getLastRequestedPermission().requestedPermissions));
        Launch.answerPermissions(auth, true);
        next = Launch.next(auth);
        step("notifications granted; goes to " + next.getComponent().getShortClassName());

        LoginActivity login = (LoginActivity) Launch.start(next);
        shot("login", login);
        login.findViewById(R.id.tv_btn_login).performClick();
        // The sign-in screen is taken from the for-result record. The next line removes the same
        // start from the plain started-activity record, so a later `Launch.next` does not pick it
        // up.
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        shadowOf(login).getNextStartedActivity();
        PaycoWebviewActivity web = (PaycoWebviewActivity) Launch.start(signIn.intent);
        String page = shadowOf(web.webView).getLastLoadedUrl();
        step("PAYCO sign-in page: " + page);
        shot("signin", web);
        // Submits the member's id and password to the sign-in page and gets back the address the
        // page redirects to.
        String completion = Launch.signInPage(page, member.getString("id"), member.getString("password"));
        step("signed in as " + member.getString("id") + "; the page sends the browser to " + completion);
        // Passing the completion address to `onPageFinished` lets the web screen set its result;
        // the next line hands that result to the login screen.
        shadowOf(web.webView).getWebViewClient().onPageFinished(web.webView, completion);
        shadowOf(login).receiveResult(signIn.intent, shadowOf(web).getResultCode(), shadowOf(web).getResultIntent());
        waitFor(Prefs::isLoggedIn);
        step("token, profile and membership number saved; logged in: " + Prefs.isLoggedIn() + ", member " + Prefs.getPaycoMemberNo());
        // `home` waits for the main screen to load before reading it and taking its screenshot.
        home(Launch.start(Launch.next(login)));

        step("second launch: the member opens the app again");
        IntroActivity again = Launch.launch();
        shot("intro-logged-in", again);
        // No other phones queue now, and the limit is still 100.
        TracerActivity queue2 = Launch.toQueue(again, () -> again.banners != null);
        step("token refreshed, profile and membership number read, push token saved: "
                + Prefs.getBoolean2("pref_is_push_token_saved") + "; " + again.banners.size() + " popup banners");
        next = Launch.leaveQueue(again, queue2);
        step("let in at once; goes to " + next.getComponent().getShortClassName());
        Activity pop = Launch.start(next);
        // Waits until the pager shows its image, so the screenshot includes it.
        Launch.waitInTime(() -> Launch.imageShown(pop.findViewById(R.id.pager)));
        shot("popup", pop);
        pop.findViewById(R.id.tv_btn_close).performClick();
        step("popup closed");
        home(Launch.start(Launch.next(pop)));
        step("done: " + shots + " screenshots in " + new File("target/screenshots").getAbsolutePath());
    }

    void home(Activity activity) throws Exception {
        MainActivity main = (MainActivity) activity;
        // All three conditions must hold before the texts below are read and the home screen is
        // drawn.
        Launch.waitInTime(() -> !main.canExit && main.bannerPager.getAdapter() != null && Launch.imageShown(main.bannerPager));
        step("home: " + text(main, R.id.tv_grade_nm) + " " + text(main, R.id.tv_nm) + ", points " + text(main, R.id.tv_point)
                + ", coupons " + text(main, R.id.tv_coupon) + ", gifts " + text(main, R.id.tv_gift) + ", banner " + text(main, R.id.tv_page));
        shot("home", main);
    }

    /** Another phone asking the queue. */
    void askQueue(String loginId) throws Exception {
        // Posts a form body `loginId=...` to the queue endpoint. `getResponseCode` sends the
        // request and waits for the answer; the body is not read.
        HttpURLConnection conn = (HttpURLConnection) new URL(server.url() + "/TRACERAPI/inputQueue.do").openConnection();
        conn.setDoOutput(true);
        conn.getOutputStream().write(("loginId=" + loginId).getBytes("UTF-8"));
        conn.getResponseCode();
    }

    /**
     * Walks down the `ContextWrapper` chain until it reaches an `Activity` or a context that wraps
     * nothing further. The result may not be an `Activity`; `shot` only compares it with the
     * screen being drawn.
     */
    static android.content.Context owner(Dialog dialog) {
        android.content.Context context = dialog.getContext();
        while (!(context instanceof Activity) && context instanceof android.content.ContextWrapper) {
            context = ((android.content.ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    void step(String text) {
        System.out.println("[start] " + text);
    }

    /** Draws the activity's window, and a dialog showing over it, into target/screenshots/NN-name.png. */
    void shot(String name, Activity activity) throws Exception {
        // Runs pending main-looper work, such as layout, before the capture.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        // With the qualifiers w360dp-h740dp-xhdpi (density 2), a full-screen decor is 720 by 1480
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && owner(dialog) == activity) {
            View decor = dialog.getWindow().getDecorView();
            // Alpha 128 of 255 dims the screen to half. The dialog is then centred: a
            // 600-pixel-wide dialog on 720 pixels is shifted (720-600)/2 = 60.
            canvas.drawColor(Color.argb(128, 0, 0, 0));
            canvas.translate((root.getWidth() - decor.getWidth()) / 2f, (root.getHeight() - decor.getHeight()) / 2f);
            decor.draw(canvas);
        }
        // `%02d` pads the count, so the third shot is 03-permissions.png. From 100 on, it is three
        // digits.
        File file = new File(String.format("target/screenshots/%02d-%s.png", ++shots, name));
        // Creates target/screenshots on the first shot; the result is ignored.
        file.getParentFile().mkdirs();
        // PNG is lossless, so the quality value 100 has no effect; the stream is closed by the try
        // block.
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        step("screen " + activity.getClass().getSimpleName() + " -> " + file.getPath());
    }
}
