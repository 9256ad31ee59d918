package payco.core.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.order.kyochonchicken.R;

import payco.core.LangType;
import payco.core.util.LocaleUtils;

/**
 * A page's alert or confirm shown as a dialog; its buttons answer the page's JsResult.
 */
public class JsDialog {
    public final WebView webView;
    public final String message;
    public final LangType langType;
    public final JsResult result;

    public AlertDialog dialog;

    public JsDialog(WebView webView, String message, LangType langType, JsResult result) {
        this.webView = webView;
        this.message = message;
        this.langType = langType;
        this.result = result;
    }

    /**
     * Answers the page with cancel while the dialog is still open.
     */
    public void cancel() {
        if (dialog != null && dialog.isShowing()) {
            result.cancel();
        }
    }

    /**
     * Not cancelable, so only a button closes it; confirm answers the page with confirm.
     */
    public AlertDialog.Builder builder() {
        return new AlertDialog.Builder(webView.getContext())
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(LocaleUtils.getLocalizedString(webView.getContext(), langType, R.string.com_pridalio_android_paycologin_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
    }
}
