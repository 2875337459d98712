/*
 * Keeps an offset-based paging state across loadLeaderboard calls. Each call sends one request
 * from the current offset, and a success moves the offset by the rows received. The view hears, in
 * order: onBuyClicked as the load starts; then onRetry, the rows and the batch list on success; or
 * onRetry and then handleError on failure.
 */
package app.ui.adapter

import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import app.ui.wellenia.BaseViewPresenter
import co.valmera.app.data.network.retrofit.RetrofitException
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Pages a test's leaderboard (GET tests/{testId}/leaderboard), PAGE_SIZE rows at a time, or only
 * the first [limit] rows when a limit is given. The view's onBuyClicked / onRetry show and hide
 * its refresh spinner.
 */
class LeaderboardPresenter<V : LeaderboardView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BaseViewPresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    private var offset = 0
    private var loading = false
    private var hasMore = true
    private var limited = false
    private var shareMessage: String? = null

    fun onAttach(view: V) = attach(view)

    /** [batchTestId] -1: the test's whole leaderboard; an empty [batchIds]: every batch. */
    fun loadLeaderboard(isRefresh: Boolean, testId: Int, batchTestId: Int, batchIds: Set<Int>, limit: Int) {
        // Only a refresh resets the position. A later non-refresh call continues from where the
        // last success ended.
        if (isRefresh) {
            offset = 0
            hasMore = true
        }
        // Recomputed on every call. A limit of 0 or less means normal paging by PAGE_SIZE.
        limited = limit > 0
        val pageSize = if (limited) limit else PAGE_SIZE
        loading = true
        view?.onBuyClicked()
        // A batchTestId of -1 and an empty batch set are both sent as null. Batch ids are sorted
        // before joining, so {9, 2, 5} is sent as "2,5,9".
        compositeDisposable.add(dataManager.getLeaderboard(testId, batchTestId.takeIf { it != -1 },
            batchIds.takeIf { it.isNotEmpty() }?.sorted()?.joinToString(","), pageSize, offset)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                // A missing list counts as an empty page, which ends paging.
                val page = it.data?.leaderboard ?: ArrayList()
                // A full page suggests more rows. With pageSize 20, a page of 20 keeps hasMore
                // true and a page of 12 sets it false.
                hasMore = page.size >= pageSize
                // Advances by the rows actually received, for example 0 to 20 to 32.
                offset += page.size
                shareMessage = it.data?.shareMessage
                view?.onRetry()
                view?.onLeaderboardLoaded(isRefresh, page)
                view?.onNameIdsLoaded(it.data?.batches ?: ArrayList())
            }, {
                // In this class, loading is cleared only here. offset is left unchanged, so the
                // next call asks for the same page again.
                loading = false
                view?.onRetry()
                handleError(it as? RetrofitException ?: RetrofitException.unexpectedError(it), null, null)
            }))
    }

    fun isLoading() = loading

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun hasMoreItems() = hasMore

    /** A limited leaderboard shows its first rows only. */
    fun canLoadMore() = !limited

    /**
     * The share text from the latest successful page. It is null until one arrives or when the
     * server sends none.
     */
    fun getShareMessage(): String? = shareMessage

    companion object {
        const val PAGE_SIZE = 20
    }
}
