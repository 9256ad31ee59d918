/*
 * Handles each intent delivered to this IntentService on its worker thread by giving it, with the
 * application context, to a new BeaconHandler.
 */
package com.tordano.beacon;

import android.app.IntentService;
import android.content.Intent;

import app.beacon.BeaconHandler;

public class BeaconIntentProcessor extends IntentService {
    public BeaconIntentProcessor() {
        super("BeaconIntentProcessor");
    }
    @Override
    public void onHandleIntent(Intent intent) {
        BeaconHandler handler = new BeaconHandler();
        handler.handleIntent(getApplicationContext(), intent);
    }
}
