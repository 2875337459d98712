/*
 * Loads a student's assignments, and the filter's batches and courses, for the profile tab. Each
 * assignment fetch shows the refresh indicator, and every request goes through call. call hides
 * the indicator on answer or failure, then either hands the result on or passes the error to
 * handleError. Assignment lists pass through show, so an empty answer reports onListExhausted
 * instead of a list.
 */
package app.profile.assignments

import app.common.util.AppConstants
import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import app.ui.wellenia.BaseViewPresenter
import co.valmera.app.data.model.studentprofile.Assignment.AssignmentModel
import co.valmera.app.data.network.retrofit.RetrofitException
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class AssignmentPresenterImpl<V : AssignmentListView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BaseViewPresenter<V>(dataManager, schedulerProvider, compositeDisposable), AssignmentPresenter<V> {

    override fun attachView(view: V) = attach(view)

    override fun fetchAssignments(userId: Int, tabCategory: Int?) {
        view?.showRefreshing()
        // Every filter is null, so the whole list for tabCategory is asked for.
        call(dataManager.getProfileAssignments(userId, tabCategory, null, null, null, null, null)) { show(it.assignments) { list -> view?.showAssignments(list) } }
    }

    override fun fetchFilteredAssignments(
        userId: Int, tabCategory: Int?, batchIds: Set<Int>, courseIds: Set<Int>,
        startDate: String?, endDate: String?, testTypes: Set<Int>
    ) {
        view?.showRefreshing()
        // Each set becomes a sorted comma list or null: {7, 3} is sent as "3,7", and an empty set
        // as null.
        call(dataManager.getProfileAssignments(userId, tabCategory, batchIds.joinOrNull(), courseIds.joinOrNull(),
            startDate, endDate, testTypes.joinOrNull())) { show(it.assignments) { list -> view?.showFilteredAssignments(list) } }
    }

    private fun show(list: ArrayList<AssignmentModel>?, shown: (ArrayList<AssignmentModel>) -> Unit) =
        if (list.isNullOrEmpty()) view?.onListExhausted() else shown(list)

    override fun fetchActiveAssignments(userId: Int, category: Int) =
        call(dataManager.getProfileBatches(userId, category)) { view?.showBatches(it.batches ?: ArrayList()) }

    override fun fetchSubmittedAssignments(userId: Int, category: Int) =
        call(dataManager.getProfileCourses(userId, category)) { view?.showCourses(it.data?.responseData?.courses ?: ArrayList()) }

    override fun isTutor() = dataManager.getUserType() == AppConstants.RoleType.TUTOR.value

    override fun isParent() = dataManager.getUserType() == AppConstants.RoleType.PARENT.value

    /**
     * Sorting makes the same set always produce the same string, whatever its order.
     */
    private fun Set<Int>.joinOrNull(): String? = if (isEmpty()) null else sorted().joinToString(",")

    private fun <T> call(request: Observable<T>, done: (T) -> Unit) {
        compositeDisposable.add(request
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                // The indicator is hidden before the result is handed on, in both branches.
                view?.hideRefreshing()
                done(it)
            }, {
                view?.hideRefreshing()
                handleError(it as? RetrofitException ?: RetrofitException.unexpectedError(it), null, null)
            }))
    }
}
