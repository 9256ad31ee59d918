/*
 * Click listener that calls a() on the held DownloadBanner whenever the view it is set on is
 * clicked; the clicked view is ignored.
 */
package app.nid.banner;

import android.view.View;

import com.navercorp.nid.oauth.view.DownloadBanner;

public final class DownloadBannerCloseListener implements View.OnClickListener {
    public final DownloadBanner banner;

    public DownloadBannerCloseListener(DownloadBanner downloadBanner) {
        this.banner = downloadBanner;
    }

    @Override
    public final void onClick(View view) {
        DownloadBanner downloadBanner = this.banner;
        downloadBanner.a();
    }
}
