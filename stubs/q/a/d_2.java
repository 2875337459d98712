// Stand-in for the permission library's PermissionManager (not served), under the name the code uses.
package q.a;

import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Stand-in for the permission library's PermissionManager (rebus permission-utils), not served:
 * a builder that asks Android for permissions through a fragment and sorts the answer for a
 * callback. One request at a time: the builder last made by a() receives the next result.
 */
public class d_2 {

    /** The request code the asks are made with. */
    public static final int REQUEST_CODE = 0x5E1;

    private static d_2 pending;

    private final ArrayList<c_2> permissions = new ArrayList<>();
    private FullCallback callback;

    /** FullCallback: granted, denied (may be asked again), denied forever, and all that were asked. */
    public interface FullCallback {
        void result(ArrayList<c_2> granted, ArrayList<c_2> denied, ArrayList<c_2> deniedForever, ArrayList<c_2> asked);
    }

    /** Builder(). */
    public static d_2 a() {
        pending = new d_2();
        return pending;
    }

    /** permission(...): the permissions to ask for. */
    public d_2 j(c_2... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    /** callback(FullCallback). */
    public d_2 e(FullCallback callback) {
        this.callback = callback;
        return this;
    }

    /** ask(fragment): Android's permission request; the answer reaches h() through the fragment. */
    public void d(Fragment fragment) {
        String[] names = new String[permissions.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = permissions.get(i).toString();
        fragment.requestPermissions(names, REQUEST_CODE);
    }

    /** handleResult: sorts Android's answer to the pending request and hands it to its callback. */
    public static void h(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        d_2 request = pending;
        if (request == null || requestCode != REQUEST_CODE)
            return;
        pending = null;
        ArrayList<c_2> granted = new ArrayList<>();
        ArrayList<c_2> denied = new ArrayList<>();
        ArrayList<c_2> deniedForever = new ArrayList<>();
        ArrayList<c_2> asked = new ArrayList<>();
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            c_2 permission = c_2.b(permissions[i]);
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
