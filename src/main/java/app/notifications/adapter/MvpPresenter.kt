/*
 * The contract the notifications list's presenter keeps: paged loading by type with loading and
 * has-more flags, marking notifications read, help videos and the scheduled count.
 */
package app.notifications.adapter

import co.valmera.app.data.model.jwplayer.HelpVideoData

/** Pages one kind of notifications (SCHEDULED, SENT, RECEIVED) and marks received ones read. */
interface MvpPresenter<V : NotificationView> {
    fun attachView(view: V)
    fun loadNotifications(clear: Boolean, type: String?)
    fun onMarkAllRead()
    fun markAsRead(id: Int?)
    fun isLoading(): Boolean
    fun hasMore(): Boolean
    fun setLoading(loading: Boolean)
    fun getHelpVideos(): ArrayList<HelpVideoData>?
    fun shouldShowHelpVideo(): Boolean
    fun getScheduledCount(): Int?
}
