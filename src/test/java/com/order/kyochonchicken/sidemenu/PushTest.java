/*
 * Exercises the push features under Robolectric: the push history screen, the messaging service
 * that turns incoming messages into notifications, and push token storage. The history test sets
 * the last-read marker, waits for a first page of ten entries, scrolls to fetch the remaining two,
 * then taps every row and compares the started intent with a table of expected screens and extras.
 * The static receive helper feeds a Bundle to a freshly set-up service and returns the first
 * notification the shadow manager holds, or null when nothing was posted. The notification tests
 * rely on that null to check suppressed messages as well as shown ones.
 */
package com.order.kyochonchicken.sidemenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;

import com.google.firebase.messaging.RemoteMessage;
import com.order.kyochonchicken.AppTestBase;
import com.order.kyochonchicken.R;
import com.order.kyochonchicken.coupon.CouponMainActivity;
import com.order.kyochonchicken.event.EventDetailActivity;
import com.order.kyochonchicken.event.EventMainActivity;
import com.order.kyochonchicken.main.PushListActivity;
import com.order.kyochonchicken.mypage.MobileGiftOrderDetailActivity;
import com.order.kyochonchicken.mypage.OrderListActivity;
import com.order.kyochonchicken.point.PointMainActivity;
import com.order.kyochonchicken.service.CustomFirebaseMessagingService;
import com.order.kyochonchicken.stamp.StampMainActivity;
import com.order.kyochonchicken.webview.PaycoWebviewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.link.SchemeLinkActivity;
import app.prefs.Prefs;

public class PushTest extends AppTestBase {

    @Test
    public void historyIsPagedMarksUnreadRowsAndEachTypeOpensItsScreen() throws Exception {
        signIn();
        // Written before the activity is built, so the marker is already in place when the first
        // page loads and its rows are drawn.
        Prefs.getEditor().putString("pref_last_push_read_date", "2025-01-08 10:00:00").commit();
        PushListActivity push = Robolectric.buildActivity(PushListActivity.class).setup().get();
        waitFor(() -> push.pushList.size() == 10);
        for (int i = 0; i < 10; i++) {
            // A null convertView makes the adapter bind a fresh row for each position, so each dot
            // check sees only that position's data.
            View row = push.pushAdapter.getView(i, null, push.listView);
            // the four rows after the marker (the 12th to the 9th) are new
            assertEquals(i < 4 ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.iv_dot).getVisibility());
        }
        // firstVisible 0 plus visibleCount 10 equals totalCount 10, which reports the last row as
        // visible; the idle state that follows then asks for the next page.
        push.onScroll(push.listView, 0, 10, 10);
        push.onScrollStateChanged(push.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> push.pushList.size() == 12);

        // Each entry is {expected activity, extra key, extra value}, in list order, one for each
        // of the twelve loaded rows; a lone null means the tap must start nothing.
        Object[][] targets = {{CouponMainActivity.class, null, null}, {StampMainActivity.class, null, null},
                {PointMainActivity.class, null, null}, {PaycoWebviewActivity.class, "orderNo", "R2025010001"},
                {OrderListActivity.class, "intentKeyTabIndex", 0}, {OrderListActivity.class, "intentKeyTabIndex", 0},
                {MobileGiftOrderDetailActivity.class, "orderNo", "G2025010001"}, {OrderListActivity.class, "intentKeyTabIndex", 1},
                {EventDetailActivity.class, "keyId", 3L}, {EventMainActivity.class, "tabIndex", 0}, {null}, {null}};
        for (int i = 0; i < targets.length; i++) {
            push.listView.performItemClick(null, i, i);
            // getNextStartedActivity removes the intent it returns, so each pass sees only its own
            // tap, and a row that opens nothing yields null.
            Intent intent = shadowOf(push).getNextStartedActivity();
            if (targets[i][0] == null) {
                assertNull(intent);
                continue;
            }
            assertEquals(((Class<?>) targets[i][0]).getName(), intent.getComponent().getClassName());
            // Extras are compared with equals on boxed values, so the type must match as well as
            // the number: 0 is an Integer, 3L a Long.
            if (targets[i][1] != null) assertEquals(targets[i][2], intent.getExtras().get((String) targets[i][1]));
        }
        // Pausing writes the newest loaded entry's time back as the marker, moving it past all
        // twelve rows.
        push.onPause();
        assertEquals("2025-01-12 10:00:00", Prefs.getPreferences().getString("pref_last_push_read_date", ""));
    }

    static Notification receive(Bundle message) {
        CustomFirebaseMessagingService service = Robolectric.setupService(CustomFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage(message));
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Only the first notification is returned, so a test that calls receive twice needs its
        // first call to post nothing for the second result to be read.
        return shadowOf(manager).size() == 0 ? null : shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void aDataMessageShowsANotificationThatOpensTheSchemeLink() {
        // A data-only message: its keys sit at the top level with no gcm.n entries, so the service
        // builds the notification from title and body itself.
        Bundle data = new Bundle();
        data.putString("pushType", "RECEIPT");
        data.putString("title", "영수증");
        data.putString("body", "주문 영수증이 발행되었습니다.");
        data.putString("referenceValue", "R2025010001");
        Notification notification = receive(data);
        assertEquals("영수증", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("주문 영수증이 발행되었습니다.", notification.extras.getString(Notification.EXTRA_TEXT));
        // contentIntent is a PendingIntent; getSavedIntent returns the Intent it wraps, which
        // routes the tap through SchemeLinkActivity with pushType and referenceValue copied into
        // pushTypeKey and referenceValueKey.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SchemeLinkActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("RECEIPT", tap.getStringExtra("pushTypeKey"));
        assertEquals("R2025010001", tap.getStringExtra("referenceValueKey"));
    }

    @Test
    public void aNotificationMessageIsShownAndOneWithoutBodyIsNot() {
        Bundle empty = new Bundle();
        empty.putString("gcm.n.title", "제목만");
        // A notification payload with a title but no body posts nothing; running this first also
        // leaves the manager empty for the next call.
        assertNull(receive(empty));

        Bundle notice = new Bundle();
        notice.putString("gcm.n.title", "공지");
        notice.putString("gcm.n.body", "새 공지가 있습니다.");
        Notification notification = receive(notice);
        assertEquals("새 공지가 있습니다.", notification.extras.getString(Notification.EXTRA_TEXT));
        // A notification payload carries no pushType, so the tap intent has no pushTypeKey.
        assertNull(shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("pushTypeKey"));
    }

    @Test
    public void aNewTokenIsStoredEncryptedAndMarkedUnsaved() {
        // Set to true first so that the assertion below shows onNewToken clearing it.
        Prefs.putBoolean("pref_is_push_token_saved", true);
        Robolectric.setupService(CustomFirebaseMessagingService.class).onNewToken("token-1");
        assertEquals("token-1", Prefs.getEncryptedString("pref_push_token"));
        // The raw preference differs from the plain token, while getEncryptedString returns the
        // original, so the token is kept only in encoded form.
        assertFalse("token-1".equals(Prefs.getPreferences().getString("pref_push_token", "")));
        assertFalse(Prefs.getPreferences().getBoolean("pref_is_push_token_saved", true));
    }
}
