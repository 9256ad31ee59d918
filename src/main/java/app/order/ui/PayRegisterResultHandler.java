package app.order.ui;

import android.app.AlertDialog;
import android.content.Intent;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.order.OrderKyochonPayRegisterActivity;

import java.util.Objects;

/**
 * Handles the result passed back to the pay registration screen.
 */
public final class PayRegisterResultHandler implements h.a.e.b {
    public final OrderKyochonPayRegisterActivity activity;

    @Override
    public final void a(Object obj) {
        OrderKyochonPayRegisterActivity activity = this.activity;
        h.a.e.a result = (h.a.e.a) obj;
        Objects.requireNonNull(activity);
        // Only g equal to 100 with a non-null h shows a dialog. A "back" type shows nothing.
        if (result.g == 100) {
            Intent intent = result.h;
            if (intent != null && !intent.getStringExtra("type").equals("back")) {
                // The early return keeps the success dialog from replacing the password-change
                // dialog.
                if (result.h.getStringExtra("type").equals("pwChange")) {
                    String string = activity.getString(R.string.payment_manager_pw_change);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(string);
                    builder.setNegativeButton("닫기", new CloseRegisterDialogListener(activity));
                    activity.authDialog = builder.create();
                    activity.authDialog.show();
                    return;
                }
                // Any type other than "back" or "pwChange" is taken as a completed registration.
                String string2 = activity.getString(R.string.payment_manager_add_ok);
                AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
                builder2.setMessage(string2);
                builder2.setNegativeButton("닫기", new OkRegisterDialogListener(activity));
                activity.authDialog = builder2.create();
                activity.authDialog.show();
            }
        }
    }

    public PayRegisterResultHandler(OrderKyochonPayRegisterActivity activity) {
        this.activity = activity;
    }
}
