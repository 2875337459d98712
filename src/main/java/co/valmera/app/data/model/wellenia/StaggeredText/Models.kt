package co.valmera.app.data.model.wellenia.StaggeredText

import co.valmera.app.data.model.wellenia.CTAModel

/** STAGGERED_TEXT card. */
class StaggeredTextModel {
    var title: String? = null
    var viewAll: CTAModel? = null
}
