/*
 * existingData starts as an empty ExistingData, so a reply without it gives an empty title and a
 * null streamKey rather than a null wrapper.
 */
package co.valmera.app.data.model.openvidu.models.getExistingSession

/** An existing live session: its title and stream key. */
class GetExistingSessionResponseModel {
    var existingData = ExistingData()

    class ExistingData {
        var title: String = ""
        var streamKey: String? = null
    }
}
