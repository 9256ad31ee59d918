package ads.signals;

/**
 * Factory object that SignalCreatorHolder shares; it has no members of its own.
 */
public final class SignalCreatorFactory {
}
