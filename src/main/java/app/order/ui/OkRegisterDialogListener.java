/*
 * Dismisses the clicked dialog, then finishes the held register activity; PayRegisterResultHandler
 * uses it as the close button of the dialog shown after a method is added.
 */
package app.order.ui;

import android.content.DialogInterface;

import com.order.kyochonchicken.order.OrderKyochonPayRegisterActivity;

public class OkRegisterDialogListener implements DialogInterface.OnClickListener {
    public final OrderKyochonPayRegisterActivity activity;

    public OkRegisterDialogListener(OrderKyochonPayRegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        activity.finish();
    }
}
