/*
 * Holds an inline video list: a title, a viewAll CTAModel, ContentBaseModel items and an autoPlay
 * number, each possibly null.
 */
package co.valmera.app.data.model.wellenia.inlineVideo

import co.valmera.app.data.model.wellenia.CTAModel
import co.valmera.app.data.model.videostore.content.ContentBaseModel

/** JW_INLINE_LIST card. */
class InlineVideoModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var items: ArrayList<ContentBaseModel>? = null
    var autoPlay: Int? = null
}
