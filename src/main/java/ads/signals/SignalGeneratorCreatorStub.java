package ads.signals;

/**
 * Local side of SignalGeneratorCreator; initTrigger is read only to load the class.
 */
public final class SignalGeneratorCreatorStub {
  public static int initTrigger = 0;
}
