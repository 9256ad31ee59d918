/*
 * Binder-based interface for a signal generator that adds only a release operation.
 */
package ads.signals;

import android.os.IInterface;

public interface SignalGenerator extends IInterface {

  void release();
}
