/*
 * A two-level Gson shape: the banner text, and a nested RechargeCta that pairs the button label
 * with its DeeplinkModel. Either part may be null.
 */
package co.valmera.app.data.model.liveClasses

import co.valmera.app.data.model.common.deeplink.DeeplinkModel

/** The banner shown when the tutor's live-class credits are used up, with its recharge link. */
class CreditsExhaustedMessage {
    var text: String? = null
    var rechargeCta: RechargeCta? = null

    class RechargeCta {
        var text: String? = null
        var deeplink: DeeplinkModel? = null
    }
}
