package co.valmera.app.data.model.videostore.overview

/** One resell permission of a course: status 1 on, 0 off, -1 not offered. */
class ResellPermissionModel {
    var key: String? = null
    var label: String? = null
    var description: String? = null
    var status: Int = -1
}
