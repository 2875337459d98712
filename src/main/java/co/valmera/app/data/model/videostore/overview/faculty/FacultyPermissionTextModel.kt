/*
 * isAllowed defaults to false, so a line without the key reads as not allowed.
 */
package co.valmera.app.data.model.videostore.overview.faculty

/** One line of what a course's faculty may do. */
class FacultyPermissionTextModel {
    var permissionText: String? = null
    var isAllowed: Boolean = false
}
