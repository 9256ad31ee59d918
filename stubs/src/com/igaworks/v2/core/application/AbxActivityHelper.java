// Stand-in for the AdBrix Remastered SDK's setup helper: analytics, so it does nothing.
package com.igaworks.v2.core.application;

import android.content.Context;

public class AbxActivityHelper {
    private AbxActivityHelper() {}

    public static void initializeSdk(Context context, String appKey, String secretKey) {
    }
}
