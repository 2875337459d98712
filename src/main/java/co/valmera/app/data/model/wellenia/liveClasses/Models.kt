/*
 * Holds two live-class cards: LiveClassesModel lists LiveClassResponse items, while
 * LiveClassesModelNew lists UpcomingLiveModel items and adds two nullable Int fields,
 * showFacultyName and isTrial.
 */
package co.valmera.app.data.model.wellenia.liveClasses

import co.valmera.app.data.model.wellenia.CTAModel
import co.valmera.app.data.model.wellenia.LiveClassResponse
import co.valmera.app.data.model.videostore.overview.live.UpcomingLiveModel

/** LIVE card. */
class LiveClassesModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var items: ArrayList<LiveClassResponse>? = null
}

/** UPCOMING_LIVE_CLASSES card. */
class LiveClassesModelNew {
    var title: String? = null
    var viewAll: CTAModel? = null
    var items: ArrayList<UpcomingLiveModel>? = null
    var showFacultyName: Int? = null
    var isTrial: Int? = null
}
