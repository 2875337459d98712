/*
 * Only the status string is read, and it is null when the reply has none.
 */
package co.valmera.app.data.model.openvidu.createSessionRM

/** The backend's answer to creating or updating a live session. */
class CreateOVLiveSessionResponseModel {
    var status: String? = null
}
