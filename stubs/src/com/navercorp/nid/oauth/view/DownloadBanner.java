// Stand-in for the Naver login SDK's DownloadBanner view; a() keeps the name the SDK's own click listeners call it by.
package com.navercorp.nid.oauth.view;

import android.content.Context;
import android.widget.LinearLayout;

public class DownloadBanner extends LinearLayout {

    public DownloadBanner(Context context) {
        super(context);
    }

    /** Sign-in banner, so a tap does nothing. */
    public void a() {
    }
}
