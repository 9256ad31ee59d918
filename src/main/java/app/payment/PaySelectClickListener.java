/*
 * Handles a tap on a saved payment method's image. It toggles that item's useY flag, then switches
 * OrderPayActivity to the saved-method payment path: it hides payment2Layout, sets paySelectNow
 * and payWay "kcpPay", and records the item as selectedRegisteredPay. Finally it rebinds every
 * row.
 */
package app.payment;

import android.view.View;

import com.order.kyochonchicken.model.kyochon.RequestKyochonPay;
import com.order.kyochonchicken.order.OrderPayActivity;

public final class PaySelectClickListener implements View.OnClickListener {
    public final PayCardAdapter adapter;
    public final int position;

    public PaySelectClickListener(PayCardAdapter payCardAdapter, int position) {
        this.adapter = payCardAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        PayCardAdapter payCardAdapter = this.adapter;
        int position = this.position;
        // Only the clicked item is toggled, and selectedRegisteredPay is set to it whether the
        // flag turned on or off.
        payCardAdapter.items.get(position).useY = !payCardAdapter.items.get(position).useY;
        OrderPayActivity orderPayActivity = payCardAdapter.activity;
        RequestKyochonPay pay = payCardAdapter.items.get(position);
        orderPayActivity.payment2Layout.setVisibility(View.GONE);
        orderPayActivity.paySelectNow = true;
        orderPayActivity.payWay = "kcpPay";
        // The selection is refreshed before selectedRegisteredPay is set, with other payment choices
        // cleared.
        orderPayActivity.selectPayMethod(null);
        orderPayActivity.selectedRegisteredPay = pay;
        // A full rebind makes every row's check icon reflect the current useY values.
        payCardAdapter.notifyDataSetChanged();
    }
}
