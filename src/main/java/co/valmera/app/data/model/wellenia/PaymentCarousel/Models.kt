/*
 * Holds a payment carousel that reuses the listing item model and carries a cta CTAModel of its
 * own besides viewAll.
 */
package co.valmera.app.data.model.wellenia.PaymentCarousel

import co.valmera.app.data.model.wellenia.CTAModel
import co.valmera.app.data.model.wellenia.ListingWithoutFilter.ListingWithoutFilterItemModel

/** PAYMENT_CAROUSEL_CARDS card. */
class PaymentCarouselCardModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var cta: CTAModel? = null
    var items: ArrayList<ListingWithoutFilterItemModel>? = null
}
