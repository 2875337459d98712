/*
 * Wraps a page of messages, a custom message count and the conversation.
 */
package co.valmera.app.data.model.chatV2

/** GET chat/conversations/{id}/messages: a page of messages, newest first, before lastMessageId. */
class ConversationMessagesResponse {
    var data: Data? = null

    class Data {
        /**
         * Starts as an empty list, so a body without messages gives an empty page.
         */
        var messages: ArrayList<MessageV2> = ArrayList()
        var orgCustomMessagesCount: Int = 0
        var conversation: Conversation? = null
    }
}
