/*
 * The result of a tutor login, with its premium details. tutorId and premiumStatus read -1 when
 * the reply leaves them out, and the org details come nested.
 */
package co.valmera.app.data.model.login_signup_otp

import com.google.gson.JsonObject

class TutorLoginDetails {
    var tutorId: Int = -1
    var premiumExpiry: String? = null
    var premiumStatus: Int = -1
    var premiumType: String? = null
    /** Kept as the server sent it; it is stored as JSON. */
    var upgradeToProModel: JsonObject? = null
    val organizationDetails: OrganizationDetails? = null
}
