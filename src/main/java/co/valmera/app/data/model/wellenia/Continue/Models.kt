package co.valmera.app.data.model.wellenia.Continue

import co.valmera.app.data.model.wellenia.CTAModel

/** CONTINUE card. */
class ContinueLearningModel {
    var title: String? = null
    var viewAll: CTAModel? = null
}
