/*
 * Turns a binder object into a SignalGeneratorCreator, using the same-process implementation when
 * the binder has one and otherwise wrapping the binder in a proxy that calls across it.
 */
package ads.signals;

import android.os.IBinder;
import android.os.IInterface;

public final class SignalGeneratorCreatorConverter implements ValueConverter {
  public static final ValueConverter converter = new SignalGeneratorCreatorConverter();

  @Override
  public final Object convert(Object input) {
    // Only read so that the stub class gets initialized.
    int initTrigger = SignalGeneratorCreatorStub.initTrigger;
    SignalGeneratorCreator creator;
    // A null input gives a null result rather than an error.
    if (input == null) {
      creator = null;
    } else {
      IInterface localInterface = ((IBinder) input)
          .queryLocalInterface("com.google.android.gms.ads.internal.signals.ISignalGeneratorCreator");
      // A local interface of any other type is ignored, so the input still gets a proxy.
      creator = localInterface instanceof SignalGeneratorCreator
          ? (SignalGeneratorCreator) localInterface
          : new SignalGeneratorCreatorProxy((IBinder) input);
    }
    return creator;
  }
}
