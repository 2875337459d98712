/*
 * Holds an info card: title, viewAll CTAModel, heading and subheading, a foreground and a
 * background image URL and one EmblemModel, all nullable.
 */
package co.valmera.app.data.model.wellenia.Info

import co.valmera.app.data.model.wellenia.CTAModel
import co.valmera.app.data.model.wellenia.EmblemModel

/** INFO_1 / INFO_2 cards. */
class InfoTwoModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var heading: String? = null
    var subHeading: String? = null
    var imageUrl: String? = null
    var bgImageUrl: String? = null
    var emblem: EmblemModel? = null
}
