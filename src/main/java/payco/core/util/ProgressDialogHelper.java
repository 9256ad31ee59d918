/*
 * Keeps at most one non-cancelable loading dialog in a static field: show replaces any open one on
 * the activity's UI thread, and dismiss closes it and clears the field.
 */
package payco.core.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One loading dialog for the SDK's screens; shown on the activity's UI thread.
 */
public class ProgressDialogHelper {

    public static ProgressDialog dialog;

    public static void show(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Closing the earlier dialog first means repeated calls never stack dialogs.
                dismiss();
                dialog = new ProgressDialog(activity);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
