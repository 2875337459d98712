/*
 * Presenter calls of one chat: loading a conversation and its participants, paging its messages,
 * starting a conversation, sending attachments, and updating, leaving or reporting it. Other calls
 * format dates, text and file details for display. It also holds the current conversation,
 * participant and messages, plus the paging flags the screen reads.
 */
package app.chat.filter

import app.util.download.DownloadListener
import co.valmera.app.data.model.chat.DbMessage
import co.valmera.app.data.model.chat.DbParticipant
import co.valmera.app.data.model.chatV2.Conversation
import co.valmera.app.data.model.chatV2.MessageV2
import co.valmera.app.data.model.chatV2.ReportAbusiveChat
import co.valmera.app.ui.base.MvpPresenter
import java.io.File

/** One conversation: its messages, participants and the updates the user makes to it. */
interface ConversationMvpPresenter<V : ConversationMvpView> : MvpPresenter<V> {
    fun fetchConversation(conversationId: Int)
    fun startConversation(message: String?, downloadUrl: String?, messageV2: MessageV2?, sourceType: Int, sourceIdValue: Int)
    /**
     * type and action use the codes that the view's updateConversationState receives; for example,
     * type 4 is mute.
     */
    fun updateConversation(conversationId: Int, action: Int, type: Int)
    fun deleteMessages(conversationId: Int, messageIds: List<Int>)
    fun updatePermission(conversationId: Int, action: Int)
    fun leaveConversation(conversationId: Int)
    fun reportConversation(report: ReportAbusiveChat)
    /**
     * toClear matches the toClear of showMessages (a fresh list rather than a further page);
     * lastMsgId says where the next page starts.
     */
    fun fetchMessages(toClear: Boolean, conversationId: Int, lastMsgId: Int)
    fun checkConversation(participantUserId: Int)
    fun fetchParticipants(conversationId: Int)
    fun fetchReportMeta()
    fun getAccessToken(): String?
    fun getUserId2(): Int
    fun getUserType(): Int
    /**
     * The paging flags of fetchMessages.
     */
    fun hasMore(): Boolean
    fun isLoading(): Boolean
    fun setConversation(conversation: Conversation?)
    fun getConversation(): Conversation?
    fun setParticipant(participant: DbParticipant?)
    fun getParticipant(): DbParticipant?
    fun setMessages(messages: ArrayList<DbMessage>?)
    fun isGroupConversation(): Boolean
    fun isAttachmentAvailable(item: MessageV2): Boolean
    fun hasAttachmentUrl(item: MessageV2): Boolean
    fun getAttachmentExtension(item: MessageV2): String?
    fun getLocalFilePath(messageId: Int): String?
    fun getThumbnailUrl(filePath: String): String
    fun trimText(messageText: String): String
    fun formatDateDisplay(dateString: String?): String?
    fun formatChatDate(dateString: String?): String?
    fun getFileExtension(fileName: String): String
    fun openAttachment(item: MessageV2)
    fun downloadFile(url: String, downloadListener: DownloadListener)
    fun sendAttachmentMessage(result: File?, requestCode: Int, desc: String?)
    fun setParticipantPreference(conversationId: Int, id: String?)
    fun showMessage(resId: String?)
}
