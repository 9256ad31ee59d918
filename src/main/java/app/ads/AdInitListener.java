/*
 * Receives the completion callback of the mobile ads SDK initialization. The callback reads the
 * application singleton into a local and returns without acting on the status.
 */
package app.ads;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.order.kyochonchicken.base.KyochonApplication;

// Listener for the AdMob SDK initialization; nothing is done when it completes.
public final class AdInitListener implements OnInitializationCompleteListener {
    /**
     * The class has no per-call state, so this single shared object can be handed to any caller
     * that needs the listener.
     */
    public static final AdInitListener instance = new AdInitListener();

    public AdInitListener() {}

    @Override
    public final void onInitializationComplete(final InitializationStatus status) {
        final KyochonApplication app = KyochonApplication.instance;
    }
}
