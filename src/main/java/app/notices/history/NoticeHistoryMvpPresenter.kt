package app.notices.history

import co.valmera.app.data.model.notices.history.NoticeHistoryItem
import co.valmera.app.ui.base.MvpPresenter

/** Pages notice history or a course's announcements, and groups them by day. */
interface NoticeHistoryMvpPresenter<V : NoticeHistoryMvpView> : MvpPresenter<V> {
    fun setBatchCode(str: String?)
    fun fetchHistory(str: String?)
    fun fetchAnnouncements(i2: Int)
    fun isLoading(): Boolean
    fun isHasMore(): Boolean
    fun setLoading(z: Boolean)
    fun isCurrentUser(i2: Int): Boolean
    fun groupByDate(z: Boolean, noticeHistoryItem: NoticeHistoryItem?, arrayList: ArrayList<NoticeHistoryItem>): ArrayList<NoticeHistoryItem>
    fun formatDate(str: String?): String?
    fun resetPaging()
    fun formatSender(str: String?, str2: String?): String
    fun markNoticeRead(i2: Int, i3: Int, i4: Int)
    fun isTutorLoggedIn(): Boolean
}
