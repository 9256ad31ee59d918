/*
 * Receives results from screens launched by the payment-method manage activity and updates that
 * activity's fields. Result code 100 dispatches on the "type" extra. Password change and deletion
 * each show a dialog whose close button re-runs onResume. "leave_ok" empties both payment lists
 * and sets busy, and "auth" finishes the activity only while busy is set. Any other code shows the
 * returned message in a dialog. Each dialog is kept in the activity's dialog field.
 */
package app.order.ui;

import android.app.AlertDialog;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.recyclerview.widget.RecyclerView;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.order.OrderKyochonPayManageActivity;

import java.util.Objects;

public final class PayManageResultHandler implements ActivityResultCallback<ActivityResult> {
    public final OrderKyochonPayManageActivity activity;

    /**
     * When the result code is 100, the "type" extra of the data picks the branch; any other code
     * shows the "message" extra. Null data does nothing in either case.
     */
    @Override
    public final void onActivityResult(ActivityResult result) {
        OrderKyochonPayManageActivity activity = this.activity;
        Objects.requireNonNull(activity);
        if (result.getResultCode() == 100) {
            Intent intent = result.getData();
            if (intent != null) {
                // Once data is present, the "type" extra must be set, since it is dereferenced
                // without a null check.
                String stringExtra = intent.getStringExtra("type");
                stringExtra.hashCode();
                if (stringExtra.equals("pwChange")) {
                    String string = activity.getString(R.string.payment_manager_pw_change);
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setMessage(string);
                    builder.setNegativeButton("닫기", new ResumePayManageDismissListener(activity));
                    activity.dialog = builder.create();
                    activity.dialog.show();
                } else if (stringExtra.equals("leave_ok")) {
                    // busy links this branch to a later "auth" result: once leave_ok sets it, an
                    // auth result finishes the screen and clears it again, while auth without it
                    // is ignored.
                    activity.busy = true;
                    activity.accountPayList.clear();
                    activity.cardPayList.clear();
                    // The adapter may not exist yet; both lists are cleared either way, and the
                    // view refreshes only when an adapter is set.
                    RecyclerView.Adapter adapter = activity.adapter;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else if (stringExtra.equals("del_ok")) {
                    String string2 = activity.getString(R.string.payment_manager_remove_ok);
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);
                    builder2.setMessage(string2);
                    builder2.setNegativeButton("닫기", new ResumePayManageListener(activity));
                    activity.dialog = builder2.create();
                    activity.dialog.show();
                } else if (stringExtra.equals("auth") && activity.busy) {
                    activity.busy = false;
                    activity.finish();
                }
            }
        } else {
            Intent intent2 = result.getData();
            if (intent2 != null) {
                String stringExtra2 = intent2.getStringExtra("message");
                AlertDialog.Builder builder3 = new AlertDialog.Builder(activity);
                builder3.setMessage(stringExtra2);
                // The close button re-runs onResume before dismissing, like the dialogs in the
                // code-100 branches.
                builder3.setNegativeButton("닫기", new ResumePayManageCloseListener(activity));
                activity.dialog = builder3.create();
                activity.dialog.show();
            }
        }
    }

    public PayManageResultHandler(OrderKyochonPayManageActivity activity) {
        this.activity = activity;
    }
}
