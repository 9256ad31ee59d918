/*
 * Runs blocking HTTP requests over HttpURLConnection and turns replies into ApiResponse objects.
 * execute2 builds the URL from the client's base URL plus the request's path and query, sends the
 * headers and body, and reads the body only on status 200. It hands the RawResponse to the given
 * ResponseParser; any other status becomes a RequestException. executeAsync queues a RequestTask
 * on one static single-thread executor, which calls execute2 off the main thread and reports to a
 * ResponseListener.
 */
package net.jalvovia;

import android.net.Uri;
import android.os.Looper;

import payco.core.SdkConfig;
import payco.core.http.exception.RequestException;
import payco.core.http.model.ApiResponse;
import payco.core.http.request.HttpRequest;
import payco.core.http.request.Request;
import payco.core.http.response.RawResponse;
import payco.core.http.response.parser.ResponseParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

public class HttpClient {

    /**
     * Base URL shared by every request from this client; execute2 parses it again on each call.
     */
    public RequestUrl requestUrl;
    /**
     * Static and single-threaded, so async requests from all clients run one at a time, in
     * submission order.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Creates a `HttpClient` with baseUrl.
     *
     * @param baseUrl The base url
     */
    public HttpClient(final String baseUrl) {
        requestUrl = new RequestUrl(baseUrl);
    }

    /**
     * request is cast to HttpRequest throughout, so any other Request implementation fails with
     * ClassCastException.
     */
    public <T> ApiResponse<T> execute2(Request request, ResponseType<T> responseType, ResponseParser<T> converter)
            throws RequestException, IOException, JSONException {
        SdkConfig.checkNotNull(request, "request cannot be null");

        Objects.requireNonNull(requestUrl);

        // Blocking network call: refuse to run on the main thread
        String threadMessage = RequestUrl.class.getCanonicalName()+"#execute(HttpRequest, Class<T>) method should be called from the worker thread";
        if (Looper.getMainLooper().equals(Looper.myLooper())) {
            throw new IllegalStateException(threadMessage);
        }

        HttpURLConnection urlConnection = null;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        InputStreamReader isr = null;
        BufferedReader reader = null;

        String response = "";
        RawResponse rawResponse;

        SdkConfig.checkNotNull(request, "request cannot be null");

        try {
            // Build request url
            Uri.Builder  builder = Uri.parse(requestUrl.url).buildUpon();
            // A non-null url (a path) replaces any path in the base URL rather than appending to it.
            if (((HttpRequest) request).url != null) builder.path(((HttpRequest) request).url);

            Map<String, String> params = ((HttpRequest) request).queryParams;
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }

            URL urlConnect = null;
            urlConnect = new URL(builder.build().toString());

            urlConnection = (HttpURLConnection) urlConnect.openConnection();

            // Connecting and reading each time out after 5 seconds, surfacing as an IOException.
            urlConnection.setReadTimeout(5000  /* milliseconds */);
            urlConnection.setConnectTimeout(5000 /* milliseconds */);
            urlConnection.setRequestMethod(((HttpRequest) request).method);
            urlConnection.setDoInput  (true      );

            builder.build().toString();

            // setDoOutput must be set before connect(), and only these methods turn it on.
            if("POST".equals(((HttpRequest) request).method) || "PUT".equals(((HttpRequest) request).method) || "PATCH".equals(((HttpRequest) request).method)) {
                urlConnection.setDoOutput(true);
            }

            if(((HttpRequest) request).headers != null) {
                for (Map.Entry<String, String> entry : ((HttpRequest) request).headers.entrySet()) {
                    urlConnection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // Headers must be set before this point, since the connection fixes them once
            // connected.
            urlConnection.connect();

            if (((HttpRequest) request).body != null) {
                outputStream = urlConnection.getOutputStream();


                if(outputStream != null) {
                    //전송
                    outputStream.write(((HttpRequest) request).body.toString().getBytes());
                    outputStream.flush();
                }

                ((HttpRequest) request).body.toString();
            }

            int responseCode = urlConnection.getResponseCode();

            // Only 200 gets its body read; for any other code the response text stays empty.
            if (responseCode == HttpURLConnection.HTTP_OK) {

                inputStream = urlConnection.getInputStream();
                if (inputStream != null) {
                    isr = new InputStreamReader(inputStream);
                    reader = new BufferedReader(isr);
                    String line;
                    StringBuilder stringBuilder = new StringBuilder();
                    // readLine drops line breaks, so "{\n}" is stored as "{}".
                    while ((line = reader.readLine()) != null)
                    {
                        stringBuilder.append(line);
                    }
                    response = stringBuilder.toString();
                }
            }

            urlConnection.getResponseCode();
            int statusCode = urlConnection.getResponseCode();
            String responseMessage = urlConnection.getResponseMessage();
            Objects.requireNonNull(converter);
            rawResponse = new RawResponse(statusCode, responseMessage, response);

        } finally {
            // Cleanup runs even when a step throws, and the exception still reaches the caller.
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

            if (reader != null) {
                reader.close();
            }
            if (isr != null) {
                isr.close();
            }
        }

        // Only HTTP 200 counts as success; anything else is reported with its status line
        if (rawResponse.statusCode != 200) {
            // For example, a 201 reply is thrown as "201: Created", and its body is never read.
            throw new RequestException(rawResponse.statusCode +": " + rawResponse.message);
        } else {
            return converter.parse(rawResponse, responseType);
        }
     }

    /**
     * Returns at once, and the listener is called later on the executor thread, not the caller's.
     * converter and responseType are not checked here.
     */
    public <T> void executeAsync(final Request request, final ResponseType<T> responseType, final ResponseParser<T> converter, final ResponseListener<T> listener) {
        SdkConfig.checkNotNull(listener, "onResponseListener cannot be null");
        SdkConfig.checkNotNull(request, "request cannot be null");
        executor.execute(new RequestTask(this, request, responseType, converter, listener));
    }
}
