/*
 * Carries one request through HttpClient.execute2 on the executor thread and delivers the outcome
 * to the listener. The fields are raw types, cast back to Object generics, so the compiler does
 * not check that parser, type token and listener agree.
 */
package net.jalvovia;

import java.io.IOException;
import java.util.Objects;

import payco.core.http.exception.RequestException;
import payco.core.http.model.ApiResponse;
import payco.core.http.request.Request;
import payco.core.http.response.parser.ResponseParser;

import org.json.JSONException;

public class RequestTask implements Runnable {
    public final HttpClient client;
    public final Request request;
    public final ResponseType responseType;
    public final ResponseParser converter;
    public final ResponseListener listener;

    public RequestTask(HttpClient client, Request request, ResponseType responseType, ResponseParser converter, ResponseListener listener) {
        this.client       = client;
        this.request      = request;
        this.responseType = responseType;
        this.converter    = converter;
        this.listener     = listener;
    }

    @Override
    public void run() {
        // IOException, RequestException and JSONException go to onError. Unchecked exceptions,
        // such as the main-thread IllegalStateException, escape run() and reach neither callback.
        try {
            ApiResponse response = client.execute2(request, (ResponseType<Object>) responseType, (ResponseParser<Object>) converter);
            Objects.requireNonNull(response);
            listener.onResponse(response);
        } catch (IOException e) {
            e.getLocalizedMessage();
            listener.onError(e);
        } catch (RequestException e) {
            e.getLocalizedMessage();
            listener.onError(e);
        }
        catch (JSONException e) {
            e.getLocalizedMessage();
            listener.onError(e);
        }
    }
}
