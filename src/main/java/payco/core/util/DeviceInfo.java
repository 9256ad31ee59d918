/*
 * Static helpers that report the package name, a user-agent string and a local IPv4 address. Each
 * method falls back to a default value instead of passing an exception on.
 */
package payco.core.util;

import payco.core.log.Logger;
import app.login.session.SessionManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class DeviceInfo {

    public static final String TAG;

    public static String getPackageName() {
        try {
            // Needs a SessionManager instance and its static context; any failure here yields an
            // empty string.
            Objects.requireNonNull(SessionManager.getInstance());
            return SessionManager.context.getPackageName();
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
            return "";
        }
    }

    public static String getUserAgent() {
        String system;

        try {
            system = System.getProperty("http.agent");
        } catch (Exception e) {
            system = "";
            Logger.error(TAG, e.getMessage());
        }

        // Example: an http.agent value of "Dalvik/2.1.0" yields that text, a semicolon, then the
        // fixed SDK marker.
        return system + ";" + "PAYCOLOGINSDK";
    }

    public static String getLocalIpAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());

            for (NetworkInterface ni : interfaces) {
                List<InetAddress> inetAddrs = Collections.list(ni.getInetAddresses());

                for (InetAddress ia : inetAddrs) {
                    if (!ia.isLoopbackAddress()) {
                        String inetAddrsStr = ia.getHostAddress().toUpperCase();
                        boolean isIPv4 = inetAddrsStr.indexOf(':') < 0;

                        if (isIPv4) {
                            return inetAddrsStr;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }

        // Used when no such address exists or the enumeration throws.
        return "127.0.0.1";
    }

    static {
        TAG = "f";
    }
}
