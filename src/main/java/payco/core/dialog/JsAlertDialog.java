/*
 * Shows a page's alert as the shared dialog with only its confirm button, keeping the dialog so
 * cancel() can check it.
 */
package payco.core.dialog;

import android.webkit.JsResult;
import android.webkit.WebView;

import payco.core.LangType;

public class JsAlertDialog extends JsDialog {

    public JsAlertDialog(WebView webView, String message, LangType langType, JsResult result) {
        super(webView, message, langType, result);
    }

    public JsDialog show() {
        dialog = builder().show();
        return this;
    }
}
