/*
 * Shows a page's confirm as a dialog: the base builder's confirm button plus a cancel button whose
 * press answers the page's JsResult with cancel.
 */
package payco.core.dialog;

import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebView;

import payco.core.LangType;
import payco.core.util.LocaleUtils;

public class JsConfirmDialog extends JsDialog {

    public JsConfirmDialog(WebView webView, String message, LangType langType, JsResult result) {
        super(webView, message, langType, result);
    }

    /**
     * The alert's confirm button plus a cancel button that answers the page with cancel.
     */
    public JsDialog show() {
        // Storing the shown dialog lets the base cancel() answer the page only while it is open.
        dialog = builder()
                .setNegativeButton(LocaleUtils.getLocalizedString(webView.getContext(), langType, android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                })
                .show();
        return this;
    }
}
