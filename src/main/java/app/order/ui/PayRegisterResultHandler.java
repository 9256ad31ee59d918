/*
 * Handles the result of the screen launched from the payment-method register activity. With code
 * 100 and data whose "type" is not "back", it shows one dialog: a password-change notice for
 * "pwChange", otherwise an added-successfully notice. Both close buttons dismiss the dialog and
 * finish the register activity. The dialog is kept in the activity's authDialog field.
 */
package app.order.ui;

import android.app.AlertDialog;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.order.OrderKyochonPayRegisterActivity;

import java.util.Objects;

public final class PayRegisterResultHandler implements ActivityResultCallback<ActivityResult> {
    public final OrderKyochonPayRegisterActivity activity;

    @Override
    public final void onActivityResult(ActivityResult result) {
        OrderKyochonPayRegisterActivity activity = this.activity;
        Objects.requireNonNull(activity);
        // Only result code 100 with non-null data shows a dialog. A "back" type shows nothing.
        if (result.getResultCode() == 100) {
            Intent intent = result.getData();
            // A non-null data intent must carry "type", because the extra is compared without a
            // null check.
            if (intent != null && !intent.getStringExtra("type").equals("back")) {
                if (result.getData().getStringExtra("type").equals("pwChange")) {
                    String string = activity.getString(R.string.payment_manager_pw_change);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(string);
                    builder.setNegativeButton("닫기", new CloseRegisterDialogListener(activity));
                    activity.authDialog = builder.create();
                    activity.authDialog.show();
                    // Returning here keeps the success dialog from also being built over the
                    // password-change one.
                    return;
                }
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
