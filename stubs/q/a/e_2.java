// Stand-in for the permission library's PermissionUtils (not served), under the name the code uses.
package q.a;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/** Stand-in for the permission library's PermissionUtils (rebus permission-utils), not served. */
public final class e_2 {

    private e_2() {
    }

    /** isGranted: whether Android holds the permission for the app; an unknown (null) one is not held. */
    public static boolean a(Activity activity, c_2 permission) {
        return permission != null
                && ContextCompat.checkSelfPermission(activity, permission.toString()) == PackageManager.PERMISSION_GRANTED;
    }
}
