/*
 * A participant's id, name and image, passable as Serializable.
 */
package co.valmera.app.data.model.chat

import java.io.Serializable

/** A chat participant as stored on the device. */
class DbParticipant : Serializable {
    var userId: Int? = null
    var name: String? = null
    var imageUrl: String? = null
}
