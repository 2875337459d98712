/*
 * Holds a feedback card's texts, its options, the chosen and submitted values kept as strings, and
 * a deeplink.
 */
package co.valmera.app.data.model.wellenia.Feedback

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.wellenia.CTAModel
import co.valmera.app.data.model.wellenia.FeedbackOptionsModel

/** FEEDBACK_INPUT / FEEDBACK_OPTIONS / FEEDBACK_STAR cards. */
class FeedbackModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var heading: String? = null
    var subHeading: String? = null
    var selectedValue: String? = null
    var submitted: String? = null
    /**
     * Not nullable: stays 0 when never set.
     */
    var maxSelection: Int = 0
    var options: ArrayList<FeedbackOptionsModel>? = null
    var deeplink: DeeplinkModel? = null
}
