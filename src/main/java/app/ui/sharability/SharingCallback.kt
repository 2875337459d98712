/*
 * Connects the app sharing card to the screen that hosts it. The card reads organization details
 * through it, and before sharing it checks or requests permissions and shows messages through the
 * host.
 */
package app.ui.sharability

import co.valmera.app.data.model.login_signup_otp.OrganizationDetails

/** What the app sharing card asks of the screen that opens it. */
interface SharingCallback {
    fun getOrgDetails(): OrganizationDetails?
    fun hasPermission(permission: String): Boolean
    fun showToast(message: String)
    /** The permissions to ask for [permission] on this Android version. */
    fun buildPermissions(permission: String): Array<String>
    fun requestPermissions(requestCode: Int, vararg permissions: String)
}
