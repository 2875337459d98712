/*
 * Wraps the conversation's id and a flag telling whether it already existed.
 */
package co.valmera.app.data.model.chat

/** POST chat/conversations and GET chat/conversations/check: the conversation with a user, and whether it existed. */
class CreateConversationResponse {
    var conversationDetail: ConversationDetail? = null

    class ConversationDetail {
        var conversationId: Int = -1
        /**
         * Renames the Java getter from isExisting() to getIsExisting().
         */
        @get:JvmName("getIsExisting")
        var isExisting: Int = 0
    }
}
