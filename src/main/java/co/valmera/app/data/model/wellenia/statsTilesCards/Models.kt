package co.valmera.app.data.model.wellenia.statsTilesCards

import co.valmera.app.data.model.wellenia.CTAModel

/** STATS_TILES_CARD card. */
class StatsTilesData {
    var title: String? = null
    var viewAll: CTAModel? = null
}
