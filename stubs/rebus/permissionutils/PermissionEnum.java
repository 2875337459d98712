// Stand-in for the permission library's PermissionEnum (not served).
package rebus.permissionutils;

/**
 * Stand-in for the permission library's PermissionEnum (rebus permission-utils), which is not
 * served: the runtime permissions the app asks for, each printing as its manifest name.
 */
public enum PermissionEnum {
    /**
     * Only these eight permissions exist here. The library's enum lists many more, such as the
     * location and calendar ones.
     */
    READ_CONTACTS("android.permission.READ_CONTACTS"),
    WRITE_CONTACTS("android.permission.WRITE_CONTACTS"),
    RECORD_AUDIO("android.permission.RECORD_AUDIO"),
    READ_EXTERNAL_STORAGE("android.permission.READ_EXTERNAL_STORAGE"),
    WRITE_EXTERNAL_STORAGE("android.permission.WRITE_EXTERNAL_STORAGE"),
    CAMERA("android.permission.CAMERA"),
    RECEIVE_SMS("android.permission.RECEIVE_SMS"),
    SEND_SMS("android.permission.SEND_SMS");

    private final String permission;

    PermissionEnum(String permission) {
        this.permission = permission;
    }

    /** The constant for a manifest name, or null when there is none. */
    public static PermissionEnum fromManifestPermission(String permission) {
        for (PermissionEnum value : values())
            if (value.permission.equals(permission))
                return value;
        return null;
    }

    @Override
    public String toString() {
        return permission;
    }
}
