/*
 * Carries only the content id, which is null when not set.
 */
package co.valmera.app.data.model.chatV2.events

/** A content download started or progressed; id is the content's. */
class DownloadSocketEvent : BaseSocketEvent() {
    var id: Int? = null
}
