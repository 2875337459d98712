/*
 * Holds a staggered-text card whose items are chips, each with its own heading, colour string and
 * deeplink; every field may be null.
 */
package co.valmera.app.data.model.wellenia.StaggeredText

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.wellenia.CTAModel

/** STAGGERED_TEXT card. */
class StaggeredTextModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var items: ArrayList<StaggeredTextItemModel>? = null
}

/** A chip of a staggered-text card. */
class StaggeredTextItemModel {
    var heading: String? = null
    var color: String? = null
    var deeplink: DeeplinkModel? = null
}
