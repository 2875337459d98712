/*
 * Declares what the store screen asks of its presenter. The screen attaches and detaches it around
 * the view's life and starts a tab fetch whose result comes back through the view. It can also
 * read the stored user, organisation and help-video data.
 */
package app.videostore

import android.app.Activity
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails

/** Loads the store's tabs and tells who the user is, for the store and its survey. */
interface VideoStorePresenter<V : VideoStoreView> {
    /**
     * Attach before fetchStoreTabs: results go to the attached view and are dropped when there is
     * none.
     */
    fun onAttach(view: V)
    fun onDetach()
    fun fetchStoreTabs()
    fun getCurrentUser(): UserBaseModel
    fun getOrganizationDetails(): OrganizationDetails?
    fun isTutorPremium(): Boolean
    /** Starts the survey that opened [activity] (its PARAM_SURVEY_HASH), if any. */
    fun checkForSurvey(activity: Activity?)
    /** Whether the survey [hash] is still to be shown on this screen (each shows once). */
    fun shouldShowSurvey(hash: String): Boolean
    fun getHelpVideos(): ArrayList<HelpVideoData>?
    fun shouldShowHelpVideos(): Boolean
}
