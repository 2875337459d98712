/*
 * Carries only a deleted flag, false by default.
 */
package co.valmera.app.data.model.chatV2.events

/** A content download changed state; isDeleted when it was removed. */
class DownloadUpdateSocketEvent : BaseSocketEvent() {
    var isDeleted: Boolean = false
}
