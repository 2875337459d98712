/*
 * The constructor's two parameters are all a header row needs; for a header, the other fields stay
 * at 0 or null.
 */
package co.valmera.app.data.model.notices.history

/** A sent notice or announcement, or (isHeader) the date header above a day's notices. */
class NoticeHistoryItem(var time: String? = null, var isHeader: Boolean = false) {
    var id: Int = 0
    var description: String? = null
    var userId: Int = 0
    var userName: String? = null
    /** Read state for the user; -1 when not the tutor's to mark. */
    var status: Int = 0
}
