/*
 * Dialog close handler that re-runs the held manage activity's onResume before dismissing;
 * PayManageResultHandler uses it for the password-change notice dialog.
 */
package app.order.ui;

import android.content.DialogInterface;

import com.order.kyochonchicken.order.OrderKyochonPayManageActivity;

public class ResumePayManageDismissListener implements DialogInterface.OnClickListener {
    public final OrderKyochonPayManageActivity activity;

    public ResumePayManageDismissListener(OrderKyochonPayManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.onResume();
        dialogInterface.dismiss();
    }
}
