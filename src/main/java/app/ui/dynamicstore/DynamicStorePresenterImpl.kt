/*
 * Each fetch runs on the io scheduler and delivers on the ui scheduler, and its subscription is
 * held in the shared CompositeDisposable. Every outcome also sets lastErrorKind, which
 * shouldHideOffline reads, so the screen's offline option follows the latest load.
 */
package app.ui.dynamicstore

import android.os.Bundle
import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import app.ui.wellenia.BaseViewPresenter
import co.valmera.app.data.network.retrofit.RetrofitException
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Fetches the store's tabs (GET store/tabs?query=) through the DataManager. A refused token is
 * refreshed and the call made again; any other failure shows its message and hands the view the
 * call to retry (onBundleResult).
 */
class DynamicStorePresenterImpl<V : DynamicStoreView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BaseViewPresenter<V>(dataManager, schedulerProvider, compositeDisposable), DynamicStorePresenter<V> {

    /**
     * Kind of the latest failed load; a successful load resets it to null.
     */
    private var lastErrorKind: RetrofitException.Kind? = null

    override fun onAttach(view: V) = attach(view)

    override fun fetchTabs(query: String) {
        compositeDisposable.add(dataManager.getStoreTabs(query)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ tabs ->
                lastErrorKind = null
                view?.showTabs(tabs)
            }, { error ->
                val failure = error as? RetrofitException ?: RetrofitException.unexpectedError(error)
                // The query travels in the bundle, so retryApiCall can repeat the same request.
                val bundle = Bundle().apply { putString(QUERY, query) }
                lastErrorKind = failure.kind
                handleError(failure, bundle, TAG_TABS)
                // An expired token is left to handleError's refresh path, so the view is not
                // offered a retry for it.
                if (!failure.isTokenExpired) view?.onBundleResult(bundle, TAG_TABS)
            }))
    }

    override fun retryApiCall(bundle: Bundle, apiTag: String) {
        bundle.getString(QUERY)?.let { fetchTabs(it) }
    }

    override fun handleRetry(bundle: Bundle, apiTag: String) = retryApiCall(bundle, apiTag)

    /**
     * Example: after a NETWORK failure this is false; after a success or a server error it is
     * true.
     */
    override fun shouldHideOffline(): Boolean = lastErrorKind != RetrofitException.Kind.NETWORK

    companion object {
        const val TAG_TABS = "STORE_TABS"
        private const val QUERY = "QUERY"
    }
}
