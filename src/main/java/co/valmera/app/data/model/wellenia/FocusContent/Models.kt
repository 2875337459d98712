/*
 * Holds a focus-content card: title, heading, subheading, a type string, a background image URL
 * and a deeplink, all nullable.
 */
package co.valmera.app.data.model.wellenia.FocusContent

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

/** FOCUS_CONTENT card. */
class FocusContentModel {
    var title: String? = null
    var heading: String? = null
    var subHeading: String? = null
    var type: String? = null
    var bgImageUrl: String? = null
    var deeplink: DeeplinkModel? = null
}
