/*
 * Holds a text-list card whose items use the same CourseListingItemModel as
 * CourseListingCardModel.
 */
package co.valmera.app.data.model.wellenia.TextList

import co.valmera.app.data.model.wellenia.CTAModel
import co.valmera.app.data.model.wellenia.CourseListingItemModel

/** TEXT_LIST card. */
class TextListModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var items: ArrayList<CourseListingItemModel>? = null
}
