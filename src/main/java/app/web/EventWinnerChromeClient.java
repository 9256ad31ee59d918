/*
 * WebView chrome client for the event winner screen. Console messages are read and reported as
 * handled, and JavaScript prompts fall through to the default WebChromeClient behavior.
 */
package app.web;

import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.order.kyochonchicken.event.EventWinnerActivity;

public class EventWinnerChromeClient extends WebChromeClient {
    public EventWinnerChromeClient(final EventWinnerActivity a) {}

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        final String source = consoleMessage.message();

        // Returning true marks the console message as handled, so the WebView does not pass it on
        // to its default logging.
        return true;
    }

    @Override
    public boolean onJsPrompt(final WebView view, final String url, final String message,
                              final String defaultValue, final JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }
}
