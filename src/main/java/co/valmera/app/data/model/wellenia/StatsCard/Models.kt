/*
 * Holds a stats card made of tiles; each tile has texts, an emblem, a deeplink and a footer with
 * two coloured headings and one icon URL.
 */
package co.valmera.app.data.model.wellenia.StatsCard

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.wellenia.CTAModel
import co.valmera.app.data.model.wellenia.EmblemModel

/** STATS card. */
class StatsCardModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var cards: ArrayList<StatsCardItemModel>? = null
}

/**
 * Each headingN pairs with headingColorN; both pairs share the one iconUrl.
 */
class StatsFooterModel {
    var heading1: String? = null
    var heading2: String? = null
    var headingColor1: String? = null
    var headingColor2: String? = null
    var iconUrl: String? = null
}

/** A tile of the STATS card. */
class StatsCardItemModel {
    var heading: String? = null
    var subHeading: String? = null
    var footer: StatsFooterModel? = null
    var emblem: EmblemModel? = null
    var deeplink: DeeplinkModel? = null
}
