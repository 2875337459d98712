/*
 * Carries a subset of ContentBaseModel's tracking fields under matching names and types, so the
 * values copy across one to one. The exception is sourceType, which is a String here but an Int
 * there.
 */
package co.valmera.app.data.model.videostore.content

/** A content item's viewing limits and progress, sent as JSON in a video deeplink's paramFour. */
class ContentTrackingModel {
    var name: String? = null
    var contentId: Int? = null
    var sourceId: Int? = null
    var sourceType: String? = null
    var contentType: Int? = null
    var isSamplingEnabled: Int? = null
    var samplingDuration: Long? = null
    var lastSeek: Long? = null
    var videoMaxCount: Int? = null
    var videoMaxDuration: Long? = null
    var videoCountAvailable: Int? = null
    var videoDurationAvailable: Long? = null
}
