package app.permission;

import java.util.List;

/**
 * Answer to a PermissionRequest: granted (true) when every permission is held, else the refused
 * ones.
 */
public interface PermissionCallback {
    void onPermissionGranted(boolean isGranted);

    void onPermissionDenied(List<String> deniedPermissions);
}
