package co.valmera.app.data.model.base

import rebus.permissionutils.PermissionEnum

/** One row of the permissions dialog: the permission, its title, why it is needed and its icon (a drawable id). */
class Permissions(
    var permission: PermissionEnum? = null,
    var permissionTitle: String? = null,
    var permissionText: String? = null,
    var permissionImage: Int = 0
)
