/*
 * Checks Android runtime permissions and reports the outcome to a PermissionCallback.
 * Builder.request collects the permissions not yet held. If none is missing, the callback hears
 * granted at once. Otherwise a UI-less PermissionFragment is attached to the activity, asks the
 * system for the missing permissions, removes itself when the answers arrive and then calls the
 * callback.
 */
package app.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

/**
 * Asks for runtime permissions. Permissions already held are granted at once; otherwise the system
 * asks, through a headless fragment on the activity, and the answer goes to the callback.
 */
public class PermissionRequest {

    public static Builder builder(Context context) {
        Builder builder = new Builder();
        builder.context = context;
        return builder;
    }

    /**
     * Fields are assigned directly before request(). context must be a FragmentActivity whenever a
     * permission is missing, and permissions and callback are dereferenced without null checks.
     */
    public static class Builder {
        public Context context;
        public String[] permissions;
        public String rationale;
        public PermissionCallback callback;
        public boolean rationaleRequested;
        public boolean retryOnDenial;
        public boolean forceAsk;

        public void request() {
            ArrayList<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                callback.onPermissionGranted(true);
                return;
            }
            PermissionFragment fragment = new PermissionFragment();
            fragment.callback = callback;
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
            // Only the missing permissions are asked for, so the fragment's answer never includes
            // ones already held.
            fragment.requestPermissions(missing.toArray(new String[0]), 1);
        }
    }

    public static class PermissionFragment extends Fragment {
        public PermissionCallback callback;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            ArrayList<String> denied = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) denied.add(permissions[i]);
            }
            // The fragment detaches itself before reporting, so each request leaves no fragment
            // behind.
            getParentFragmentManager().beginTransaction().remove(this).commit();
            // An empty answer counts as a denial and is reported with an empty denied list.
            if (permissions.length > 0 && denied.isEmpty()) {
                callback.onPermissionGranted(true);
            } else {
                callback.onPermissionDenied(denied);
            }
        }
    }
}
