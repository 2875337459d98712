/*
 * Holds a conversation's id, type, name and mute flag, and the type is 0 until set.
 */
package co.valmera.app.data.model.chatV2

/** A conversation: its id (-1 until the server gives one), its type (AppConstants.ChatType) and name. */
class Conversation {
    var conversationId: Int = -1
    var conversationType: Int = 0
    var conversationName: String? = null
    /**
     * Null means the mute state was not sent.
     */
    var isMute: Int? = null
}
