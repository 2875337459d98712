/*
 * Runs every request through one helper that subscribes on the io scheduler and delivers on the ui
 * scheduler. The helper clears the loading indicator on both success and failure and passes errors
 * to the base class's handler. Filter sets become comma-joined query values, and empty sets are
 * sent as null. The role checks compare the stored user type with the role constants.
 */
package app.feature.performance.adapter

import app.common.util.AppConstants
import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import app.ui.wellenia.BaseViewPresenter
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.common.bottomSheet.MyBottomSheetDTO
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class PerformancePresenterImpl<V : PerformanceView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BaseViewPresenter<V>(dataManager, schedulerProvider, compositeDisposable), PerformancePresenter<V> {

    override fun onAttach(view: V) = attach(view)

    override fun fetchPerformanceFor(userId: Int, tabCategory: Int, subTabId: Int) =
        fetchPerformance(userId, tabCategory, subTabId, emptySet(), emptySet(), null, null, emptySet())

    override fun fetchPerformance(
        userId: Int, tabCategory: Int, subTabId: Int, batchIds: Set<Int>, courseIds: Set<Int>,
        startDate: String?, endDate: String?, testTypes: Set<Int>
    ) {
        view?.showLoading()
        // Dates go through unchanged; each set is joined, so the server gets no value for a filter
        // that is empty.
        call(dataManager.getProfilePerformance(userId, tabCategory, subTabId, batchIds.joinOrNull(), courseIds.joinOrNull(),
            startDate, endDate, testTypes.joinOrNull())) { view?.showPerformance(it) }
    }

    override fun fetchBatches(userId: Int, category: Int) =
        call(dataManager.getProfileBatches(userId, category)) { view?.showBatches(it.batches ?: ArrayList()) }

    override fun fetchCourses(userId: Int, category: Int) =
        call(dataManager.getProfileCourses(userId, category)) { view?.showCourseFilters(it.data?.responseData?.courses ?: ArrayList()) }

    override fun processBatches(batches: ArrayList<BatchProgressModel>) {
        // A missing name becomes an empty string, so every batch yields an option.
        view?.showBatchFilters(batches.map { MyBottomSheetDTO(it.name ?: "", null, it.batchId) })
    }

    override fun hasNotAttempted() = dataManager.getUserType() == AppConstants.RoleType.TUTOR.value

    override fun isParentView() = dataManager.getUserType() == AppConstants.RoleType.PARENT.value

    /**
     * Sorted before joining, so {3, 1, 2} becomes "1,2,3" whatever the set's order; an empty set
     * gives null.
     */
    private fun Set<Int>.joinOrNull(): String? = if (isEmpty()) null else sorted().joinToString(",")

    /**
     * Added to the shared disposable container, so the subscription can be cleared along with the
     * presenter's others.
     */
    private fun <T> call(request: Observable<T>, done: (T) -> Unit) {
        compositeDisposable.add(request
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                view?.hideLoading()
                done(it)
            }, {
                view?.hideLoading()
                // Anything that is not already a RetrofitException is wrapped by unexpectedError,
                // so handleError always gets that one type.
                handleError(it as? RetrofitException ?: RetrofitException.unexpectedError(it), null, null)
            }))
    }
}
