// Stand-in for the permission library's PermissionManager (not served).
package rebus.permissionutils;

import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stand-in for the permission library's PermissionManager (rebus permission-utils), not served:
 * a builder that asks Android for permissions through a fragment and sorts the answer for a
 * callback. One request at a time: the builder made last receives the next result.
 */
public class PermissionManager {

    /** The request code the asks are made with. */
    public static final int REQUEST_CODE = 0x5E1;

    private static Builder pending;

    /**
     * Only a full callback can be set here. The library's builder also takes simple and smart
     * callbacks, a request key and an ask-again rationale.
     */
    public static class Builder {
        private final ArrayList<PermissionEnum> permissions = new ArrayList<>();
        private FullCallback callback;

        public Builder() {
            pending = this;
        }

        /** The permissions to ask for. */
        public Builder permission(PermissionEnum... permissions) {
            this.permissions.addAll(Arrays.asList(permissions));
            return this;
        }

        public Builder callback(FullCallback callback) {
            this.callback = callback;
            return this;
        }

        /** Android's permission request; the answer reaches handleResult through the fragment. */
        public void ask(Fragment fragment) {
            String[] names = new String[permissions.size()];
            for (int i = 0; i < names.length; i++)
                names[i] = permissions.get(i).toString();
            fragment.requestPermissions(names, REQUEST_CODE);
        }
    }

    /** Sorts Android's answer to the pending request and hands it to its callback. */
    public static void handleResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        Builder request = pending;
        if (request == null || requestCode != REQUEST_CODE)
            return;
        pending = null;
        ArrayList<PermissionEnum> granted = new ArrayList<>();
        ArrayList<PermissionEnum> denied = new ArrayList<>();
        ArrayList<PermissionEnum> deniedForever = new ArrayList<>();
        ArrayList<PermissionEnum> asked = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            PermissionEnum permission = PermissionEnum.fromManifestPermission(permissions[i]);
            if (permission == null)
                continue;
            asked.add(permission);
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                granted.add(permission);
            else if (fragment.shouldShowRequestPermissionRationale(permissions[i]))
                denied.add(permission);
            else
                deniedForever.add(permission);
        }
        if (request.callback != null)
            request.callback.result(granted, denied, deniedForever, asked);
    }
}
