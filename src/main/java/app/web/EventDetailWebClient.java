/*
 * WebView client for the event detail screen. It ends the loading state on the first finished page
 * and passes load errors on to the default WebViewClient handling.
 */
package app.web;

import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.order.kyochonchicken.event.EventDetailActivity;

public class EventDetailWebClient extends WebViewClient {
    public final EventDetailActivity activity;

    public EventDetailWebClient(final EventDetailActivity a) {
        this.activity = a;
    }

    @Override
    public void onPageFinished(final WebView view, String url) {
        // canExit also works as a once-only guard: the first onPageFinished sets it and hides the
        // loading indicator, and later page loads or redirects change neither.
        if (!this.activity.canExit) {
            this.activity.canExit = true;
            this.activity.dismissLoading();
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onReceivedError(final WebView view, final WebResourceRequest request, final WebResourceError error) {
        super.onReceivedError(view, request, error);
        // WebResourceError.getDescription is available only from API 23 (M), hence the version
        // check before building the text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String message = "***********onReceivedError: " + request.getUrl() + ": " + error.getDescription();
        }
    }
}
