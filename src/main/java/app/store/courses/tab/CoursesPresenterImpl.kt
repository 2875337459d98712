/*
 * Keeps one listing's paging state across fetchCourses calls and issues one DataManager request
 * per call, run on io with its result on the ui scheduler. A success moves page, loaded and total
 * forward and gives the page to the view. A failure clears loading and then either shows the
 * connection message or goes to handleError, whose retry replays the last call through lastCall.
 */
package app.store.courses.tab

import android.os.Bundle
import app.common.util.AppConstants
import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import app.ui.wellenia.BaseViewPresenter
import co.valmera.app.data.network.retrofit.RetrofitException
import co.varys.kagcs.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import javax.inject.Inject

/**
 * Fetches a tab's courses page by page (GET videostore/courses). A refresh starts again at page 1
 * with the search it is given, dropping a page still coming for the old list; a next page keeps the
 * listing's search. A connection failure empties
 * the tab with its message; a refused token is refreshed and the page asked again.
 */
class CoursesPresenterImpl<V : CoursesView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BaseViewPresenter<V>(dataManager, schedulerProvider, compositeDisposable), CoursesPresenter<V> {

    /**
     * Set when each request starts. In this class it is cleared only on failure; setLoading lets
     * the view clear it otherwise.
     */
    private var loading = false
    /**
     * The last page that loaded, counting from 1. The value 0 means no page yet, and it makes the
     * next call a fresh start.
     */
    private var page = 0
    /**
     * Courses received so far in this listing. It is compared with total in isMoreAvailable.
     */
    private var loaded = 0
    /**
     * The server's totalCount from the latest page.
     */
    private var total = 0
    private var query: String? = null
    /**
     * Replays the latest fetchCourses with its own arguments; used by handleRetry.
     */
    private var lastCall: (() -> Unit)? = null
    /**
     * The latest request's subscription. A refresh disposes it so a stale page cannot arrive.
     */
    private var pending: Disposable? = null

    override fun onAttach(view: V) = attach(view)

    override fun fetchCourses(refresh: Boolean, tabCategory: String?, query: String?, sortId: Int?,
                              filterIds: Set<Int>?, categoryIds: Set<Int>?) {
        // page stays 0 until a first success, so a non-refresh call before any page also resets
        // the listing.
        if (refresh || page == 0) {
            // A page still coming for the list being replaced must not land in the new one.
            pending?.dispose()
            page = 0
            loaded = 0
            this.query = query
        }
        val nextPage = page + 1
        // The stored query is used, so a next-page call ignores its query argument. For example, a
        // refresh with "math" followed by fetchCourses(false, tab) still searches "math".
        val search = this.query
        loading = true
        // The closure captures this call's arguments, including refresh, so a retry repeats the
        // same kind of request.
        lastCall = { fetchCourses(refresh, tabCategory, query, sortId, filterIds, categoryIds) }
        // Empty id sets are sent as null, like absent ones. Set {3, 7} is sent as "3,7", in the
        // set's iteration order.
        pending = dataManager.getStoreCourses(tabCategory, nextPage, search, sortId,
            filterIds?.takeIf { it.isNotEmpty() }?.joinToString(","), categoryIds?.takeIf { it.isNotEmpty() }?.joinToString(","))
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ courses ->
                page = nextPage
                // A first page restarts the count. For example, 20 courses on page 1 then 15 on
                // page 2 gives 35, and a null course list counts as 0.
                loaded = (if (nextPage == 1) 0 else loaded) + (courses.courses?.size ?: 0)
                // A missing totalCount becomes 0, which makes isMoreAvailable false.
                total = courses.totalCount ?: 0
                view?.onCoursesLoaded(nextPage == 1, courses)
            }, { error ->
                loading = false
                val failure = error as? RetrofitException ?: RetrofitException.unexpectedError(error)
                // Only network failures are shown in the tab, with text from the host's resources,
                // and only when a view is attached. Other kinds go to handleError with an empty
                // bundle and TAG_COURSES.
                if (failure.kind == RetrofitException.Kind.NETWORK)
                    view?.let { it.showConnectionError(it.getHostContext().getString(R.string.connection_error)) }
                else handleError(failure, Bundle(), TAG_COURSES)
            })
        // pending was assigned just above, so !! holds. The subscription is also tracked with the
        // presenter's others in compositeDisposable.
        compositeDisposable.add(pending!!)
    }

    override fun handleRetry(bundle: Bundle, apiTag: String) {
        // The bundle and tag are ignored. If fetchCourses has never been called, nothing happens.
        lastCall?.invoke()
    }

    override fun isLoading() = loading

    override fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    /**
     * For example, 20 of 35 loaded gives true, and 35 of 35 gives false. A total of 0 always gives
     * false.
     */
    override fun isMoreAvailable() = loaded < total

    override fun isStudent() = dataManager.getUserType() == AppConstants.RoleType.STUDENT.value

    companion object {
        /**
         * The API tag handed to handleError with non-network course failures.
         */
        const val TAG_COURSES = "STORE_COURSES"
    }
}
