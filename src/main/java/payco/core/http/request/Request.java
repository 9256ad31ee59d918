/*
 * Marker interface with no methods; HttpRequest implements it.
 */
package payco.core.http.request;

public interface Request {

}
