// Stand-in for the Kakao SDK's TalkAuthCodeActivity, the screen that waits for KakaoTalk's login answer.
package com.kakao.sdk.auth;

import android.app.Activity;

public class TalkAuthCodeActivity extends Activity {

    /** Sign-in, so no one waits for the error: the screen only closes. */
    public void sendError(Throwable error) {
        finish();
    }
}
