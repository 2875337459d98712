package co.valmera.app.data.model.videostore.content

import java.io.Serializable

/** One item of a course's content (video, document, test, folder); type is an AppConstants.ContentType value, locked a YesNo one. */
class ContentBaseModel : Serializable {
    var id: Int? = null
    var courseId: Int? = null
    var name: String? = null
    var url: String? = null
    var vidKey: String? = null
    var thumbnailUrl: String? = null
    var type: Int? = null
    var sourceType: Int? = null
    var locked: Int? = null
    var lastSeek: Long? = null
    var videoMaxCount: Int? = null
    var videoMaxDuration: Long? = null
    var videoCountAvailable: Int? = null
    var videoDurationAvailable: Long? = null
}
