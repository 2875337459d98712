/*
 * Holds an events carousel: a title, a viewAll CTAModel and its CardResponseModel cards, each
 * field possibly null.
 */
package co.valmera.app.data.model.wellenia.CarouselEvents

import co.valmera.app.data.model.wellenia.CTAModel
import co.valmera.app.data.model.wellenia.CardResponseModel

/** CAROUSEL_EVENTS card. */
class CarouselEventsModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var cards: ArrayList<CardResponseModel>? = null
}
