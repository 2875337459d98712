/*
 * Runs the profile requests through DataManager on the io scheduler and delivers their results on
 * the ui scheduler to whichever view is attached. Each subscription is added to the shared
 * CompositeDisposable. Every failure goes through fail, which hands the base presenter's
 * handleError a RetrofitException. The role check reads the stored user type.
 */
package app.profile.ui

import app.common.util.AppConstants
import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import app.ui.wellenia.BaseViewPresenter
import app.util.CommonUtils
import co.valmera.app.data.network.retrofit.RetrofitException
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class ProfilePresenterImpl<V : ProfileView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BaseViewPresenter<V>(dataManager, schedulerProvider, compositeDisposable), ProfilePresenter<V> {

    override fun onAttach(view: V) = attach(view)

    override fun getUserProfile(userId: Int) {
        // The response can arrive after the view is gone; view?. then drops it. A null data field
        // is passed on as is, since populateProfile accepts null.
        compositeDisposable.add(dataManager.getUserProfile(userId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ view?.populateProfile(it.data) }, { fail(it) }))
    }

    override fun getAuthToken(): String? = dataManager.getAccessToken()

    /** An empty url removes the picture. */
    override fun updateProfileImage(url: String?, userId: Int?) {
        // With no user id, nothing is sent and the view hears nothing.
        userId ?: return
        // Gson stores a null url as JSON null, while an empty url is sent as an empty string.
        val body = JsonObject().apply { addProperty("imageUrl", url) }
        compositeDisposable.add(dataManager.updateProfileImage(userId, body)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                // Only after the server accepts the change: null and "" both count as removal.
                // Otherwise isNullOrEmpty smart-casts url to a non-null String for
                // onProfileImageUpdated.
                if (url.isNullOrEmpty()) view?.onProfileImageRemoved() else view?.onProfileImageUpdated(url)
            }, { fail(it) }))
    }

    override fun getPermissions(vararg permissions: String) = CommonUtils.getPermissionEnums(*permissions)

    /**
     * True only when the stored user type equals the PARENT role's value.
     */
    override fun isReadOnly(): Boolean = dataManager.getUserType() == AppConstants.RoleType.PARENT.value

    /**
     * Anything that is not already a RetrofitException is wrapped by unexpectedError, so
     * handleError always gets one, with no bundle and no tag.
     */
    private fun fail(error: Throwable) =
        handleError(error as? RetrofitException ?: RetrofitException.unexpectedError(error), null, null)
}
