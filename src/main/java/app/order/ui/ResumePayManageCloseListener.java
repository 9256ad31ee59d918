/*
 * Dialog close handler that re-runs the held manage activity's onResume before dismissing;
 * PayManageResultHandler uses it for the dialog showing a non-100 result message.
 */
package app.order.ui;

import android.content.DialogInterface;

import com.order.kyochonchicken.order.OrderKyochonPayManageActivity;

public class ResumePayManageCloseListener implements DialogInterface.OnClickListener {
    public final OrderKyochonPayManageActivity activity;

    public ResumePayManageCloseListener(OrderKyochonPayManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.onResume();
        dialogInterface.dismiss();
    }
}
