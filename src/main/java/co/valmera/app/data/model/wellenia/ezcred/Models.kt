/*
 * Holds this card's texts, its image, background image and heading icon, and two emblems; all
 * fields may be null.
 */
package co.valmera.app.data.model.wellenia.ezcred

import co.valmera.app.data.model.wellenia.EmblemModel

/** EZ_CREDIT card. */
class EzCredCardModel {
    var title: String? = null
    var heading: String? = null
    var subHeading: String? = null
    var imageUrl: String? = null
    var bgImageUrl: String? = null
    var headingIcon: String? = null
    var emblem: EmblemModel? = null
    var emblem1: EmblemModel? = null
}
