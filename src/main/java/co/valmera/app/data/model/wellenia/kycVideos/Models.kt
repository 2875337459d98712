/*
 * Holds a video listing card: header texts and image, two Int fields showHeader and type, an
 * emblem, a cta, and its list of videos.
 */
package co.valmera.app.data.model.wellenia.kycVideos

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.wellenia.CTAModel
import co.valmera.app.data.model.wellenia.EmblemModel

/** LISTING_VIDEOS card. */
class KycVideoModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var heading: String? = null
    var subHeading: String? = null
    var imageUrl: String? = null
    var showHeader: Int? = null
    var type: Int? = null
    var emblem1: EmblemModel? = null
    var cta: CTAModel? = null
    var contents: ArrayList<KycVideoData>? = null

    /** A video of the card. */
    class KycVideoData {
        var title: String? = null
        var icon: String? = null
        var emblem1: EmblemModel? = null
        var emblem2: EmblemModel? = null
        /**
         * Named deeplinkModel, unlike the deeplink field of the other card items, so code reading
         * it must use this name.
         */
        var deeplinkModel: DeeplinkModel? = null
    }
}
