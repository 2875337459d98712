// Stand-in for the permission library's PermissionEnum (not served), under the name the code uses.
package q.a;

/**
 * Stand-in for the permission library's PermissionEnum (rebus permission-utils), which is not
 * served: the runtime permissions the app asks for, each printing as its manifest name.
 */
public enum c_2 {
    READ_CONTACTS("android.permission.READ_CONTACTS"),
    WRITE_CONTACTS("android.permission.WRITE_CONTACTS"),
    RECORD_AUDIO("android.permission.RECORD_AUDIO"),
    READ_EXTERNAL_STORAGE("android.permission.READ_EXTERNAL_STORAGE"),
    WRITE_EXTERNAL_STORAGE("android.permission.WRITE_EXTERNAL_STORAGE"),
    CAMERA("android.permission.CAMERA"),
    RECEIVE_SMS("android.permission.RECEIVE_SMS"),
    SEND_SMS("android.permission.SEND_SMS");

    private final String permission;

    c_2(String permission) {
        this.permission = permission;
    }

    /** fromManifestPermission: the constant for a manifest name, or null when there is none. */
    public static c_2 b(String permission) {
        for (c_2 value : values())
            if (value.permission.equals(permission))
                return value;
        return null;
    }

    @Override
    public String toString() {
        return permission;
    }
}
