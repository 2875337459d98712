/*
 * Wraps the org's login settings under data. Every Int flag, loginType included, reads 0 when the
 * reply leaves it out, so a missing loginType means login by mobile number.
 */
package co.valmera.app.data.model.splash

class OrgSettingsResponse {
    var data: OrgSettings? = null

    /** The org's login settings; the Int flags are AppConstants.YesNo values. */
    class OrgSettings {
        var toShowAlternateOption: Int = 0
        var guestLoginEnabled: Int = 0
        var isParentLoginAvailable: Int = 0
        /** 0 = mobile number, 1 = email address. */
        var loginType: Int = 0
        var isRetryViaCallEnabled: Int = 0
        var isMobileVerificationRequired: Int = 0
        var deviceCountry: String? = null
        /** How many students trust the org, as shown ("10k"). */
        var trustedCount: String? = null
    }
}
