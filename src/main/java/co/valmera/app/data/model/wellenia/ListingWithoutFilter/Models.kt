/*
 * Holds a listing card and its items; each item carries texts, a footer with two parallel heading
 * slots, a status and a deeplink, and the same item type is reused by PaymentCarouselCardModel.
 */
package co.valmera.app.data.model.wellenia.ListingWithoutFilter

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.wellenia.CTAModel
import co.valmera.app.data.model.wellenia.EmblemModel

/** LISTING_WITHOUT_FILTER_SORT card. */
class ListingWithoutFilterModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var items: ArrayList<ListingWithoutFilterItemModel>? = null
}

/**
 * Two side-by-side slots: every field ending in 1 belongs to the first, every field ending in 2 to
 * the second.
 */
class ListingFooterModel {
    var heading1: String? = null
    var heading2: String? = null
    var subHeading1: String? = null
    var subHeading2: String? = null
    var headingColor1: String? = null
    var headingColor2: String? = null
    var headingIcon1: String? = null
    var headingIcon2: String? = null
    var emblem1: EmblemModel? = null
    var emblem2: EmblemModel? = null
}

/**
 * A status label: its text, a colour string and a URL.
 */
class ListingStatusModel {
    var text: String? = null
    var color: String? = null
    var url: String? = null
}

/** An item of the listing and payment-carousel cards. */
class ListingWithoutFilterItemModel {
    var heading: String? = null
    var subHeading: String? = null
    var footer: ListingFooterModel? = null
    var status: ListingStatusModel? = null
    var deeplink: DeeplinkModel? = null
}
