/*
 * Loads a course folder's content page by page for the view. fetchContents requests the current
 * page with the stored search, then, on the UI scheduler, advances page, recomputes hasMore and
 * passes the batch or an error to the view. Callers check isLoading and hasMoreItems before each
 * fetch and call resetPagination before a fresh first page. The other methods record viewed items
 * and keep offline-download entries in the data manager.
 */
package app.course.content

import app.common.util.AppConstants
import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import app.data.offline.OfflineVideo
import app.ui.wellenia.BaseViewPresenter
import app.util.CommonUtils
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Pages through a course folder's content (GET contents, 20 a page) with a search, marks an opened item viewed,
 * and keeps the offline record of a video being downloaded.
 */
class ContentPresenter<V : ContentView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BaseViewPresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    private var loading = false
    private var hasMore = true
    private var page = 1
    private var searchQuery: String? = null

    fun attachView(view: V) = attach(view)

    fun detachView() = detach()

    /**
     * Sets loading but never tests it, so the caller's isLoading check is what keeps to one
     * request at a time.
     */
    fun fetchContents(folderId: Int, courseId: Int?, freeContent: Int) {
        loading = true
        if (page == 1) view?.onRefreshStarted()
        compositeDisposable.add(dataManager.getCourseContents(courseId, folderId, freeContent, searchQuery, page)
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe({
                loading = false
                // page is advanced before the hasMore test, so (page - 1) is the page just loaded.
                // With totalCount 45, after page 2 the test is 45 > 40, so there is more; after
                // page 3 it is 45 > 60, so paging is done. An empty page also ends paging.
                page++
                hasMore = !it.data?.contentList.isNullOrEmpty() && (it.data?.totalCount ?: 0) > (page - 1) * PAGE_SIZE
                view?.onRetry()
                view?.onBatchContentLoaded(it.data)
            }, {
                // page is not advanced on failure, so the next fetch asks for the same page again.
                loading = false
                view?.onRetry()
                // A non-Retrofit failure is wrapped first; the shown message falls back from
                // errorMessage to the throwable's message to an empty string.
                val error = it as? RetrofitException ?: RetrofitException.unexpectedError(it)
                view?.showError(error.errorMessage ?: it.message ?: "")
            }))
    }

    /**
     * Keeps the search query; the next fetch starts at page 1 and raises onRefreshStarted.
     */
    fun resetPagination() {
        page = 1
        hasMore = true
    }

    fun isLoading(): Boolean = loading
    fun hasMoreItems(): Boolean = hasMore

    /** A new search loads the folder again from its first page (null: none; the screen reloads then). */
    fun updateSearchQuery(query: String?) {
        // Only a non-null query asks the view to reload here; null just clears the stored search.
        searchQuery = query
        if (query != null) view?.onPermissionsDone()
    }

    fun currentSearchQuery(): String? = searchQuery

    fun markContentViewed(courseId: Int, contentId: Int?, type: Int?, folderId: Int) {
        // A missing content id goes out as -1; the reply is ignored and a failure is only printed.
        compositeDisposable.add(dataManager.markContentViewed(courseId, contentId ?: -1, type, folderId)
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe({}, { it.printStackTrace() }))
    }

    /** The stored status of the offline download of content [id], or -1 when none is kept. */
    fun downloadStatusOf(id: String): Int = dataManager.getOfflineVideos()[id]?.status ?: -1

    /**
     * A missing status counts as 0 and a missing max count or duration as -1; the data manager
     * stores the entry under its id, replacing any earlier entry with that id.
     */
    fun saveDownloadEntry(content: ContentBaseModel, courseId: Int) = dataManager.saveOfflineVideo(
        OfflineVideo(content.id.toString(), content.name, content.description, content.status ?: 0,
            content.thumbnailUrl, content.url, courseId, content.vidKey, 0).apply {
            setVideoMaxCount(content.videoMaxCount ?: -1)
            setVideoMaxDuration(content.videoMaxDuration ?: -1)
            videoCountAvailable = content.videoCountAvailable
            videoDurationAvailable = content.videoDurationAvailable
        })

    fun removeDownloadEntry(id: String) = dataManager.removeOfflineVideo(id)

    fun permissionRequestsFor(vararg permissions: String) = CommonUtils.getPermissionEnums(*permissions)

    fun isTutor(): Boolean = isTutorUser()
    fun isStudent(): Boolean = dataManager.getUserType() == AppConstants.RoleType.STUDENT.value

    companion object {
        const val PAGE_SIZE = 20
    }
}
