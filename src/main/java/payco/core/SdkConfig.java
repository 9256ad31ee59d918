/*
 * Reads the SDK settings from LoginManager's current LoginConfig on each call, so every getter
 * sees a later config change, and derives the server from the configured environment. The rest are
 * stand-alone helpers for URLs, null checks, permissions, the advertising id, logging and posting
 * to the main thread.
 */
package payco.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.json.JSONObject;

import app.server.AlphaDevServer;
import app.server.DemoDevServer;
import app.server.ProductionServer;
import app.server.ServerConfig;
import payco.core.log.Logger;
import payco.core.util.TokenInfo;

/**
 * Static access to the configuration LoginManager holds, plus the SDK's small helpers.
 */
public class SdkConfig {

    private static LoginConfig getConfig() {
        return LoginManager.getInstance().getConfig();
    }

    /**
     * Throws NullPointerException with the caller's message for a null value; any other value
     * passes.
     */
    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    /**
     * Joins the segments into an absolute path ("/a/b/c"); HttpClient puts it on the base URL.
     */
    public static String buildUrl(String... segments) {
        StringBuilder sb = new StringBuilder();
        // Each segment gets a leading slash: ("v1", "login") gives "/v1/login", no segments give
        // an empty string, and a null segment is appended as "null".
        for (String segment : segments) {
            sb.append("/").append(segment);
        }
        return sb.toString();
    }

    /**
     * Base URL of the API host.
     */
    public static String getBaseUrl() {
        return ServerConfig.baseUrl(getServerConfig().getApiHost()).build().toString();
    }

    public static ServerConfig getServerConfig() {
        // DEMO and ALPHA get their dev servers and every other environment gets production; a new
        // server object is made on each call.
        switch (getEnvironment()) {
            case DEMO:
                return new DemoDevServer();
            case ALPHA:
                return new AlphaDevServer();
            default:
                return new ProductionServer();
        }
    }

    public static String getClientId() {
        return getConfig().clientId;
    }

    public static String getAppName() {
        return getConfig().appName;
    }

    public static String getServiceProviderCode() {
        return getConfig().serviceProviderCode;
    }

    public static LangType getLanguage() {
        return getConfig().langType;
    }

    public static EnvType getEnvironment() {
        return getConfig().envType;
    }

    public static String getDefaultTitle() {
        return "PAYCO";
    }

    /**
     * The advertising id and whether ad tracking is limited.
     */
    public static TokenInfo getAdvertisingIdInfo(Context context) throws Exception {
        // Play services does not allow this call on the main thread; its failures reach the caller
        // through the throws clause.
        AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
        return new TokenInfo(info.getId(), info.isLimitAdTrackingEnabled());
    }

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void logApiError(String tag, JSONObject response, String message) {
        // The response is appended with its toString, so a null response appears as "null".
        Logger.error(tag, message + response);
    }

    public static void runOnMainThread(Runnable runnable) {
        // Posted even from the main thread, so the runnable runs later, never inside this call.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
