/*
 * Holds one carousel-with-text card: a title, heading and description, a viewAll CTAModel and a
 * list of cards; every field may be null.
 */
package co.valmera.app.data.model.wellenia.CarouselCardsWithText

import co.valmera.app.data.model.wellenia.CTAModel
import co.valmera.app.data.model.wellenia.CardResponseModel

/** CAROUSEL_CARDS_WITH_TEXT_* cards. */
class CarouselCardsWithTextModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var heading: String? = null
    var description: String? = null
    var cards: ArrayList<CardResponseModel>? = null
}
