/*
 * Holds an image carousel: title, viewAll CTAModel, CardImageResponse images and an autoScroll
 * number, any of which may be null.
 */
package co.valmera.app.data.model.wellenia.ContentCarousel

import co.valmera.app.data.model.wellenia.CTAModel
import co.valmera.app.data.model.wellenia.CardImageResponse

/** BANNER_CAROUSEL / CONTENT_CAROUSEL cards. */
class ContentCarouselModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var images: ArrayList<CardImageResponse>? = null
    var autoScroll: Int? = null
}
