/*
 * Login tokens with their expiry, the user, their settings and the org. user and
 * organizationDetails are lateinit, so reading either one before the JSON fills it throws; each
 * UserSettings value reads -1 when it is missing.
 */
package co.valmera.app.data.model.login_signup_otp

import co.valmera.app.data.model.base.UserBaseModel

class UserLoginDetails {
    var token: String? = null
    var refreshToken: String? = null
    var tokenExpiryTime: Long = 0
    lateinit var user: UserBaseModel
    val userSettings: UserSettings? = null
    lateinit var organizationDetails: OrganizationDetails

    class UserSettings {
        var sms: Int = -1
        var emails: Int = -1
        var notifications: Int = -1
    }
}
