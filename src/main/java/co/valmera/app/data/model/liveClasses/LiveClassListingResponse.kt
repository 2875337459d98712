/*
 * A paged list: totalCount is the full number of recordings, while list holds only this page's
 * ContentBaseModel items. The page also carries the go-live flags and, when credits run out, the
 * banner.
 */
package co.valmera.app.data.model.liveClasses

import co.valmera.app.data.model.videostore.content.ContentBaseModel

/** One page of a batch's or course's live-class recordings (GET live-classes/recordings). */
class LiveClassListingResponse {
    var totalCount: Int? = null
    var list: ArrayList<ContentBaseModel>? = null
    /** YesNo: whether the tutor may start a live class here. */
    var canGoLive: Int? = null
    /** Whether a live class started here runs on Agora. */
    var isAgora: Boolean? = null
    var creditsExhaustedMessage: CreditsExhaustedMessage? = null
}
