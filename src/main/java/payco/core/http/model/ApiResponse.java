/*
 * Mutable holder whose value field a ResponseParser fills and listeners then read.
 */
package payco.core.http.model;

public class ApiResponse<T> {

    public T value;
}
