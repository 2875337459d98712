/*
 * Describes every kind of course content in one flat shape, so fields for videos, tests and live
 * items sit side by side, and most of them stay null for any given type. It is Serializable,
 * including the nested Label, so an instance can be put whole into an Intent or Bundle; every
 * field type must stay Serializable for that to keep working.
 */
package co.valmera.app.data.model.videostore.content

import java.io.Serializable

/** One item of a course's content (video, document, test, folder); type is an AppConstants.ContentType value, locked a YesNo one. */
class ContentBaseModel : Serializable {
    var id: Int? = null
    var courseId: Int? = null
    // course content and live recordings
    var isAgora: Boolean? = null
    var scheduledMessage: String? = null
    var thresholdText: String? = null
    var thresholdColor: String? = null
    var emblem: Label? = null
    var tag: Label? = null
    /** The video's length as the server writes it ("hh:mm:ss" or "mm:ss"). */
    var duration: String? = null
    var videoCountKey: String? = null
    var videoCountColor: String? = null
    var videoDurationKey: String? = null
    var videoDurationColor: String? = null

    /** A coloured label shown on an item. */
    class Label : Serializable {
        var text: String? = null
        var color: String? = null
        var bgColor: String? = null
    }

    var name: String? = null
    var url: String? = null
    var vidKey: String? = null
    var thumbnailUrl: String? = null
    var type: Int? = null
    var sourceType: Int? = null
    var locked: Int? = null
    /**
     * lastSeek and the video limit and availability fields mirror ContentTrackingModel's fields of
     * the same names and types.
     */
    var lastSeek: Long? = null
    var videoMaxCount: Int? = null
    var videoMaxDuration: Long? = null
    var videoCountAvailable: Int? = null
    var videoDurationAvailable: Long? = null
    var description: String? = null
    var videoType: String = ""
    var watermarkUrl: String? = null
    var durationInMiliSecond: Long? = null
    var isSamplingEnabled: Int? = null
    var samplingDuration: Long? = null
    var testId: Int? = null
    var testUrl: String? = null
    var isTestNative: Int? = null
    var cmsAccessToken: String? = null
    /**
     * Both attempt counts are non-null and default to 0, so a missing key reads as zero attempts
     * rather than null.
     */
    var totalAttempts: Int = 0
    var numberOfAttemptsRemaining: Int = 0
    var scoredMarks: Float? = null
    var securedDownloads: Int? = null
    var status: Int? = null
}
