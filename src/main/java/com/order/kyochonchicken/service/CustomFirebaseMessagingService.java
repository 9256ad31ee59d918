/*
 * Turns each incoming push message with a non-empty body into a system notification that opens
 * SchemeLinkActivity with the message's push type and reference value. Title and body come from
 * the data payload when it has entries; otherwise they come from the notification payload, which
 * supplies no pushType or referenceValue. onNewToken stores each newly issued token encrypted and
 * marks it as not yet saved.
 */
package com.order.kyochonchicken.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.order.kyochonchicken.R;

import androidx.core.app.NotificationCompat;

import app.link.SchemeLinkActivity;
import app.prefs.AppUtils;
import app.prefs.Prefs;

import java.util.Map;

public class CustomFirebaseMessagingService extends FirebaseMessagingService {

    // Called when a push message is received.
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.

        String pushType = null;
        String title = null;
        String body = null;
        String referenceValue = null;

        // The data payload wins: when it has any entries, the notification block is not read at
        // all.
        if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
            // data영역이 있는 경우
            Map<String, String> jsonData = remoteMessage.getData();

            if (jsonData.containsKey("pushType")) {
                pushType = jsonData.get("pushType");
            }
            if (jsonData.containsKey("title")) {
                title = jsonData.get("title");
            }
            if (jsonData.containsKey("body")) {
                body = jsonData.get("body");
            }
            if (jsonData.containsKey("referenceValue")) {
                referenceValue = jsonData.get("referenceValue");
            }
        } else if (remoteMessage.getNotification() != null) {
            RemoteMessage.Notification notiData = remoteMessage.getNotification();

            // data영역이 없고 notification영역이 있는 경우
            title = notiData.getTitle();
            body = notiData.getBody();
        }

        String pathUri = null;
        // Messages with an empty body produce no notification; the title may still be null here.
        if (!AppUtils.isEmpty2(body)) {
            if ("COUPON".equalsIgnoreCase(pushType)){
                pathUri = "/coupon";
            } else if ("STAMP".equalsIgnoreCase(pushType)) {
                pathUri = "/stamp";
            } else if ("POINT".equalsIgnoreCase(pushType)) {
                pathUri = "/point";
            } else if ("RECEIPT".equalsIgnoreCase(pushType)||"SMART_ORDER".equalsIgnoreCase(pushType)) {
                pathUri = "/order";
            } else if ("GIFTICON".equalsIgnoreCase(pushType)) {
                pathUri = "/gift";
            } else if ("EVENT".equalsIgnoreCase(pushType)) {
                pathUri = "/event";
            }

            String scheme = this.getString(R.string.app_scheme_prefix);
            String host = this.getString(R.string.app_scheme_host);

            if (AppUtils.isEmpty2(pathUri)) {
                pathUri = "";
            }

            AppUtils.isEmpty2(referenceValue);

            // The launched activity gets pushType and referenceValue under these extra keys. With
            // CLEAR_TOP and SINGLE_TOP, an existing instance is brought to the front and gets the
            // new intent instead of a second copy being stacked.
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), SchemeLinkActivity.class);
            intent.putExtra("pushTypeKey", pushType);
            intent.putExtra("referenceValueKey", referenceValue);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // The truncated current time serves as both the PendingIntent request code and the
            // notification id, so each message gets its own notification, and FLAG_UPDATE_CURRENT
            // does not overwrite an earlier notification's extras; two messages in the same
            // millisecond would share one.
            int msgID = (int) System.currentTimeMillis();
            PendingIntent pendingIntent;
            // Android 12 and above require a mutability flag on PendingIntents, so FLAG_IMMUTABLE
            // is added only there.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                pendingIntent = PendingIntent.getActivity(this, msgID, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(this, msgID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            String channelId = "orderPush";
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = null;

            // Channels exist only from Android 8; creating the channel with the same id on every
            // message reuses the existing one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        channelId,
                        NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(channel);

                builder = new NotificationCompat.Builder(this, channel.getId());
            } else {
                builder = new NotificationCompat.Builder(this);
            }

            builder.setContentTitle(title);
            builder.setContentText(body);
            builder.setDefaults(Notification.DEFAULT_ALL);

            builder.setAutoCancel(true);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            builder.setSound(defaultSoundUri);
            builder.setSmallIcon(R.mipmap.ic_launcher);
            builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            // The big-text style lets a long body expand in the shade instead of being cut to one
            // line.
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(body);
            builder.setStyle(bigTextStyle);
            builder.setContentIntent(pendingIntent);
            manager.notify(msgID, builder.build());
        }
    }


    // Called when a new push token is issued.
    @Override
    public void onNewToken(String token) {
        // The saved flag is reset on each new token so the saved state of a previous token does
        // not carry over to this one.
        Prefs.putEncryptedString("pref_push_token", token);

        // Mark the new token as not yet saved
        Prefs.putBoolean("pref_is_push_token_saved", false);
    }
}
