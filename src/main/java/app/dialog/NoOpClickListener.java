/*
 * Dialog button handler whose click does nothing; the fragment passed to the constructor is not
 * kept.
 */
package app.dialog;

import android.content.DialogInterface;

import com.order.kyochonchicken.drawer.RightCartFragment;

public class NoOpClickListener implements DialogInterface.OnClickListener {
    public NoOpClickListener(final RightCartFragment f) {}

    @Override
    public void onClick(final DialogInterface dialog, int which) {}
}
