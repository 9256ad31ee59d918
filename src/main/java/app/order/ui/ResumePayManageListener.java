/*
 * Dialog close handler that re-runs the held manage activity's onResume before dismissing;
 * PayManageResultHandler uses it for the deletion-success dialog.
 */
package app.order.ui;

import android.content.DialogInterface;

import com.order.kyochonchicken.order.OrderKyochonPayManageActivity;

public class ResumePayManageListener implements DialogInterface.OnClickListener {
    public final OrderKyochonPayManageActivity activity;

    public ResumePayManageListener(OrderKyochonPayManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.onResume();
        dialogInterface.dismiss();
    }
}
