/*
 * When a registered card's close icon is clicked, builds and shows a confirmation dialog with the
 * payment_manager_remove message. Its "확인" button runs DeletePayRecordListener with the adapter's
 * member key and the card's PAY_ID and REG_DT, and "아니오" runs DismissManageDialogListener. The
 * dialog is stored in the activity's authDialog field.
 */
package app.payment;

import android.app.AlertDialog;
import android.view.View;

import com.order.kyochonchicken.R;
import com.order.kyochonchicken.order.OrderKyochonPayManageActivity;

import app.order.ui.DeletePayRecordListener;
import app.order.ui.DismissManageDialogListener;

public class PayRemoveDialogListener implements View.OnClickListener {
    public final RegisteredCardAdapter adapter;
    public final int position;

    public PayRemoveDialogListener(RegisteredCardAdapter registeredCardAdapter, int position) {
        this.adapter = registeredCardAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        RegisteredCardAdapter registeredCardAdapter = this.adapter;
        OrderKyochonPayManageActivity orderKyochonPayManageActivity = registeredCardAdapter.activity;
        // The values are read when the icon is clicked and passed to the delete listener, so the
        // dialog keeps them even if the list changes while it is open.
        String memberKey = registeredCardAdapter.memberKey;
        String payId = this.adapter.items.get(this.position).PAY_ID;
        String regDt = this.adapter.items.get(this.position).REG_DT;
        orderKyochonPayManageActivity.authDialog = new AlertDialog.Builder(orderKyochonPayManageActivity).setMessage(orderKyochonPayManageActivity.getString(R.string.payment_manager_remove)).setNegativeButton("아니오", new DismissManageDialogListener(orderKyochonPayManageActivity)).setPositiveButton("확인", new DeletePayRecordListener(orderKyochonPayManageActivity, memberKey, payId, regDt)).create();
        orderKyochonPayManageActivity.authDialog.show();
    }
}
