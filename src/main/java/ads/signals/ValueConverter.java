/*
 * Converts one input object into a result object; the contract sets no types or null rules.
 */
package ads.signals;

public interface ValueConverter {
  Object convert(Object input);
}
