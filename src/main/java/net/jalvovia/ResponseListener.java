/*
 * Called by RequestTask on the executor thread. onError receives I/O, HTTP-status or JSON
 * failures.
 */
package net.jalvovia;

import payco.core.http.model.ApiResponse;

public interface ResponseListener<T> {
    void onResponse(ApiResponse<T> response);
    void onError(Exception e);
}
