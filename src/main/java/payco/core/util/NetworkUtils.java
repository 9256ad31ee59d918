/*
 * Holds the dialogShown flag shared by NetworkDialogHelper and CancelClickListener, and checks
 * whether an active network is connected.
 */
package payco.core.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;

import payco.core.log.Logger;

public class NetworkUtils {
    public static final String TAG;
    public static boolean dialogShown;

    static {
        TAG = "k";
    }

    @SuppressLint("MissingPermission")
    public static boolean isNetworkConnected(Context context) {
        try {
            // "connectivity" is the connectivity service name. A null manager, no active network,
            // or any exception such as a missing permission gives false.
            ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
            if(connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null) {
                return connectivityManager.getActiveNetworkInfo().isConnected();
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
        }

        return false;
    }
}
