/*
 * Presenter for the info tab. getInfo records whose profile is shown and fetches its sections on
 * the IO scheduler, then delivers them on the UI scheduler. The role checks read the logged-in
 * user's type from the DataManager, and isEditable also compares the recorded profile id. A
 * successful parent delete triggers refreshInfo, and every failure goes to the base error
 * handling.
 */
package app.ui.studentprofile.info

import app.common.util.AppConstants
import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import app.ui.wellenia.BaseViewPresenter
import app.util.CommonUtils
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class InfoPresenterImpl<V : InfoActionListener> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BaseViewPresenter<V>(dataManager, schedulerProvider, compositeDisposable), InfoPresenter<V> {

    /**
     * getInfo sets this, and isEditable compares it with the logged-in user's id. It holds -1
     * until the first getInfo.
     */
    private var viewedUserId = -1
    /**
     * Starts as true, so a student sees the hint until setHintShown(false) is called.
     */
    private var hintShown = true

    override fun attachView(view: V) = attach(view)

    override fun getInfo(userId: Int, tabCategory: Int) {
        viewedUserId = userId
        compositeDisposable.add(dataManager.getProfileInfo(userId, tabCategory)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                // Both outcomes stop the spinner first, so a failed load does not leave it
                // running.
                stopLoading()
                view?.showInfo(it)
            }, {
                stopLoading()
                // Errors that are not Retrofit errors are wrapped as unexpected ones. No retry
                // bundle or tag is passed.
                handleError(it as? RetrofitException ?: RetrofitException.unexpectedError(it), null, null)
            }))
    }

    private fun stopLoading() {
        view?.stopLoading(true)
        view?.stopLoading(false)
    }

    override fun isEditable(): Boolean =
        dataManager.getUserType() == AppConstants.RoleType.TUTOR.value || viewedUserId == dataManager.getUserId()

    override fun isStudentViewer(): Boolean = hintShown && dataManager.getUserType() == AppConstants.RoleType.STUDENT.value

    override fun isViewer(): Boolean = dataManager.getUserType() != AppConstants.RoleType.GUEST.value

    override fun getLoggedInUser() = UserBaseModel().apply {
        id = dataManager.getUserId()
        name = dataManager.getUserName()
        type = dataManager.getUserType()
    }

    override fun getPermissions(vararg permissions: String) = CommonUtils.getPermissionEnums(*permissions)

    override fun deleteParent(studentId: Int, parentId: Int) {
        // On success the view reloads the whole tab through refreshInfo; it does not remove the
        // row itself.
        compositeDisposable.add(dataManager.deleteParent(studentId, parentId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ view?.refreshInfo() },
                { handleError(it as? RetrofitException ?: RetrofitException.unexpectedError(it), null, null) }))
    }

    /** Closing the hint keeps it closed while this profile is open. */
    override fun setHintShown(shown: Boolean) {
        hintShown = shown
    }

    override fun updateName(name: String) = dataManager.setUserName(name)

    override fun updateAbout(about: String) = dataManager.setUserBio(about)
}
