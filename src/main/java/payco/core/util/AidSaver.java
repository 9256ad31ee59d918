/*
 * Listener for the request AdvertisingIdFetcher sends. A success only reads the body text; an
 * error is logged with its message under the fetcher's tag.
 */
package payco.core.util;

import net.jalvovia.ResponseListener;
import payco.core.http.model.ApiResponse;
import payco.core.log.Logger;

public final class AidSaver implements ResponseListener<String> {
    @Override
    public void onResponse(ApiResponse<String> response) {
        String value = response.value;
        int logLevel = Logger.NO_ERROR;
    }

    @Override
    public void onError(Exception error) {
        Logger.error(AdvertisingIdFetcher.TAG, "Error occurred in saveAid()|response=" + error.getMessage());
    }
}
