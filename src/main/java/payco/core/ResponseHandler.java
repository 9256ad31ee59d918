/*
 * Empty interface that declares no methods for implementers.
 */
package payco.core;

public interface ResponseHandler {

}
