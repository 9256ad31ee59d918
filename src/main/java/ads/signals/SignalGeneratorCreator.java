package ads.signals;

import android.os.IInterface;

/**
 * Binder interface "com.google.android.gms.ads.internal.signals.ISignalGeneratorCreator".
 */
public interface SignalGeneratorCreator extends IInterface {
}
