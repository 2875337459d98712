/*
 * The result of a guest login: guestId stays -1 when the reply has none, and the org details come
 * nested.
 */
package co.valmera.app.data.model.login_signup_otp

class GuestLoginDetails {
    var guestId: Int = -1
    val organizationDetails: OrganizationDetails? = null
}
