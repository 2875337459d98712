/*
 * Keeps the last fetched timings of one day in memory and shares them through getTimings.
 * fetchTimings replaces the list, and deleteTiming removes one entry locally once the server
 * confirms, without fetching again. Both requests run on the io scheduler, report on the ui
 * scheduler and are held in the shared composite disposable.
 */
package app.batch.timings

import android.os.Bundle
import app.common.util.AppConstants
import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import app.ui.wellenia.BaseViewPresenter
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.data.network.retrofit.RetrofitException
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Loads a batch's classes for one day tab (0 Sunday .. 6 Saturday, as the day numbers 1..7 the
 * server uses) and removes one. Tutors may edit timings; the batch owner is the logged-in user.
 */
class TimingsPresenter<V : BatchTimingView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BaseViewPresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    private var timings = ArrayList<Timing>()

    fun onAttach(view: V) = attach(view)

    /**
     * Returns the presenter's own list, not a copy. The view therefore sees removals at once, but
     * sees a newly fetched list only by calling again.
     */
    fun getTimings(): ArrayList<Timing> = timings

    fun hasEditRights(): Boolean = dataManager.getUserType() == AppConstants.RoleType.TUTOR.value

    fun isBatchOwner(batchOwnerId: Int): Boolean = batchOwnerId == dataManager.getUserId()

    fun fetchTimings(tabId: Int, batchId: Int) {
        view?.onBuyClicked()
        // The server counts days from 1, so tab 3 asks for day 4.
        compositeDisposable.add(dataManager.getClassTimings(batchId, tabId + 1)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ list ->
                timings = list
                view?.onRetry()
                if (list.isEmpty()) view?.showEmptyState() else view?.showTimings()
            }, { error ->
                view?.onRetry()
                onFailure(error, TAG_FETCH)
            }))
    }

    fun deleteTiming(timingId: Int) {
        view?.showBaseLoading()
        compositeDisposable.add(dataManager.deleteClassTiming(timingId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                view?.hideBaseLoading()
                // Removes every entry with that id. If none match, the list is unchanged but the
                // view is still redrawn.
                timings.removeAll { it.id == timingId }
                if (timings.isEmpty()) view?.showEmptyState() else view?.showTimings()
            }, { error ->
                view?.hideBaseLoading()
                onFailure(error, TAG_DELETE)
            }))
    }

    private fun onFailure(error: Throwable, tag: String) {
        // Errors that are not a RetrofitException are wrapped as unexpected, so handleError always
        // gets one type; the tag lets handleRetry tell the two requests apart.
        handleError(error as? RetrofitException ?: RetrofitException.unexpectedError(error), Bundle(), tag)
    }

    override fun handleRetry(bundle: Bundle, apiTag: String) {
        // Only a failed fetch is retried; a failed removal has no retry here.
        if (apiTag == TAG_FETCH) view?.onRetry3()
    }

    companion object {
        private const val TAG_FETCH = "FETCH_TIMINGS"
        private const val TAG_DELETE = "DELETE_TIMING"
    }
}
