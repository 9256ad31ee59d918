package payco.core.dialog;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Message dialog with a confirm button, built like any AlertDialog.
 */
public class ConfirmDialogBuilder extends AlertDialog.Builder {

    public ConfirmDialogBuilder(Activity activity) {
        super(activity);
    }

    public ConfirmDialogBuilder setMessageText(CharSequence message) {
        setMessage(message);
        return this;
    }
}
