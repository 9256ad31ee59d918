package ads.signals;

import android.os.IBinder;

/**
 * SignalGeneratorCreator for a binder in another process.
 */
public final class SignalGeneratorCreatorProxy implements SignalGeneratorCreator {
  public final IBinder remote;

  public SignalGeneratorCreatorProxy(IBinder remote) {
    this.remote = remote;
  }

  @Override
  public IBinder asBinder() {
    return remote;
  }
}
