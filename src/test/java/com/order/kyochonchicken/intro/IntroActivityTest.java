/*
 * Tests the launcher's path with the `Launch` helpers: the version reply either stops the launch
 * at maintenance or update or lets it go on to the queue. Further tests cover the queue screen's
 * place, counts and admission, the first-run permission prompts before login, and the profile and
 * push token refresh for a member already signed in. Each test edits `server.data` before calling
 * `Launch.launch`, so that launch sees the changed reply.
 */
package com.order.kyochonchicken.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.order.kyochonchicken.AppTestBase;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.base.KyochonApplication;
import com.order.kyochonchicken.wellconn.TracerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import app.prefs.Prefs;

/** The launch: version gate, traffic queue, first-run permissions, the logged-in refresh chain. */
public class IntroActivityTest extends AppTestBase {

    @Test
    public void versionGateStopsTheLaunchOrLetsItGoOn() throws Exception {
        // With this reply the launch ends at the maintenance screen, yet the minimum order price
        // is still stored and the udid is not marked ready.
        JSONObject version = server.data.getJSONObject("appVersion").put("appVer", "9999").put("minOrderPrice", 18000).put("giftBuyYn", "N");
        IntroActivity maintenance = Launch.launch();
        waitFor(maintenance::isFinishing);
        assertEquals(SystemMaintenance.class.getName(), Launch.next(maintenance).getComponent().getClassName());
        assertEquals(18000, Prefs.getPreferences().getInt("min_order_price", 0));
        assertFalse(KyochonApplication.instance.udidReady);
        // After the pending result start is taken, a further 1.2 s passes with nothing new
        // started, so a stopped launch schedules no queue.
        shadowOf(maintenance).getNextStartedActivityForResult();
        idleFor(1200);
        assertNull(shadowOf(maintenance).getNextStartedActivityForResult());

        // A required update to this version ends at the update screen instead.
        version.put("appVer", "1.1.0").put("requiredYn", "Y");
        IntroActivity update = Launch.launch();
        waitFor(update::isFinishing);
        assertEquals(UpdateInfoActivity.class.getName(), Launch.next(update).getComponent().getClassName());

        // a server version that is no plain number forces no update
        version.put("appVer", "1.1.0-beta");
        IntroActivity unread = Launch.launch();
        Launch.toQueue(unread, () -> unread.banners != null);

        // An optional update lets the launch reach the queue, and only then is the udid marked
        // ready.
        version.put("appVer", "1.1.0").put("requiredYn", "N").put("giftBuyYn", "Y");
        IntroActivity optional = Launch.launch();
        Launch.toQueue(optional, () -> optional.banners != null);
        assertTrue(KyochonApplication.instance.udidReady);
    }

    @Test
    public void queueShowsThePlaceAndLetsInWhenASessionEnds() throws Exception {
        IntroActivity intro = Launch.launch();
        waitFor(() -> intro.banners != null);
        long now = System.currentTimeMillis();
        // one phone is in, one waits ahead and has stopped asking: it leaves the line before the session ends
        JSONObject tracer = server.data.getJSONObject("tracer").put("limitCnt", 1).put("session_time_out", 5)
                .put("in", new JSONObject().put("phone-a", now))
                .put("waiting", new JSONArray().put(new JSONObject().put("loginId", "phone-b").put("seen", now - 1000)));
        TracerActivity queue = Launch.toQueue(intro, () -> intro.banners != null);
        waitFor(() -> queue.tracerContainer.getVisibility() == View.VISIBLE);
        assertEquals("1", text(queue, R.id.text_previous_cnt));
        assertEquals("0", text(queue, R.id.text_behind_cnt));
        assertEquals("0시간 0분 05초", text(queue, R.id.text_expected_times_value));
        // the second between two asks leaves the screen free: the next reply is shown at once
        Thread.sleep(300);
        long handled = System.nanoTime();
        idleFor(1000);
        assertTrue(System.nanoTime() - handled < 900_000_000L);

        // Once the session of the phone already in has expired, this device is admitted under its
        // own udid and that phone is dropped. The launch goes to `AuthActivity` because first-run
        // auth is not done.
        Intent next = Launch.leaveQueue(intro, queue);
        assertEquals(Activity.RESULT_OK, shadowOf(queue).getResultCode());
        assertTrue(tracer.getJSONObject("in").has(queue.udid));
        assertFalse(tracer.getJSONObject("in").has("phone-a"));
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void firstRunAsksEachPermissionThenOpensLogin() throws Exception {
        IntroActivity intro = Launch.launch();
        AuthActivity auth = (AuthActivity) Launch.start(Launch.leaveQueue(intro, Launch.toQueue(intro, () -> intro.banners != null)));
        auth.findViewById(R.id.tv_btn_next).performClick();
        // Declining the explanation dialog shows the storage-required message and asks nothing of
        // the system.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(auth.getString(R.string.info_phone_storage_permission_is_required), dialogMessage());

        auth.findViewById(R.id.tv_btn_next).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The first system prompt is denied, after which the notification permission is requested
        // and granted.
        Launch.answerPermissions(auth, false);
        assertEquals("android.permission.POST_NOTIFICATIONS", shadowOf(auth).getLastRequestedPermission().requestedPermissions[0]);
        Launch.answerPermissions(auth, true);

        assertEquals(LoginActivity.class.getName(), Launch.next(auth).getComponent().getClassName());
        // The preferences record each outcome (location denied, notifications granted), and auth
        // is marked done so later launches skip this screen.
        assertTrue(Prefs.getBoolean2("pref_is_phone_storage_permitted"));
        assertFalse(Prefs.getBoolean2("pref_is_location_permitted"));
        assertTrue(Prefs.getBoolean2("pref_is_post_permitted"));
        assertTrue(Prefs.getBoolean2("pref_is_auth_done"));
    }

    @Test
    public void loggedInLaunchRefreshesProfileAndRegistersThePushToken() throws Exception {
        signIn();
        ShadowLooper.idleMainLooper(); // the token the app asked for at its start (fresh preferences hold none) has come in; the test's own takes its place
        Prefs.putEncryptedString("pref_push_token", "fcm-token-1");
        IntroActivity intro = Launch.launch();
        TracerActivity queue = Launch.toQueue(intro, () -> intro.banners != null);

        // The refresh stores the member id and saves the push token on the server under the device
        // uuid, tied to the member number. A signed-in launch then goes on to `MainPopActivity`.
        JSONObject member = server.data.getJSONObject("member");
        assertEquals(member.getString("id"), Prefs.getEncryptedString("pref_payco_member_id"));
        assertTrue(Prefs.getBoolean2("pref_is_push_token_saved"));
        JSONObject device = server.data.getJSONObject("pushTokens").getJSONObject(Prefs.getEncryptedString("pref_uuid"));
        assertEquals(member.getString("memberNo"), device.getString("memberNo"));
        assertEquals("fcm-token-1", device.getString("token"));
        assertEquals(MainPopActivity.class.getName(), Launch.leaveQueue(intro, queue).getComponent().getClassName());
    }
}
