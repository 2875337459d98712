/*
 * canEdit defaults to 0, so a missing key leaves the permissions unchangeable.
 */
package co.valmera.app.data.model.videostore.overview

/** A course's resell permissions, and whether this user may change them (canEdit 1). */
class ResellSettingsModel {
    var canEdit: Int = 0
    var permissions: ArrayList<ResellPermissionModel>? = null
}
