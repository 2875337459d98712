/*
 * Holds a stats-tiles card: a title, a viewAll CTAModel and its list of tiles.
 */
package co.valmera.app.data.model.wellenia.statsTilesCards

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.wellenia.CTAModel

/** STATS_TILES_CARD card. */
class StatsTilesData {
    var title: String? = null
    var viewAll: CTAModel? = null
    var items: ArrayList<StatsTilesItem>? = null
}

/** A tile of a stats-tiles card: texts with their colours, icons and a background image or colour. */
class StatsTilesItem {
    /**
     * Each text comes with its own colour string: heading with headingColor, subHeading with
     * subHeadingColor, subHeading1 with subHeading1Color.
     */
    var heading: String? = null
    var headingColor: String? = null
    var subHeading: String? = null
    var subHeadingColor: String? = null
    var subHeading1: String? = null
    var subHeading1Color: String? = null
    /**
     * Three separate image URLs, footerIcon, iconUrl and imageUrl, each nullable on its own.
     */
    var footerIcon: String? = null
    var iconUrl: String? = null
    var imageUrl: String? = null
    var bgColor: String? = null
    var deeplink: DeeplinkModel? = null
}
