/*
 * Relays each intent from the scan service as local broadcasts. Ranging data and monitoring data
 * each get their own action, and one intent carrying both extras yields two broadcasts.
 */
package app.beacon;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Passes the scan service's ranging and monitoring results on as local broadcasts, which
 * BeaconReceiverRegistrar's receiver picks up.
 */
public class BeaconHandler {

    public void handleIntent(Context context, Intent intent) {
        // A null intent sends nothing.
        if (intent == null) {
            return;
        }
        if (intent.hasExtra("rangingData")) {
            broadcast(context, "com.tordano.beacon.range_notification", intent);
        }
        if (intent.hasExtra("monitoringData")) {
            broadcast(context, "com.tordano.beacon.monitor_notification", intent);
        }
    }

    public final void broadcast(Context context, String action, Intent intent) {
        Intent notification = new Intent(action);
        // putExtras copies every extra of the incoming intent, so receivers read the same
        // rangingData or monitoringData keys; the incoming intent's action is not carried over.
        notification.putExtras(intent);
        LocalBroadcastManager.getInstance(context).sendBroadcast(notification);
    }
}
