/*
 * status defaults to -1, so a permission without a status key is hidden.
 */
package co.valmera.app.data.model.videostore.overview

/** A permission the owner of a course shares with its resellers; status 1 on, 0 off, -1 hidden. */
class ResellPermissionModel {
    var label: String? = null
    var description: String? = null
    var status: Int = -1
}
