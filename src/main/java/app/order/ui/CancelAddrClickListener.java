/*
 * Dialog click listener that does nothing: the constructor discards the activity it is given, and
 * onClick has an empty body.
 */
package app.order.ui;

import android.content.DialogInterface;

import com.order.kyochonchicken.order.AddrMapSettingPopActivity;

public class CancelAddrClickListener implements DialogInterface.OnClickListener {
    public CancelAddrClickListener(AddrMapSettingPopActivity addrMapSettingPopActivity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
