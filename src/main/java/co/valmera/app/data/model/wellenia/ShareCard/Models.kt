/*
 * Holds one model shared by three card types: title, viewAll, heading, subheading, an image and a
 * background image URL, and two emblems, all nullable.
 */
package co.valmera.app.data.model.wellenia.ShareCard

import co.valmera.app.data.model.wellenia.CTAModel
import co.valmera.app.data.model.wellenia.EmblemModel

/** SHARE / SHARE_APP_NEW / SIMPLE_CTA_HEADING cards. */
class ShareCardModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var heading: String? = null
    var subHeading: String? = null
    var imageUrl: String? = null
    var bgImageUrl: String? = null
    var emblem1: EmblemModel? = null
    var emblem2: EmblemModel? = null
}
