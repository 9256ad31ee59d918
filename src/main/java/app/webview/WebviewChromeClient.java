/*
 * Chrome client for the web view screen; it leaves JavaScript prompts to the default behaviour and
 * swallows console output.
 */
package app.webview;

import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.prefs.AppConstants;

import com.order.kyochonchicken.webview.KyochonWebviewActivity;

public class WebviewChromeClient extends WebChromeClient {

    public WebviewChromeClient(KyochonWebviewActivity activity) {
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message,
                              String defaultValue, JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Returning true tells the WebView the message was handled, so none of it reaches the
        // default console log.
        consoleMessage.message();
        int logLevel = AppConstants.DEFAULT_INT;
        return true;
    }

}
