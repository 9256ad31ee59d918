/*
 * Holds one shared SignalCreatorFactory, built when this class is first initialized.
 */
package ads.signals;

public final class SignalCreatorHolder {
  public static final SignalCreatorFactory signalCreator = new SignalCreatorFactory();
}
