/*
 * Wraps a conversation list two levels down, and callers read its first element.
 */
package co.valmera.app.data.model.chatV2

/** GET chat/conversations/{id}: the conversation (first of the list). */
class ConversationModelV2 {
    var conversationResponse: ConversationResponse? = null

    class ConversationResponse {
        /**
         * Null when absent, and it may be empty.
         */
        var conversationList: ArrayList<Conversation>? = null
    }
}
