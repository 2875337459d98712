// Stand-in for the permission library's FullCallback (not served).
package rebus.permissionutils;

import java.util.ArrayList;

/** Granted, denied (may be asked again), denied forever, and all that were asked. */
public interface FullCallback {
    void result(ArrayList<PermissionEnum> granted, ArrayList<PermissionEnum> denied,
            ArrayList<PermissionEnum> deniedForever, ArrayList<PermissionEnum> asked);
}
