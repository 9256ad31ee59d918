// Stand-in for the Kakao SDK's SdkLog: writes to the Android log.
package com.kakao.sdk.common.util;

import android.util.Log;

public final class SdkLog {
    private SdkLog() {}

    public static void i(Object logged) {
        Log.i("KakaoSdk", String.valueOf(logged));
    }
}
