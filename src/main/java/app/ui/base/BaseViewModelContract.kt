/*
 * Lets a screen ask its ViewModel about the session, the organisation and the user's role without
 * knowing the implementation. The fetch methods start loads, and errors are routed through
 * handleApiError.
 */
package app.ui.base

import android.os.Bundle
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.network.retrofit.RetrofitException

/** What a screen's ViewModel offers every screen: the session, the org and the user's role. */
interface BaseViewModelContract {
    fun fetchOrgDetails()
    fun getOrganizationDetails(): OrganizationDetails?
    fun getOrgDetails(): OrganizationDetails?
    fun fetchFeeSettings(caretakerTutorId: Int)
    fun onLogoutRequested(shouldDisplayMessageOnLogout: Boolean)
    fun isGuest(): Boolean
    fun isStudent(): Boolean
    fun isParent(): Boolean
    fun isTutor(): Boolean
    fun isPremiumPlan(): Boolean
    fun isFeatureEnabled(): Boolean
    fun getUserBaseModel(): UserBaseModel
    fun getHelpVideos(): ArrayList<HelpVideoData>?
    fun getPermissions(vararg permissions: String): Array<rebus.permissionutils.PermissionEnum>
    /**
     * All three arguments may be null.
     */
    fun handleApiError(retrofitException: RetrofitException?, bundle: Bundle?, apiTag: String?)
}
