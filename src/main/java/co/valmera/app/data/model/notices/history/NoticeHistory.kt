/*
 * A flat Gson row; time stays the raw GMT string, and nothing in this class parses it.
 */
package co.valmera.app.data.model.notices.history

/** A notice sent to a batch: who sent it and when (GMT, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"). */
class NoticeHistory {
    var tutorName: String? = null
    var time: String? = null
    var message: String? = null
}
