/*
 * The presenter contract for a notice history list. It pages sent notices by type or a course's
 * announcements, tracks loading and whether more remain, groups notices under days, formats dates
 * and senders, and marks a notice read.
 */
package app.notices.history

import co.valmera.app.data.model.notices.history.NoticeHistoryItem
import co.valmera.app.ui.base.MvpPresenter

/** Pages notice history or a course's announcements, and groups them by day. */
interface NoticeHistoryMvpPresenter<V : NoticeHistoryMvpView> : MvpPresenter<V> {
    fun setBatchCode(batchCode: String?)
    fun fetchHistory(type: String?)
    fun fetchAnnouncements(courseId: Int)
    fun isLoading(): Boolean
    fun isHasMore(): Boolean
    fun setLoading(loading: Boolean)
    fun isCurrentUser(userId: Int): Boolean
    fun groupByDate(isTutor: Boolean, lastShown: NoticeHistoryItem?, notices: ArrayList<NoticeHistoryItem>): ArrayList<NoticeHistoryItem>
    fun formatDate(date: String?): String?
    fun resetPaging()
    fun formatSender(time: String?, userName: String?): String
    fun markNoticeRead(noticeId: Int, userId: Int, status: Int)
    fun isTutorLoggedIn(): Boolean
}
