package app.profile.ui

import q.a.c_2

/** Loads a profile (GET users/{id}/profile) and changes its picture. */
interface ProfilePresenter<V : ProfileView> {
    fun onAttach(view: V)
    fun onDetach()
    fun getUserProfile(userId: Int)
    fun getAuthToken(): String?
    fun updateProfileImage(url: String?, userId: Int?)
    fun getPermissions(vararg permissions: String): Array<c_2>
    /** A parent only looks: no joining or adding to batches from a profile. */
    fun isReadOnly(): Boolean
}
