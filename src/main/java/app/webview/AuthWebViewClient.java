package app.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.analytics.Tracker;
import app.prefs.AppConstants;

import com.order.kyochonchicken.order.OrderKyochonPayManageActivity;
import com.order.kyochonchicken.webview.KyochonAuthActivity;

public class AuthWebViewClient extends WebViewClient {

    public final KyochonAuthActivity activity;

    public AuthWebViewClient(KyochonAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        int logLevel = AppConstants.DEFAULT_INT;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        int logLevel = AppConstants.DEFAULT_INT;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        int logLevel = AppConstants.DEFAULT_INT;
    }

    /**
     * A URL starting with the app scheme ends this screen. If "status=ok" appears anywhere in it, the
     * pay management screen opens; otherwise the screen just closes. Any other URL loads in this
     * same WebView and is reported as handled.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.startsWith(Tracker.getInstance().getSchemeUrl(activity.context))) {
            Uri uri = Uri.parse(url);
            if (uri.toString().contains("status=ok")) {
                Intent kyochonPayMainIntent = new Intent(activity, OrderKyochonPayManageActivity.class);
                activity.startActivity(kyochonPayMainIntent);
                activity.finish();
                // This is the only path that returns false, which leaves the scheme URL to the
                // WebView's default handling.
                return false;
            } else {
                activity.finish();
            }

        } else {
            view.loadUrl(url);
        }

        return true;
    }
}
