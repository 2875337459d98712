/*
 * Holds an onboarding card: a heading with its colour, a progess number, an emblem and the track
 * steps, each step with coloured heading and description texts, an icon, an emblem and a deeplink.
 */
package co.valmera.app.data.model.wellenia.onboarding

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.wellenia.CTAModel
import co.valmera.app.data.model.wellenia.EmblemModel

/** ONBOARDING_PROGESS card. */
class OnboardingModel {
    var title: String? = null
    var viewAll: CTAModel? = null
    var heading: String? = null
    var headingColor: String? = null
    /**
     * Spelled progess; code reading it must use that name.
     */
    var progess: Int? = null
    var emblem: EmblemModel? = null
    var contents: ArrayList<OnboardingTrack>? = null

    /** A step of the onboarding track. */
    class OnboardingTrack {
        var heading: String? = null
        var headingColor: String? = null
        var description: String? = null
        var descriptionColor: String? = null
        var icon: String? = null
        var emblem: EmblemModel? = null
        var deeplink: DeeplinkModel? = null
    }
}
