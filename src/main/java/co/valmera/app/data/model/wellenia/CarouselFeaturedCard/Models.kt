/*
 * Holds a featured-image carousel: a title, a viewAll CTAModel and its list of
 * CarouselFeaturedCardContentModel images; all three start null and may stay so.
 */
package co.valmera.app.data.model.wellenia.CarouselFeaturedCard

import co.valmera.app.data.model.wellenia.CTAModel
import co.valmera.app.data.model.wellenia.CarouselFeaturedCardContentModel

/** IMAGE_CAROUSEL_TITLE_TAG / COURSE_IMAGE_CAROUSEL_DESCRIPTION_TAG cards. */
class CarouselFeaturedCardModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var images: ArrayList<CarouselFeaturedCardContentModel>? = null
}
