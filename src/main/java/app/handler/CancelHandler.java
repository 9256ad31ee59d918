/*
 * Reports a cancellation to a TalkAuthCodeActivity as soon as any Handler message reaches this
 * callback. It logs the message first, then hands the activity a Cancelled client error.
 */
package app.handler;

import android.os.Handler;
import android.os.Message;

import com.kakao.sdk.auth.TalkAuthCodeActivity;
import com.kakao.sdk.common.model.ClientError;
import com.kakao.sdk.common.model.ClientErrorCause;
import com.kakao.sdk.common.util.SdkLog;

public final class CancelHandler implements Handler.Callback {

    public final TalkAuthCodeActivity owner;

    public CancelHandler(TalkAuthCodeActivity owner) {
        this.owner = owner;
    }

    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message msg) {
        TalkAuthCodeActivity activity = this.owner;

        SdkLog.i("handle delay message");
        activity.sendError(new ClientError(ClientErrorCause.Cancelled));
        return true;
    }
}
