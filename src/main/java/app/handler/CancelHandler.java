package app.handler;

import android.os.Handler;
import android.os.Message;

import com.kakao.sdk.common.model.ClientError;
import com.kakao.sdk.common.model.ClientErrorCause;

import app.handler.i_2;
import i.i.a.b.c.h_2;
import i.i.a.b.c.k_2;

public final class CancelHandler implements Handler.Callback {

    public final i_2 owner;

    public CancelHandler(i_2 owner) {
        this.owner = owner;
    }

    /**
     * Every message reaching this callback counts as a cancellation. Returning true stops the
     * Handler from handling it any further.
     */
    @Override // android.os.Handler.Callback
    public final boolean handleMessage(Message it) {
        i_2 this$0 = this.owner;
        int ignored = i_2.z;

        h_2.a(h_2.d.b(), "handle delay message", k_2.I);
        this$0.G(new ClientError(ClientErrorCause.Cancelled, null, 2));
        return true;
    }
}
