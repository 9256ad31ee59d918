package com.order.kyochonchicken.order;

import android.view.View;

/**
 * The delivery address screen on an emulator, where the map cannot be shown: the map area stays
 * hidden and the address comes from the search or the device location alone.
 */
public class AddrMapSettingPopActivityForEmul extends AddrMapSettingPopActivity {

    @Override
    public void onReady() {
        super.onReady();
        mapContainer.setVisibility(View.GONE);
    }
}
