/*
 * Only the status string is read from the reply, and it stays null if the reply has none.
 */
package co.valmera.app.data.model.liveClasses

/** The backend's answer to ending a live class. */
class EndLiveClassResponseModel {
    var status: String? = null
}
