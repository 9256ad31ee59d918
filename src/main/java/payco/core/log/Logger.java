/*
 * Writes error messages to the Android log, under tags wrapped with a fixed SDK prefix.
 */
package payco.core.log;

import android.util.Log;

import java.util.Objects;

import payco.core.LoginManager;

public class Logger {

    public static final int NO_ERROR;

    static {
        NO_ERROR = 0;
        // Loading this class throws if the login manager's config is null, so that config must
        // exist before any Logger member is first used.
        Objects.requireNonNull(LoginManager.getInstance().getConfig());
    }

    public static void error(String tag1, String errLogMsg) {
        Log.e(formatTag(tag1), "-------------------");
        // Each error follows a separator line, and the enum name supplies the prefix: error("x",
        // "boom") logs "ERROR:boom".
        Log.e(formatTag(tag1), LogLevel.ERROR + ":" + errLogMsg);
    }

    public static void error(String tag1, String errLogMsg, Throwable e) {
        Log.e(formatTag(tag1), "-------------------");
        Log.e(formatTag(tag1), LogLevel.ERROR + ":" + errLogMsg, e);
    }

    public static String formatTag(String tag) {
        // Example: tag "x" becomes the fixed prefix and "x" joined by a colon inside square
        // brackets.
        return String.format("[%s:%s]", new Object[]{"PaycoLoginSDK", tag});
    }

    public enum LogLevel {
        DEBUG,
        INFO,
        WARNING,
        ERROR;

        private LogLevel() {
        }
    }
}
