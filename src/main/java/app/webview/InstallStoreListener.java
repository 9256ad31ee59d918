/*
 * Dialog button handler that closes the dialog and then offers two store links in turn to the host
 * activity's handleUrl.
 */
package app.webview;

import android.content.DialogInterface;

import com.order.kyochonchicken.webview.PaymentWebviewActivity;

/**
 * Opens the PayPin app page in T store, falling back to Google Play.
 */
public class InstallStoreListener implements DialogInterface.OnClickListener {

    public final PaymentWebviewActivity.PaypinInfoBridge host;

    public InstallStoreListener(PaymentWebviewActivity.PaypinInfoBridge host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The second link is tried only when handleUrl returns false for the first; if both return
        // false, the click does nothing more.
        if (host.getActivity().handleUrl("tstore://PRODUCT_VIEW/0000284061/0")) {
            return;
        }
        if (host.getActivity().handleUrl("market://details?id=com.skp.android.paypin&feature=search_result#?t=W251bGwsMSwxLDEsImNvbS5za3AuYW5kcm9pZC5wYXlwaW4iXQ.k")) {
            return;
        }
    }
}
