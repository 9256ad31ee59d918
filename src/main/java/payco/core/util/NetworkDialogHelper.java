/*
 * Shows at most one network-unavailable dialog at a time, built on the main thread with texts in
 * the SDK's configured language.
 */
package payco.core.util;

import android.app.Activity;
import android.os.Looper;

import com.order.kyochonchicken.R;

import payco.core.SdkConfig;
import payco.core.dialog.ConfirmDialogBuilder;

public class NetworkDialogHelper {

    public static void showNetworkErrorDialog(final Activity activity) {
        SdkConfig.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Throws IllegalStateException if this runnable is not running on the main looper.
                if(!Looper.getMainLooper().equals(Looper.myLooper())) {
                    throw new IllegalStateException("This method must be called from UI Thread.");
                }
                // A null or finishing activity gets no dialog. The shared flag is set before
                // showing, and the dialog cannot be cancelled, so only its confirm button, through
                // CancelClickListener, clears the flag again.
                if(!NetworkUtils.dialogShown && activity != null && !activity.isFinishing()) {
                    NetworkUtils.dialogShown = true;
                    ConfirmDialogBuilder dialog = new ConfirmDialogBuilder(activity);
                    dialog.setMessageText(LocaleUtils.getLocalizedString(activity, SdkConfig.getLanguage(), R.string.com_pridalio_android_paycologin_network_state_not_available));
                    dialog.setCancelable(false).setPositiveButton(LocaleUtils.getLocalizedString(activity, SdkConfig.getLanguage(), R.string.com_pridalio_android_paycologin_confirm), new CancelClickListener(activity)).show();
                }
            }
        });
    }
}
