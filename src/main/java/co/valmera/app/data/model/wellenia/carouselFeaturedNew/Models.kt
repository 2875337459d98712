/*
 * Holds the new course carousel: a title, a viewAll CTAModel and a list of course tiles.
 */
package co.valmera.app.data.model.wellenia.carouselFeaturedNew

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.wellenia.CTAModel
import co.valmera.app.data.model.wellenia.CardTagModel
import co.valmera.app.data.model.wellenia.EmblemModel

/** COURSE_IMAGE_CAROUSEL_NEW card. */
class CarouselCardNew {
    var title: String? = null
    var viewAll: CTAModel? = null
    var content: ArrayList<CarouselCardItemNew>? = null
}

/** A course tile of the COURSE_IMAGE_CAROUSEL_NEW card. */
class CarouselCardItemNew {
    var heading: String? = null
    var imgUrl: String? = null
    var iconUrl: String? = null
    /**
     * The heading icon has its own headingIconDeeplink, separate from the tile's deeplink, so the
     * icon and the rest of the tile can lead to different places.
     */
    var headingIconUrl: String? = null
    var headingIconDeeplink: DeeplinkModel? = null
    var tag: CardTagModel? = null
    var emblem1: EmblemModel? = null
    var emblem2: EmblemModel? = null
    var emblem3: EmblemModel? = null
    var deeplink: DeeplinkModel? = null
}
