/*
 * Implements the store presenter on top of the base presenter's view, data manager and
 * disposables. fetchStoreTabs runs the tab request off the main thread and delivers the result on
 * the ui scheduler. An expired token goes to the base class's handleError with TAG_TABS, which
 * comes back through handleRetry to fetch again. The user, organisation and help-video getters
 * read stored values on every call. surveysShown remembers, per instance, which surveys have
 * already been offered.
 */
package app.videostore

import android.app.Activity
import android.os.Bundle
import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import app.ui.wellenia.BaseViewPresenter
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails
import co.valmera.app.data.network.retrofit.RetrofitException
import co.varys.kagcs.R
import com.google.gson.Gson
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Fetches the store's tabs (GET videostore/tabs). A refused token is refreshed and the call made
 * again; any other failure shows the no-connection state with its message.
 */
class VideoStorePresenterImpl<V : VideoStoreView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BaseViewPresenter<V>(dataManager, schedulerProvider, compositeDisposable), VideoStorePresenter<V> {

    /**
     * Lives only as long as this presenter, so a hash is offered once per presenter, not once for
     * good.
     */
    private val surveysShown = HashSet<String>()

    override fun onAttach(view: V) = attach(view)

    override fun fetchStoreTabs() {
        // Added to compositeDisposable, so clearing that container drops the request and its
        // callbacks.
        compositeDisposable.add(dataManager.getVideoStoreTabs()
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ tabs -> view?.showTabs(tabs) }, { error ->
                val failure = error as? RetrofitException ?: RetrofitException.unexpectedError(error)
                // A non-Retrofit error is wrapped first so both branches can read the same fields.
                // If the view is gone by then, nothing is shown; with no error message, the
                // connection_error string is used.
                if (failure.isTokenExpired) handleError(failure, Bundle(), TAG_TABS)
                else view?.let { it.showNoConnection(failure.errorMessage ?: it.getHostContext().getString(R.string.connection_error)) }
            }))
    }

    /**
     * Ignores the bundle and the tag, because tab fetching is the only call this presenter
     * retries.
     */
    override fun handleRetry(bundle: Bundle, apiTag: String) = fetchStoreTabs()

    /**
     * Builds a fresh model from the stored fields on each call; changing the returned object does
     * not change what is stored.
     */
    override fun getCurrentUser() = UserBaseModel().apply {
        id = dataManager.getUserId()
        type = dataManager.getUserType()
        name = dataManager.getUserName()
        email = dataManager.getUserEmail()
        mobile = dataManager.getUserMobile()
    }

    /**
     * Null or empty stored JSON gives null without calling Gson.
     */
    override fun getOrganizationDetails(): OrganizationDetails? =
        dataManager.getOrgDetailsJson()?.takeIf { it.isNotEmpty() }?.let { Gson().fromJson(it, OrganizationDetails::class.java) }

    /**
     * Any status other than 1 counts as not premium.
     */
    override fun isTutorPremium() = dataManager.getTutorPremiumStatus() == 1

    override fun checkForSurvey(activity: Activity?) {
        // A null activity, intent or extra skips the survey, and so does an empty hash.
        val hash = activity?.intent?.getStringExtra("PARAM_SURVEY_HASH")
        if (!hash.isNullOrEmpty()) view?.startSurveyIfValid(hash)
    }

    /**
     * HashSet.add is true only when the hash was absent, so the first call for a hash answers true
     * and every later call answers false.
     */
    override fun shouldShowSurvey(hash: String) = surveysShown.add(hash)

    override fun getHelpVideos() = dataManager.getHelpVideos()

    /**
     * Calls getHelpVideos again instead of reusing an earlier result, so it reflects what is
     * stored now.
     */
    override fun shouldShowHelpVideos() = !getHelpVideos().isNullOrEmpty()

    companion object {
        const val TAG_TABS = "VIDEO_STORE_TABS"
    }
}
