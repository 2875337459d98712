/*
 * Receives what ProfilePresenterImpl loads or changes: the profile data, which may be null, and
 * the outcome of each picture change.
 */
package app.profile.ui

import app.ui.base.BaseView
import co.valmera.app.data.model.studentprofile.TabsResponseModel

/** A user's profile: its header and tabs, and the changes to its picture. */
interface ProfileView : BaseView {
    fun populateProfile(model: TabsResponseModel.TabsResponse?)
    fun onProfileImageUpdated(url: String)
    fun onProfileImageRemoved()
    fun onPageChanged(position: Int)
    fun onRetry2()
}
