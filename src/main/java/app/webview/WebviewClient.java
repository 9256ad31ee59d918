/*
 * Routes page navigation for the web view screen. Ordinary URLs load in the same WebView. URLs
 * under the app's scheme are checked for a verification result, which ends the activity. That
 * result goes back through setResult, so it only reaches a caller that started this activity for a
 * result.
 */
package app.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.analytics.Tracker;
import app.prefs.AppConstants;

import com.order.kyochonchicken.webview.KyochonWebviewActivity;

public class WebviewClient extends WebViewClient {

    public final KyochonWebviewActivity activity;

    public WebviewClient(KyochonWebviewActivity activity) {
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

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Tracker.getInstance().getSchemeUrl(activity.context);
        int logLevel = AppConstants.DEFAULT_INT;

        if (url.startsWith(Tracker.getInstance().getSchemeUrl(activity.context))) {
            Uri uri = Uri.parse(url);
            // Only the /verify_result path ends the screen; other scheme URLs are neither loaded
            // nor acted on, yet still report as handled.
            if("/verify_result".equals(uri.getPath())){
                Intent kyochonPayMainIntent = new Intent();
                // RESULT_OK is sent either way, and a failure shows only as the resultMsg extra.
                // For example, status=fail&message=x gives resultMsg "x". A missing status also
                // counts as a failure and carries whatever message holds, possibly null.
                if (!"ok".equalsIgnoreCase(uri.getQueryParameter("status"))) {
                    kyochonPayMainIntent.putExtra("resultMsg", uri.getQueryParameter("message"));
                }

                activity.setResult(Activity.RESULT_OK, kyochonPayMainIntent);
                activity.finish();
                return false;
            }

        } else {
            view.loadUrl(url);
        }

        return true;
    }
}
