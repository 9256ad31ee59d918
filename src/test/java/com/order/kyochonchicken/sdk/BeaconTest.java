/*
 * Checks that BeaconIntentProcessor is declared as a service and turns one scan intent into two
 * local broadcasts, range first and monitor second. Each broadcast carries its own extra from the
 * scan intent. One receiver registered for both actions collects them in arrival order.
 */
package com.order.kyochonchicken.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.order.kyochonchicken.AppTestBase;
import com.tordano.beacon.BeaconIntentProcessor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The beacon library copy: the scan service's intents become the range and monitor broadcasts. */
public class BeaconTest extends AppTestBase {
    @Test
    public void processorBroadcastsRangingAndMonitoring() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getServiceInfo throws NameNotFoundException when the manifest does not declare the
        // service, which fails the test.
        assertNotNull(app.getPackageManager().getServiceInfo(new ComponentName(app, BeaconIntentProcessor.class), 0));
        List<Intent> received = new ArrayList<>();
        // A single receiver collects both actions, so the list order is the order of delivery.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        };
        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app);
        broadcasts.registerReceiver(receiver, new IntentFilter("com.tordano.beacon.range_notification"));
        broadcasts.registerReceiver(receiver, new IntentFilter("com.tordano.beacon.monitor_notification"));

        Intent scan = new Intent().putExtra("rangingData", "region-1").putExtra("monitoringData", "inside");
        // onHandleIntent is called directly on a created service, with the scan intent holding
        // both extras.
        Robolectric.buildIntentService(BeaconIntentProcessor.class, scan).create().get().onHandleIntent(scan);
        // LocalBroadcastManager delivers sendBroadcast on the main looper, so the looper must be
        // idled before received is read.
        ShadowLooper.idleMainLooper();
        assertEquals(2, received.size());
        assertEquals("com.tordano.beacon.range_notification", received.get(0).getAction());
        assertEquals("region-1", received.get(0).getStringExtra("rangingData"));
        assertEquals("com.tordano.beacon.monitor_notification", received.get(1).getAction());
        assertEquals("inside", received.get(1).getStringExtra("monitoringData"));
    }
}
