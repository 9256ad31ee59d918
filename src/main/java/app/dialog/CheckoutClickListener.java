/*
 * Dialog button handler that moves from the cart drawer to payment. It clears the application's
 * pluginDeferred flag, closes the right drawer through the fragment's host, and starts the payment
 * activity from the fragment, whatever button value arrives.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.Intent;

import com.order.kyochonchicken.base.KyochonApplication;
import com.order.kyochonchicken.drawer.RightCartFragment;
import com.order.kyochonchicken.order.OrderPayActivity;

public class CheckoutClickListener implements DialogInterface.OnClickListener {
    public final RightCartFragment fragment;

    public CheckoutClickListener(final RightCartFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        KyochonApplication.instance.pluginDeferred = false;
        fragment.host.closeRightDrawer();
        // let's go checkout
        Intent intent = new Intent(this.fragment.getActivity(), OrderPayActivity.class);
        this.fragment.startActivity(intent);
    }
}
