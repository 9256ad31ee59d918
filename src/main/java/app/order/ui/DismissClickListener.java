/*
 * Stateless dialog listener that only dismisses the clicked dialog, so one shared instance serves
 * every caller.
 */
package app.order.ui;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener instance = new DismissClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
