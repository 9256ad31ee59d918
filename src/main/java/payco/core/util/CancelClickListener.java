/*
 * Dialog button listener that clears NetworkUtils.dialogShown, so NetworkDialogHelper can show its
 * network error dialog again after this one is confirmed.
 */
package payco.core.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {
    public final Context context;

    public CancelClickListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NetworkUtils.dialogShown = false;
        if(this.context instanceof Activity && ((Activity)this.context).isFinishing()) {
        }
    }
}
