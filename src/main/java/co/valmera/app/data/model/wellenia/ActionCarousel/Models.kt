/*
 * Holds a heading, an optional view-all link and an image, then the carousel's cards as
 * CardResponseModel items.
 */
package co.valmera.app.data.model.wellenia.ActionCarousel

import co.valmera.app.data.model.wellenia.CTAModel
import co.valmera.app.data.model.wellenia.CardResponseModel

/** ACTION_CAROUSEL card. */
class ActionCarouselModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var imageUrl: String? = null
    var cards: ArrayList<CardResponseModel>? = null
}
