/*
 * Keeps one local-broadcast receiver registered for the range and monitor notification actions,
 * and passes each intent it receives to a new BeaconIntentHandler.
 */
package app.beacon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BeaconReceiverRegistrar {
    public int registrationCount = 0;
    public static int instanceCount = 0;
    public Context context;

    public BeaconReceiverRegistrar(Context context){
        this.context = context;
    }

    public BroadcastReceiver rangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BeaconIntentHandler beaconIntentHandler = new BeaconIntentHandler();
            beaconIntentHandler.handleIntent(context, intent);
        }
    };

    /**
     * Unregistering first means repeated calls leave one registration per action instead of piling
     * up duplicates; instanceCount is static, so it counts calls across all registrars, while
     * registrationCount counts only this one's.
     */
    public void reregisterReceivers(){
        instanceCount++;
        registrationCount++;
        LocalBroadcastManager.getInstance(context).unregisterReceiver(rangeReceiver);
        LocalBroadcastManager.getInstance(context).registerReceiver(rangeReceiver, new IntentFilter("com.tordano.beacon.range_notification"));
        LocalBroadcastManager.getInstance(context).registerReceiver(rangeReceiver, new IntentFilter("com.tordano.beacon.monitor_notification"));
    }

}
