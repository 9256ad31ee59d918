/*
 * Click listener that hides the held DownloadBanner by setting it GONE, so it also gives up its
 * layout space; the clicked view is ignored.
 */
package app.nid.banner;

import android.view.View;
import android.widget.LinearLayout;

import com.navercorp.nid.oauth.view.DownloadBanner;

public final class DownloadBannerHideListener implements View.OnClickListener {
    public final DownloadBanner banner;

    public DownloadBannerHideListener(DownloadBanner downloadBanner) {
        this.banner = downloadBanner;
    }

    @Override
    public final void onClick(View view) {
        // The assignment compiles only because DownloadBanner is a LinearLayout.
        LinearLayout linearLayout = this.banner;
        linearLayout.setVisibility(View.GONE);
    }
}
