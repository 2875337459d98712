/*
 * Implements the courses presenter on top of BaseViewPresenter, using its dataManager, schedulers,
 * compositeDisposable and view. fetchCourses makes its request on the io scheduler and handles the
 * result on the ui scheduler. It hides progress, then shows either the courses or the empty state;
 * failures go to handleError. The two role checks compare the stored user type with a RoleType
 * value.
 */
package co.valmera.app.ui.studentprofile.courses

import app.common.util.AppConstants
import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import app.ui.wellenia.BaseViewPresenter
import app.util.CommonUtils
import co.valmera.app.data.network.retrofit.RetrofitException
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class CoursePresenterImpl<V : CourseListView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BaseViewPresenter<V>(dataManager, schedulerProvider, compositeDisposable), CoursePresenter<V> {

    override fun attachView(view: V) = attach(view)

    override fun fetchCourses(userId: Int?, tabCategory: Int?) {
        // A null userId returns at once, with no request and no hideProgress call, so any progress
        // the view is showing stays visible.
        userId ?: return
        compositeDisposable.add(dataManager.getProfileCourses(userId, tabCategory)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                view?.hideProgress()
                val data = it.data?.responseData
                // Missing data, a missing course list and an empty list all lead to the empty
                // state, so onCoursesLoaded only ever receives data with at least one course.
                if (data?.courses.isNullOrEmpty()) view?.showEmptyState() else view?.onCoursesLoaded(data)
            }, {
                view?.hideProgress()
                // Other throwables are wrapped with unexpectedError, so handleError always
                // receives a RetrofitException.
                handleError(it as? RetrofitException ?: RetrofitException.unexpectedError(it), null, null)
            }))
    }

    override fun hasNoCoursePurchased(): Boolean = dataManager.getUserType() == AppConstants.RoleType.PARENT.value

    override fun hasStudentName(): Boolean = dataManager.getUserType() == AppConstants.RoleType.TUTOR.value

    override fun permissionsFor(vararg permissions: String) = CommonUtils.getPermissionEnums(*permissions)
}
