/*
 * Shared integer constants; loading this class requires Tracker.getInstance() to return non-null,
 * else NullPointerException.
 */
package app.prefs;

import app.analytics.Tracker;

import java.util.Objects;

public class AppConstants {
    public static final int DEFAULT_INT;
    public static final int LOG_LEVEL = 0;


    static {
        DEFAULT_INT = 0;
        Objects.requireNonNull(Tracker.getInstance());
    }
}
