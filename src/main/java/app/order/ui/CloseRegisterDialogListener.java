/*
 * Dismisses the clicked dialog and then finishes the held register activity;
 * PayRegisterResultHandler attaches it as the close button of its password-change dialog.
 */
package app.order.ui;

import android.content.DialogInterface;

import com.order.kyochonchicken.order.OrderKyochonPayRegisterActivity;

public class CloseRegisterDialogListener implements DialogInterface.OnClickListener {
    public final OrderKyochonPayRegisterActivity activity;

    public CloseRegisterDialogListener(OrderKyochonPayRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        activity.finish();
    }
}
