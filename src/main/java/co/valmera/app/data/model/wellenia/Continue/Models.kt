/*
 * Holds a continue card: a title, a viewAll CTAModel and the ContentResponseModel items to list,
 * all nullable.
 */
package co.valmera.app.data.model.wellenia.Continue

import co.valmera.app.data.model.wellenia.CTAModel
import co.valmera.app.data.model.wellenia.ContentResponseModel

/** CONTINUE card. */
class ContinueLearningModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var items: ArrayList<ContentResponseModel>? = null
}
