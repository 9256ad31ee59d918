package payco.core.util;

public class SchemeUtils {

    public static final String TAG = "SchemeUtils";

    /**
     * True for an intent: URL, which names the app (package) that opens it.
     */
    public static boolean isAppScheme(String url) {
        return url.startsWith("intent:");
    }
}
