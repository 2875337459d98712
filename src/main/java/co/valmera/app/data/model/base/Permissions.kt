package co.valmera.app.data.model.base

import q.a.c_2

/** One row of the permissions dialog: the permission, its title, why it is needed and its icon (a drawable id). */
class Permissions(
    var permission: c_2? = null,
    var permissionTitle: String? = null,
    var permissionText: String? = null,
    var permissionImage: Int = 0
)
