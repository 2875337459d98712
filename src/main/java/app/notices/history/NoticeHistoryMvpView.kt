/*
 * The calls a notice history presenter makes on its list: a page of notices, and a finished
 * read-status update.
 */
package app.notices.history

import co.valmera.app.data.model.notices.history.NoticeHistoryItem
import co.valmera.app.ui.base.MvpView

/** A list of sent notices (or a course's announcements) as its presenter sees it. */
interface NoticeHistoryMvpView : MvpView {
    /** The next page, in the server's order. */
    fun showNotices(notices: ArrayList<NoticeHistoryItem>)
    fun onNoticeStatusUpdated()
}
