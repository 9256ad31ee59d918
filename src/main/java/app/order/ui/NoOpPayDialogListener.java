/*
 * Dialog listener whose click does nothing; the OrderPayActivity given to the constructor is not
 * stored.
 */
package app.order.ui;

import android.content.DialogInterface;

import com.order.kyochonchicken.order.OrderPayActivity;

public class NoOpPayDialogListener implements DialogInterface.OnClickListener {
    public NoOpPayDialogListener(OrderPayActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
