package co.valmera.app.data.model.wellenia.inlineVideo

import co.valmera.app.data.model.wellenia.CTAModel

/** JW_INLINE_LIST card. */
class InlineVideoModel {
    var title: String? = null
    var viewAll: CTAModel? = null
}
