/*
 * Runs each request on a shared pool of two daemon threads. send builds the URL or JSON body from
 * the request's ApiType and params, makes the HTTP call and writes the reply text and envelope
 * fields back into the same PayRequestData. The listener then receives that object on the main
 * thread, so UI code can read the results directly. Exceptions inside send do not reach the
 * caller; they become values in the data object's fields.
 */
package app.net.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.order.kyochonchicken.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

/**
 * Sends a PayRequestData to its ApiType's server on a background thread and hands it back, reply
 * filled in, to the listener on the main thread.
 */
public class ApiTask {
    /**
     * At most two requests are in flight at once and further ones queue; daemon threads do not
     * keep the process alive.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "ApiTask");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * The base address of a server: the app.server.url setting when set, else the server's host.
     */
    public static String serverUrl(String host) {
        // A set system property overrides every server's base, so all endpoints then go to that
        // one address.
        return System.getProperty("app.server.url", host);
    }

    public static void start(final Context context, final PayRequestData data, final ResultListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                send(context, data);
                // The Handler is bound to the main looper, so onResult runs on the UI thread
                // although send ran on the pool; a null listener simply drops the result.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onResult(data);
                    }
                });
            }
        });
    }

    /**
     * A reply in the app's envelope {code, message, ...} fills posCode and payId; a failure leaves
     * regDate null, posCode "9999" and a message in payId.
     */
    private static void send(Context context, PayRequestData data) {
        HttpURLConnection conn = null;
        try {
            ApiType type = data.header;
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, Object> e : data.params.entrySet()) {
                // The query string is built for every request but is only attached for GET; POST
                // sends the same params as JSON instead.
                if (query.length() > 0) query.append('&');
                query.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
            // Example: a GET type with path /x and params {q=a b} gives the base plus /x?q=a+b;
            // with no params no question mark is added.
            String url = serverUrl(type.server) + type.path + (type.get && query.length() > 0 ? "?" + query : "");
            conn = (HttpURLConnection) new URL(url).openConnection();
            // 10 s to connect and 30 s to read; a timeout throws and ends in the failure values
            // set in the catch.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod(type.get ? "GET" : "POST");
            // Custom headers are set first; for POST the JSON Content-Type set next overrides any
            // Content-Type given in data.headers.
            for (Map.Entry<String, String> e : data.headers.entrySet()) {
                conn.setRequestProperty(e.getKey(), e.getValue());
            }
            if (!type.get) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(new JSONObject(data.params).toString().getBytes("UTF-8"));
                out.close();
            }
            int status = conn.getResponseCode();
            // Any non-2xx status, for example 404, is treated the same as a network failure.
            if (status / 100 != 2) throw new Exception("HTTP " + status);
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read returns 0 only for an empty buffer, so with 8192 bytes the loop ends only at
            // end of stream.
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            in.close();
            data.regDate = body.toString("UTF-8");
            // Only a JSON-object body with a code key fills posCode and payId; any other body
            // leaves them unchanged and only regDate holds the raw text.
            if (data.regDate.trim().startsWith("{")) {
                JSONObject envelope = new JSONObject(data.regDate);
                if (envelope.has("code")) {
                    data.posCode = envelope.getString("code");
                    data.payId = envelope.optString("message");
                }
            }
        } catch (Exception e) {
            // The failure values let listeners detect an error by a null regDate or posCode 9999,
            // with a readable message in payId.
            if (conn != null) conn.disconnect();
            data.regDate = null;
            data.posCode = "9999";
            data.payId = context.getString(R.string.info_system_error);
        }
    }
}
