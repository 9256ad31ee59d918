/*
 * Dialog click handler that passes the held OrderPayActivity to the static requestPayment,
 * whichever button index is clicked; the dialog itself is not dismissed here.
 */
package app.order.ui;

import android.content.DialogInterface;

import com.order.kyochonchicken.order.OrderPayActivity;

public class ClosePayActivityListener implements DialogInterface.OnClickListener {
    public final OrderPayActivity activity;

    public ClosePayActivityListener(OrderPayActivity activity) {
        this.activity = activity;
    }

    /**
     * Same action as RetryPayActivityListener: both call requestPayment.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        OrderPayActivity.requestPayment(activity);
    }
}
