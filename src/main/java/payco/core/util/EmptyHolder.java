/*
 * Declares no members; ServiceBinder's constructor takes one as its parameter.
 */
package payco.core.util;

public class EmptyHolder {
}
