/*
 * WebChromeClient that keeps the default prompt handling and consumes console messages without
 * passing them on.
 */
package app.webview;

import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.prefs.AppConstants;

import com.order.kyochonchicken.webview.KyochonAuthActivity;

public class AuthChromeClient extends WebChromeClient {

    public AuthChromeClient(KyochonAuthActivity activity) {
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Returning true marks the message as handled, so the WebView does not log it itself.
        consoleMessage.message();
        int logLevel = AppConstants.DEFAULT_INT;
        return true;
    }

}
