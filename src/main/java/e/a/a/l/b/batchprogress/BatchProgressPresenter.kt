/*
 * Loads a user's batches and carries out the join, status, removal and add-student requests,
 * telling the view which refresh to run afterwards. Every request goes through call. call
 * subscribes on io, observes on ui and keeps the subscription in the shared compositeDisposable.
 * It also hides the refresh indicator on both outcomes and routes failures to handleError.
 */
package e.a.a.l.b.batchprogress

import app.common.util.AppConstants
import app.common.util.AppConstants.YesNo
import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import app.ui.wellenia.BaseViewPresenter
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

class BatchProgressPresenter<V : BatchProgressView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BaseViewPresenter<V>(dataManager, schedulerProvider, compositeDisposable), MvpPresenter<V> {

    override fun attachView(view: V) = attach(view)

    override fun detachView() = detach()

    override fun fetchBatchProgress(userId: Int, tabCategory: Int) {
        // Only this request shows the indicator, but call hides it after every request.
        view?.showRefreshing()
        call(dataManager.getProfileBatches(userId, tabCategory)) {
            val batches = it.batches
            // A null or empty list shows the empty state instead of an empty list.
            if (batches.isNullOrEmpty()) view?.showEmptyState() else view?.showBatchProgress(batches)
        }
    }

    override fun isStudent() = dataManager.getUserType() == AppConstants.RoleType.STUDENT.value

    override fun isTutor() = dataManager.getUserType() == AppConstants.RoleType.TUTOR.value

    override fun isParent() = dataManager.getUserType() == AppConstants.RoleType.PARENT.value

    /** A tutor adds students to their own batches. */
    override fun hasBatchEditPermission() = isTutor()

    override fun fetchTutorBatches() = call(dataManager.getTutorBatches()) { view?.showBatchSelector(it) }

    override fun requestToJoinBatch(batchCode: String, studentId: Int?) =
        call(dataManager.requestToJoinBatch(batchCode, JsonObject().apply { addProperty("studentId", studentId) })) {
            view?.showToast("Request to join $batchCode sent")
        }

    /** [status] is the student's status now: YES (active) is made inactive, and NO active. */
    override fun changeStudentStatus(studentId: Int?, batchCode: String, status: Int) {
        // For example, a status of YES sends NO's value as isActive. Any value other than YES, not
        // only NO, sends YES.
        val newStatus = if (status == YesNo.YES.value) YesNo.NO.value else YesNo.YES.value
        call(dataManager.changeStudentStatus(batchCode, studentId, JsonObject().apply { addProperty("isActive", newStatus) })) {
            view?.onResumeRefresh()
        }
    }

    override fun removeStudentFromBatch(studentId: Int?, batchCode: String) =
        call(dataManager.removeStudentFromBatch(batchCode, studentId)) { view?.onDetachRefresh() }

    override fun addStudentToBatches(name: String, mobile: String, batches: ArrayList<BatchBaseModel>) {
        val body = JsonObject().apply {
            addProperty("name", name)
            addProperty("mobile", mobile)
            // Only the batch codes of the chosen batches are sent.
            add("batchCodes", JsonArray().apply { batches.forEach { add(it.batchCode) } })
        }
        call(dataManager.addStudentToBatches(body)) { view?.onResumeRefresh() }
    }

    private fun <T> call(request: Observable<T>, done: (T) -> Unit) {
        compositeDisposable.add(request
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                view?.hideRefreshing()
                done(it)
            }, {
                view?.hideRefreshing()
                // Throwables that are not Retrofit errors are wrapped with unexpectedError, so
                // handleError always receives a RetrofitException.
                handleError(it as? RetrofitException ?: RetrofitException.unexpectedError(it), null, null)
            }))
    }
}
