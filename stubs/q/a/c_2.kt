// Stand-in for the permission library's PermissionEnum that the code names `q.a.c_2` (a library that
// is not served here): the Android permissions, each with its manifest name.
package q.a

enum class c_2(private val permission: String) {
    CAMERA("android.permission.CAMERA"),
    RECORD_AUDIO("android.permission.RECORD_AUDIO"),
    READ_EXTERNAL_STORAGE("android.permission.READ_EXTERNAL_STORAGE"),
    WRITE_EXTERNAL_STORAGE("android.permission.WRITE_EXTERNAL_STORAGE"),
    WRITE_CONTACTS("android.permission.WRITE_CONTACTS"),
    SEND_SMS("android.permission.SEND_SMS");

    override fun toString() = permission

    companion object {
        /** The entry for a manifest permission name. */
        @JvmStatic
        fun b(manifestPermission: String): c_2 = values().firstOrNull { it.permission == manifestPermission }
            ?: throw IllegalArgumentException("Unknown permission $manifestPermission")
    }
}
