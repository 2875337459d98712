package co.valmera.app.data.model.chatV2

import java.io.Serializable

/** A user picked as a chat recipient. */
class ChatUser : Serializable {
    var itemId: String? = null
}
