/*
 * Holds a content-rating feedback card: texts, an image URL, a cta CTAModel and a selectedValue
 * flag that starts false.
 */
package co.valmera.app.data.model.wellenia.coursefeedback

import co.valmera.app.data.model.wellenia.CTAModel

/** FEEDBACK_CONTENT_RATING card. */
class CourseFeedbackModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var heading: String? = null
    var subHeading: String? = null
    var heading1: String? = null
    var imageUrl: String? = null
    var cta: CTAModel? = null
    var selectedValue: Boolean = false
}
