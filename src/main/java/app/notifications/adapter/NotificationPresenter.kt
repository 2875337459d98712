/*
 * Backs one tab of notifications. loadNotifications asks for PAGE_SIZE items from offset, advances
 * offset by what came back and hands the page to the view. markAsRead and onMarkAllRead go through
 * update, and marking all read reloads the list from the start with the last type. Failures pass
 * through fail to handleError with a tag and a bundle, and handleRetry uses them to repeat the
 * list load or the mark-all call; a single markAsRead has no retry branch.
 */
package app.notifications.adapter

import android.os.Bundle
import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import app.ui.wellenia.BaseViewPresenter
import co.valmera.app.data.model.jwplayer.HelpVideoData
import co.valmera.app.data.network.retrofit.RetrofitException
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Pages one kind of notifications (GET notifications/{type}, the type lowercased), PAGE_SIZE at a
 * time, and marks received ones read (one, or all then the list again). A failed page stops the
 * view's refreshing and is made again once a refused token is refreshed.
 */
class NotificationPresenter<V : NotificationView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BaseViewPresenter<V>(dataManager, schedulerProvider, compositeDisposable), MvpPresenter<V> {

    /**
     * Set when a load starts and cleared here only on failure; the view clears it with setLoading
     * after a page arrives.
     */
    private var loading = false
    private var hasMore = true
    /**
     * Rows received so far, sent as the next request's offset.
     */
    private var offset = 0
    private var type: String? = null
    private var scheduledCount: Int? = null

    override fun attachView(view: V) = attach(view)

    override fun loadNotifications(clear: Boolean, type: String?) {
        // clear restarts at offset 0; without it the next page follows the rows already counted.
        if (clear) offset = 0
        this.type = type
        loading = true
        compositeDisposable.add(dataManager.getNotifications(type?.lowercase(), PAGE_SIZE, offset)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ model ->
                val page = model.data
                val size = page?.notificationResponseList?.size ?: 0
                offset += size
                // Only a full page means more. Offsets 0, 20 and 40 with sizes 20, 20 and 13 leave
                // hasMore true, true, then false; a missing list counts as 0.
                hasMore = size == PAGE_SIZE
                // A page without a scheduled count keeps the previous one.
                page?.scheduledCount?.let { scheduledCount = it }
                view?.onNotificationsLoaded(clear, page)
            }, { error ->
                loading = false
                view?.onRetry()
                // The bundle keeps clear and type so that handleRetry can repeat this exact load.
                fail(error, Bundle().apply { putBoolean(CLEAR, clear); putString(TYPE, type) }, TAG_LIST)
            }))
    }

    override fun onMarkAllRead() = update(dataManager.markAllNotificationsRead(), TAG_READ_ALL) { loadNotifications(true, type) }

    override fun markAsRead(id: Int?) {
        if (id != null) update(dataManager.markNotificationRead(id), TAG_READ) {}
    }

    private fun update(call: Observable<*>, tag: String, done: () -> Unit) {
        compositeDisposable.add(call.subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe({ done() }, { error ->
                view?.onRetry()
                fail(error, Bundle(), tag)
            }))
    }

    private fun fail(error: Throwable, bundle: Bundle, tag: String) =
        handleError(error as? RetrofitException ?: RetrofitException.unexpectedError(error), bundle, tag)

    override fun handleRetry(bundle: Bundle, apiTag: String) {
        when (apiTag) {
            TAG_LIST -> loadNotifications(bundle.getBoolean(CLEAR), bundle.getString(TYPE))
            TAG_READ_ALL -> onMarkAllRead()
        }
    }

    override fun isLoading() = loading

    override fun hasMore() = hasMore

    override fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    override fun getHelpVideos(): ArrayList<HelpVideoData>? = dataManager.getHelpVideos()

    override fun shouldShowHelpVideo() = true

    override fun getScheduledCount() = scheduledCount

    companion object {
        const val PAGE_SIZE = 20
        private const val TAG_LIST = "NOTIFICATIONS_API"
        private const val TAG_READ_ALL = "NOTIFICATIONS_READ_ALL_API"
        private const val TAG_READ = "NOTIFICATION_READ_API"
        private const val CLEAR = "CLEAR"
        private const val TYPE = "TYPE"
    }
}
