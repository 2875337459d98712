/*
 * Wraps a course's pending updates as a list of ContentBaseModel items plus metadata that counts
 * them by kind. contentUpdates starts as an empty list, so a missing key gives no updates rather
 * than null; lastModified stays the server's string.
 */
package co.valmera.app.data.model.videostore.contentupdates

import co.valmera.app.data.model.videostore.content.ContentBaseModel

/** A course's pending content updates (GET courses/{courseId}/updates): the items and their counts. */
class GetQuasaLixModel {
    var data: CourseUpdateBaseModel? = null

    class CourseUpdateBaseModel {
        var contentUpdates: ArrayList<ContentBaseModel> = ArrayList()
        var metaData: MetaData? = null
    }

    class MetaData {
        var lastModified: String? = null
        var resources: Resources? = null
    }

    /** How many videos, files and tests the updates hold. */
    class Resources {
        var videos: Int? = null
        var files: Int? = null
        var tests: Int? = null
    }
}
