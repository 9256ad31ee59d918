package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the servers the app talks to (its API, the PAYCO membership, OpenAPI and ID servers,
 * Kakao Local, the traffic queue, the web pages). One JDK HttpServer on a free local port; its data
 * comes from data.json beside this file and its state lives in that data while it runs.
 * Start it with {@link #start()} and point the app at {@link #url()} (the app.server.url setting).
 */
public class StandInServer {
    /**
     * One endpoint: gets the request, returns the reply body (a String, a JSONObject sent as is, the
     * bytes of a PNG, a URI to redirect to, or null for "not found"). A route registered under
     * "/segment/" answers every path under that first segment.
     */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    /** A request: path, query and form parameters, JSON body, headers. */
    public static class Call {
        public String method;
        public String path;
        public Map<String, String> query = new HashMap<>();
        public JSONObject body = new JSONObject();
        public Map<String, String> headers = new HashMap<>();

        /** A parameter from the JSON body, else from the query or form. */
        public String param(String name) {
            if (body.has(name)) return body.opt(name).toString();
            return query.get(name);
        }

        /** The rows of the asked page: pages from 1 ("page"), sizeParam ("perPage" ...) rows a page. */
        public JSONArray page(JSONArray rows, String sizeParam) throws Exception {
            int size = Integer.parseInt(param(sizeParam)), from = (Integer.parseInt(param("page")) - 1) * size;
            JSONArray out = new JSONArray();
            for (int i = from; i < Math.min(rows.length(), from + size); i++) out.put(rows.get(i));
            return out;
        }
    }

    public final Map<String, Route> routes = new HashMap<>();
    public JSONObject data;
    private HttpServer http;

    public static StandInServer start() throws Exception {
        StandInServer server = new StandInServer();
        server.reset();
        // each area's endpoints
        PaycoIdRoutes.register(server);
        InfoRoutes.register(server);
        PaycoSdkRoutes.register(server);
        EventRoutes.register(server);
        StampPointRoutes.register(server);
        MyPageRoutes.register(server);
        StoreRoutes.register(server);
        MenuRoutes.register(server);
        CouponRoutes.register(server);
        GiftRoutes.register(server);
        PgRoutes.register(server);
        IntroRoutes.register(server);
        OrderRoutes.register(server);
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.http.createContext("/", server::serve);
        server.http.setExecutor(Executors.newCachedThreadPool());
        server.http.start();
        return server;
    }

    /** Reloads data.json, dropping the state of earlier runs. */
    public synchronized void reset() throws Exception {
        try (InputStream in = StandInServer.class.getResourceAsStream("data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) {
        try {
            Call call = new Call();
            call.method = exchange.getRequestMethod();
            call.path = exchange.getRequestURI().getPath();
            parseForm(exchange.getRequestURI().getRawQuery(), call.query);
            exchange.getRequestHeaders().forEach((k, v) -> call.headers.put(k.toLowerCase(), v.get(0)));
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) call.body = new JSONObject(body);
            else parseForm(body, call.query);
            Route route = routes.get(call.path);
            if (route == null) route = routes.get(call.path.substring(0, call.path.indexOf('/', 1) + 1));
            Object reply;
            synchronized (this) {
                reply = route == null ? null : route.handle(call);
            }
            byte[] out = reply instanceof byte[] ? (byte[]) reply : String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
            String type = reply instanceof byte[] ? "image/png" : out.length > 0 && out[0] == '<' ? "text/html" : "application/json";
            exchange.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
            if (reply instanceof URI) exchange.getResponseHeaders().set("Location", reply.toString());
            exchange.sendResponseHeaders(reply == null ? 404 : reply instanceof URI ? 302 : 200, out.length);
            exchange.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    private static void parseForm(String text, Map<String, String> into) throws Exception {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** The first entry whose field has the value, or null. */
    public static JSONObject find(JSONArray all, String field, String value) throws Exception {
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString(field).equals(value)) return all.getJSONObject(i);
        }
        return null;
    }

    /** The time now in the pattern ("yyyyMMddHHmmss" ...). */
    public static String now(String pattern) {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern(pattern));
    }

    /** Whether the number is the data file's member's. */
    public boolean isMember(String memberNo) throws Exception {
        return data.getJSONObject("member").getString("memberNo").equals(memberNo);
    }

    // ---- replies ---------------------------------------------------------------------------

    /** The app API's envelope: code 0 and the result encrypted with the given key pair of data.json. */
    public String envelope(String keyPair, Object result) throws Exception {
        JSONObject pair = data.getJSONObject("keys").getJSONObject(keyPair);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(pair.getString("key").getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(pair.getString("iv").getBytes(StandardCharsets.UTF_8)));
        String encrypted = Base64.getEncoder().encodeToString(cipher.doFinal(result.toString().getBytes(StandardCharsets.UTF_8)));
        return new JSONObject().put("code", 0).put("message", "").put("result", encrypted).toString();
    }

    /** An app API reply (key pair 3). */
    public String ok(Object result) throws Exception {
        return envelope("pair3", result);
    }

    /** A PAYCO membership reply through the app API: the inner {code, message, result} encrypted. */
    public String membership(Object result) throws Exception {
        return ok(new JSONObject().put("code", 0).put("message", "").put("result", result));
    }

    /** A PAYCO membership refusal through the app API: the inner code and message. */
    public String refusal(int code, String message) throws Exception {
        return ok(new JSONObject().put("code", code).put("message", message));
    }

    /** A refusal in the app's envelope. */
    public String error(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message).toString();
    }

    public static String page(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    /** A page that sends the web view on to the given address. */
    public static String next(String url) {
        return page("", "<script>location.replace(\"" + url + "\");</script>");
    }
}
