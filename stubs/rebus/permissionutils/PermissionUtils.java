// Stand-in for the permission library's PermissionUtils (not served).
package rebus.permissionutils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/** Stand-in for the permission library's PermissionUtils (rebus permission-utils), not served. */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    /** Whether Android holds the permission for the app; an unknown (null) one is not held. */
    public static boolean isGranted(Activity activity, PermissionEnum permission) {
        // Takes one permission, where the library's isGranted checks every one of several given.
        return permission != null
                && ContextCompat.checkSelfPermission(activity, permission.toString()) == PackageManager.PERMISSION_GRANTED;
    }
}
