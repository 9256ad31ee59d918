/*
 * Click handler with an empty body; it ignores the OrderPayActivity passed in and keeps no state.
 */
package app.order.ui;

import android.content.DialogInterface;

import com.order.kyochonchicken.order.OrderPayActivity;

public class NoOpPayListener implements DialogInterface.OnClickListener {
    public NoOpPayListener(OrderPayActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
