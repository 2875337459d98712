/*
 * Contract between the profile screen and its presenter: a view is attached, profile loads and
 * picture changes are asked for, and their results come back through ProfileView.
 */
package app.profile.ui

import rebus.permissionutils.PermissionEnum

/** Loads a profile (GET users/{id}/profile) and changes its picture. */
interface ProfilePresenter<V : ProfileView> {
    fun onAttach(view: V)
    fun onDetach()
    fun getUserProfile(userId: Int)
    fun getAuthToken(): String?
    fun updateProfileImage(url: String?, userId: Int?)
    fun getPermissions(vararg permissions: String): Array<PermissionEnum>
    /** A parent only looks: no joining or adding to batches from a profile. */
    fun isReadOnly(): Boolean
}
