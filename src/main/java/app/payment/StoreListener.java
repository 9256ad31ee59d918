/*
 * Interface with no methods, used as the type of a StoreListAdapter constructor parameter.
 */
package app.payment;

public interface StoreListener {
}
