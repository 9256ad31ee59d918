// Stand-in for the Kakao SDK's KakaoSdk: sign-in and sharing SDK, so setting it up does nothing.
package com.kakao.sdk.common;

import android.content.Context;

public final class KakaoSdk {
    private KakaoSdk() {}

    public static void init(Context context, String appKey) {
    }
}
