/*
 * Dismisses the manage activity's authDialog field rather than the dialog passed to onClick, so it
 * closes whichever dialog that field holds at click time.
 */
package app.order.ui;

import android.content.DialogInterface;

import com.order.kyochonchicken.order.OrderKyochonPayManageActivity;

public class DismissManageDialogListener implements DialogInterface.OnClickListener {
    public final OrderKyochonPayManageActivity activity;

    public DismissManageDialogListener(OrderKyochonPayManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.authDialog.dismiss();
    }
}
