/*
 * data starts as an empty list, so a reply without it gives no notices rather than null.
 */
package co.valmera.app.data.model.notices.history

/** GET notices: a page of notice history. */
class NoticeHistoryModel {
    var data: ArrayList<NoticeHistoryItem> = ArrayList()
}
