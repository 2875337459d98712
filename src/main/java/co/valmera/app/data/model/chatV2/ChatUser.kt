/*
 * A chat user's ids, names, type, label and permissions, Serializable together with its nested
 * permissions class.
 */
package co.valmera.app.data.model.chatV2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A user picked as a chat recipient, or a conversation's participant. */
class ChatUser : Serializable {
    /**
     * A string id kept apart from userId.
     */
    var itemId: String? = null

    // chat
    var userId: Int? = null
    var name: String? = null
    var imageUrl: String? = null
    var subName: String? = null
    /** 1 student, 2 parent, 3 faculty. */
    var userType: Int? = null
    var label: String? = null
    var permissions: ChatPermissions? = null

    /** What a participant may do in a conversation (YES/NO, -1 unknown). */
    class ChatPermissions : Serializable {
        /**
         * The JSON key isAdmin maps to the private field admin, which is read through isAdmin().
         * That method returns the raw Int code, not a Boolean.
         */
        @SerializedName("isAdmin")
        private var admin: Int? = null
        var canReply: Int? = null

        fun isAdmin(): Int? = admin
    }
}
