package co.valmera.app.data.model.wellenia.liveClasses

import co.valmera.app.data.model.wellenia.CTAModel

/** LIVE card. */
class LiveClassesModel {
    var title: String? = null
    var viewAll: CTAModel? = null
}

/** UPCOMING_LIVE_CLASSES card. */
class LiveClassesModelNew {
    var title: String? = null
    var viewAll: CTAModel? = null
}
