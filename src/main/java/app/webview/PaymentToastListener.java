/*
 * Dialog button handler that closes the dialog and then shows a short toast.
 */
package app.webview;

import android.content.DialogInterface;
import android.widget.Toast;

import com.order.kyochonchicken.webview.PaymentWebviewActivity;

public class PaymentToastListener implements DialogInterface.OnClickListener {

    public final PaymentWebviewActivity.PaypinInfoBridge host;

    public PaymentToastListener(PaymentWebviewActivity.PaypinInfoBridge host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        // The toast takes its context from the activity behind the bridge.
        Toast.makeText(host.getActivity(), "?????? ??? ???????.", Toast.LENGTH_SHORT).show();
    }
}
