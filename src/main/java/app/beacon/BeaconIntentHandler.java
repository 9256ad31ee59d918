package app.beacon;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives a range or monitor notification; the app registers no beacon callbacks, so it is
 * logged.
 */
public class BeaconIntentHandler {

    public void handleIntent(Context context, Intent intent) {
        Log.d("BeaconIntentHandler", intent.getAction() + " " + intent.getExtras());
    }
}
