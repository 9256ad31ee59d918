/*
 * Click listener that opens OrderKyochonPayManageActivity from the adapter's context.
 * PayCardAdapter sets it on the register tile shown for items whose MASKING_NO is empty.
 */
package app.payment;

import android.content.Intent;
import android.view.View;

import com.order.kyochonchicken.order.OrderKyochonPayManageActivity;

public final class PayManageStartListener implements View.OnClickListener {
    public final PayCardAdapter adapter;

    public PayManageStartListener(PayCardAdapter payCardAdapter) {
        this.adapter = payCardAdapter;
    }

    @Override
    public final void onClick(View view) {
        PayCardAdapter payCardAdapter = this.adapter;
        Intent intent = new Intent(payCardAdapter.context, OrderKyochonPayManageActivity.class);
        payCardAdapter.context.startActivity(intent);
    }
}
