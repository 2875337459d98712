/*
 * An organization's settings as the login replies carry them: Boolean feature switches that read
 * false when missing, the help video entries, keys for outside services, and the org's id, code,
 * name and icon.
 */
package co.valmera.app.data.model.login_signup_otp

import co.valmera.app.data.model.jwplayer.HelpVideoData

class OrganizationDetails {
    var isContentStoreFeature: Boolean = false
    var isStoreEnabled: Boolean = false
    var isGroupStudyEnabled: Boolean = false
    var isWatermarkActive: Boolean = false
    var isWebSocketEnabled: Boolean = false
    var helpVideos: ArrayList<HelpVideoData>? = null
    var youtubeKey: String? = null
    var facebookAppId: String? = null
    var orgId: Int? = null
    var orgCode: String? = null

    var appIconUrl: String? = null
    var orgName: String? = null
}
