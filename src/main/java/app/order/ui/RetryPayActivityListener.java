/*
 * Dialog click handler that passes the held OrderPayActivity to the static requestPayment; the
 * button index and the dialog are ignored, and the dialog is not dismissed here.
 */
package app.order.ui;

import android.content.DialogInterface;

import com.order.kyochonchicken.order.OrderPayActivity;

public class RetryPayActivityListener implements DialogInterface.OnClickListener {
    public final OrderPayActivity activity;

    public RetryPayActivityListener(OrderPayActivity activity) {
        this.activity = activity;
    }

    /**
     * Same action as ClosePayActivityListener: both hand the click to requestPayment.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        OrderPayActivity.requestPayment(activity);
    }
}
