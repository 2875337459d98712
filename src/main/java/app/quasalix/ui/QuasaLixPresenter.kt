/*
 * Runs two course requests through DataManager, each on io with its result on the ui scheduler,
 * and reports to the view given to attachView. A result that arrives while no view is attached is
 * dropped by view?.. Both calls share one failure path, and canManageContent answers from the base
 * presenter's tutor check.
 */
package app.quasalix.ui

import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import app.ui.wellenia.BaseViewPresenter
import co.valmera.app.data.network.retrofit.RetrofitException
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/** Loads a course's pending content updates (GET courses/{id}/updates) and accepts them (POST courses/{id}/updates/accept). */
class QuasaLixPresenter<V : QuasaLixView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BaseViewPresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    fun attachView(view: V) = attach(view)

    fun fetchQuasaLix(courseId: Int) {
        // The response's data, which may be null, goes straight to showContentUpdates.
        compositeDisposable.add(dataManager.getContentUpdates(courseId)
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe({ view?.showContentUpdates(it.data) }, { onFailure(it) }))
    }

    fun acceptQuasaLix(courseId: Int) {
        // Only success is reported. The view gets no data back and must load again if it wants the
        // new state.
        compositeDisposable.add(dataManager.acceptContentUpdates(courseId)
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe({ view?.onUpdateAccepted() }, { onFailure(it) }))
    }

    /** Tutors manage a course's content. */
    fun canManageContent(): Boolean = isTutorUser()

    private fun onFailure(e: Throwable) {
        // onRetry is called before handleError on every failure, for both the fetch and the
        // accept.
        view?.onRetry()
        handleError(e as? RetrofitException ?: RetrofitException.unexpectedError(e), null, null)
    }
}
