/*
 * WebView chrome client for the event detail screen. Console messages are read and reported as
 * handled, and JavaScript prompts fall through to the default WebChromeClient behavior.
 */
package app.web;

import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.order.kyochonchicken.event.EventDetailActivity;

public class EventDetailChromeClient extends WebChromeClient {
    public EventDetailChromeClient(final EventDetailActivity a) {}

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        final String source = consoleMessage.message();

        // Returning true tells the WebView that the message was handled, so it is not passed on to
        // the default console logging.
        return true;
    }

    @Override
    public boolean onJsPrompt(final WebView view, final String url, final String message,
                              final String defaultValue, final JsPromptResult result) {
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }
}
