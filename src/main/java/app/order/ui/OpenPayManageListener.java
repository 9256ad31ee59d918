/*
 * View click handler that opens OrderKyochonPayManageActivity from the held OrderPayActivity. The
 * requireNonNull check makes a null activity fail fast with NullPointerException when the view is
 * clicked.
 */
package app.order.ui;

import android.content.Intent;
import android.view.View;

import com.order.kyochonchicken.order.OrderKyochonPayManageActivity;
import com.order.kyochonchicken.order.OrderPayActivity;

import java.util.Objects;

public final class OpenPayManageListener implements View.OnClickListener {
    public final OrderPayActivity activity;

    @Override
    public final void onClick(View view) {
        OrderPayActivity activity = this.activity;
        Objects.requireNonNull(activity);
        activity.startActivity(new Intent(activity, OrderKyochonPayManageActivity.class));
    }

    public OpenPayManageListener(OrderPayActivity activity) {
        this.activity = activity;
    }
}
