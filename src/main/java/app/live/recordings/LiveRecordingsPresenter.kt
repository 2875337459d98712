/*
 * Backs the live-recordings list. fetchLiveClasses pages through recordings and keeps the page,
 * hasMore, the credits message and the Agora flag from the last answer. fetchLiveClassInfo and
 * deleteLiveClass answer through the view, while saveDownload, removeDownload and
 * getDownloadStatus read and write the offline-video store. Every request goes through call, which
 * runs it on the io scheduler and answers on the ui scheduler. On failure, call clears loading,
 * tells the view to offer a retry and passes the error to handleError.
 */
package app.live.recordings

import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import app.data.offline.OfflineVideo
import app.ui.wellenia.BaseViewPresenter
import co.valmera.app.data.model.liveClasses.CreditsExhaustedMessage
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Pages through a batch's or course's live-class recordings (GET live-classes/recordings, 20 a page, with a
 * search), loads one's details and deletes one; keeps the offline record of a recording being downloaded.
 */
class LiveRecordingsPresenter<V : LiveRecordingsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BaseViewPresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    /**
     * Set on each fetch and cleared here only when a request fails; after a successful page the
     * view must call setLoading(false).
     */
    private var loading = false
    private var hasMore = true
    private var page = 1
    private var creditsMessage: CreditsExhaustedMessage? = null
    private var isAgora = false

    fun onAttach(view: V) = attach(view)

    fun fetchLiveClasses(refresh: Boolean, query: String, id: Int, contentType: Int) {
        if (refresh) {
            page = 1
            hasMore = true
        }
        loading = true
        // An empty query is sent as null, so no search term reaches the request.
        call(dataManager.getLiveRecordings(id, contentType, query.ifEmpty { null }, page)) {
            page++
            hasMore = !it.list.isNullOrEmpty() && (it.totalCount ?: 0) > (page - 1) * PAGE_SIZE
            creditsMessage = it.creditsExhaustedMessage
            isAgora = it.isAgora == true
            view?.onLiveClassesLoaded(it, refresh)
        }
    }

    /**
     * A null id is sent as -1 and a null isAgora as false; canGoLive only passes through to the
     * view.
     */
    fun fetchLiveClassInfo(canGoLive: Boolean, id: Int?, isAgora: Boolean?) =
        call(dataManager.getLiveClassInfo(id ?: -1, isAgora == true)) { view?.onLiveClassInfoLoaded(it, canGoLive) }

    fun deleteLiveClass(id: Int?) = call(dataManager.deleteLiveClass(id ?: -1)) { view?.onRefreshDone() }

    fun isTutor(): Boolean = isTutorUser()
    fun isLoading(): Boolean = loading
    fun setLoading(loading: Boolean) {
        this.loading = loading
    }
    fun hasMoreItems(): Boolean = hasMore
    fun getCreditsExhaustedMessage(): CreditsExhaustedMessage? = creditsMessage
    /** Whether a live class started from this list runs on Agora. */
    fun getLiveClassExtra(): Boolean = isAgora

    /** The stored status of the offline download of content [id], or null when none is kept. */
    fun getDownloadStatus(id: String): Int? = dataManager.getOfflineVideos()[id]?.status

    fun saveDownload(content: ContentBaseModel, courseId: Int) = dataManager.saveOfflineVideo(
        OfflineVideo(content.id.toString(), content.name, content.description, content.status ?: 0,
            content.thumbnailUrl, content.url, courseId, content.vidKey, 0).apply {
            // Unknown limits are stored as -1, just as an unknown status is stored as 0.
            setVideoMaxCount(content.videoMaxCount ?: -1)
            setVideoMaxDuration(content.videoMaxDuration ?: -1)
            videoCountAvailable = content.videoCountAvailable
            videoDurationAvailable = content.videoDurationAvailable
        })

    fun removeDownload(id: String) = dataManager.removeOfflineVideo(id)

    private fun <T> call(request: Observable<T>, done: (T) -> Unit) {
        compositeDisposable.add(request
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe(done) {
                loading = false
                view?.onRetry()
                handleError(it as? RetrofitException ?: RetrofitException.unexpectedError(it), null, null)
            })
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
