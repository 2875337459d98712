/*
 * Callbacks the conversation presenter calls: refresh state, the conversation and pages of
 * messages, pending and sent messages, the results of updates, leaving and reporting, and
 * participant lists. The getters let the presenter read the screen's context, its current time and
 * the key that identifies messages.
 */
package app.chat.filter

import android.content.Context
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.chatV2.ChatUser
import co.valmera.app.data.model.chatV2.Conversation
import co.valmera.app.data.model.chatV2.MessageV2
import co.valmera.app.ui.base.MvpView

/** The chat screen as its presenter sees it. */
interface ConversationMvpView : MvpView {
    fun isNetworkAvailable(): Boolean
    fun setRefreshing(refreshing: Boolean)
    fun showToast(message: String?)
    fun showConversation(conversation: Conversation?)
    fun showEmptyState()
    /** A page of messages, oldest first; toClear replaces what is shown. */
    fun showMessages(toClear: Boolean, messages: ArrayList<MessageV2>)
    fun addMessage(message: MessageV2)
    /** A message the user is sending (an attachment), not yet sent. */
    fun addPendingMessage(message: MessageV2)
    fun clearMessageInput()
    fun resetSendingState()
    fun showStartConversationError()
    /** An update of [type] (1 delete, 2 messages deleted, 3 clear, 4 mute, 5 reply status) to [action] went through. */
    fun updateConversationState(type: Int, action: Int)
    fun showLeaveSuccess()
    fun showReportSubmitted(response: BaseResponseModel?)
    /**
     * The reasons loaded by fetchReportMeta, offered when reporting the chat.
     */
    fun showReportMeta(reasons: ArrayList<String>)
    fun showParticipants(participants: List<ChatUser>)
    fun showCreateConversationPrompt()
    fun getContext(): Context
    fun getCurrentTime(): String
    fun getMessageIdentifierKey(): String
    fun showMessage(message: String?)
}
