/*
 * Drives one conversation screen through ConversationMvpPresenter. onCreate reads the extras, then
 * either requests the known conversation's details, first message page and participants, or asks
 * the presenter to check for a conversation with the given user. Messages live in one list shared
 * by the adapter, paging and sending, while pending marks attachment messages still uploading so
 * they are drawn as sending. Text goes straight to startConversation; a picked file is copied to
 * the cache, handed to the presenter, and comes back through addPendingMessage to be uploaded
 * before it is sent. The presenter is attached before any call and detached in onDestroy.
 */
package co.valmera.app.ui.common.chat.chatwindow

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.os.Bundle
import android.provider.MediaStore
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.chat.filter.ConversationMvpPresenter
import app.chat.filter.ConversationMvpView
import app.chat.participants.ParticipantsAdapter
import app.common.util.AppConstants
import app.data.DataManager
import app.ui.binding.ShareOptionsBinding
import app.ui.upload.UploadAttachmentsDialog
import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.chat.DbParticipant
import co.valmera.app.data.model.chatV2.ChatUser
import co.valmera.app.data.model.chatV2.Conversation
import co.valmera.app.data.model.chatV2.MessageV2
import co.valmera.app.data.model.chatV2.ReportAbusiveChat
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.ui.base.BaseActivity
import co.varys.kagcs.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import javax.inject.Inject

/**
 * One conversation: its messages (older pages load when scrolled to the top; a long press deletes
 * one), participants, and sending text or a file picked or photo taken (uploaded first); clear, mute, report and
 * leave. Opened with a conversation id (PARAM_CONVERSATION_ID) or with the user to talk to
 * (Participant_Parcel, or PARAM_USER_ID).
 */
class ChatWindowActivity : BaseActivity(), ConversationMvpView, ParticipantsAdapter.ParticipantActionListener {

    @Inject
    lateinit var presenter: ConversationMvpPresenter<ConversationMvpView>

    @Inject
    lateinit var dataManager: DataManager

    /**
     * Oldest first: older pages are inserted at index 0 and new messages appended, and the adapter
     * reads this list directly.
     */
    private val messages = ArrayList<MessageV2>()
    /**
     * Messages whose attachment is still uploading; membership only changes how a row is labelled.
     */
    private val pending = HashSet<MessageV2>()
    private lateinit var messagesView: RecyclerView
    private lateinit var input: EditText
    /**
     * -1 until known, either from the extras or from showConversation.
     */
    private var conversationId = -1
    /**
     * Both are passed unchanged to every startConversation, and stay -1 when the extras lack them.
     */
    private var source = -1
    private var sourceId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_window)
        activityComponent.inject(this)
        // Attached before the extras below are read, since those lines call the presenter.
        presenter.onAttach(this)
        input = findViewById(R.id.et_message)
        // A null extra leaves the field empty, because TextView treats null text as empty.
        input.setText(intent.getStringExtra("PARAM_DEFAULT_TEXT"))
        messagesView = findViewById(R.id.rv_messages)
        // Kept to its end, so the newest message stays in view when the participants above come in.
        messagesView.layoutManager = LinearLayoutManager(this).apply { stackFromEnd = true }
        messagesView.adapter = MessagesAdapter()
        messagesView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Scrolled up to the oldest message shown: the page before it.
                if (dy < 0 && !recyclerView.canScrollVertically(-1) && presenter.hasMore() && !presenter.isLoading())
                    // Rows with messageId -1 are skipped when choosing the anchor. Example: ids
                    // [-1, 40, 41] fetch the page before 40; if every row is -1, nothing is
                    // fetched.
                    messages.firstOrNull { it.messageId != -1 }?.let { presenter.fetchMessages(false, conversationId, it.messageId) }
            }
        })
        findViewById<RecyclerView>(R.id.rv_participants).layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        findViewById<TextView>(R.id.btn_send).setOnClickListener { send() }
        findViewById<TextView>(R.id.btn_attach).setOnClickListener { pickFile() }
        findViewById<TextView>(R.id.btn_clear_chat).setOnClickListener {
            presenter.updateConversation(conversationId, AppConstants.YesNo.YES.value, 3)
        }
        findViewById<TextView>(R.id.btn_mute_chat).setOnClickListener {
            presenter.updatePermission(conversationId, AppConstants.YesNo.YES.value)
        }
        findViewById<TextView>(R.id.btn_report_chat).setOnClickListener { presenter.fetchReportMeta() }
        findViewById<TextView>(R.id.btn_leave_chat).setOnClickListener { presenter.leaveConversation(conversationId) }

        val extras = intent.extras
        // Going through toString accepts a number or a numeric string. Example: 5 and "5" both
        // give 5, while "x" gives -1.
        source = extras?.get("CONVERSATION_SOURCE")?.toString()?.toIntOrNull() ?: -1
        // Any Number type is accepted and narrowed by toInt (7L gives 7); a string gives -1.
        sourceId = (extras?.get("CONVERSATION_SOURCE_ID") as? Number)?.toInt() ?: -1
        // A full participant wins; otherwise a bare one is built from PARAM_USER_ID that carries
        // only the user id.
        val participant = extras?.getSerializable("Participant_Parcel") as? DbParticipant
            ?: (extras?.get("PARAM_USER_ID") as? Number)?.let { DbParticipant().apply { userId = it.toInt() } }
        // May be null, and send then refuses to send anything.
        presenter.setParticipant(participant)
        participant?.name?.let { findViewById<TextView>(R.id.tv_chat_title).text = it }
        conversationId = (extras?.get("PARAM_CONVERSATION_ID") as? Number)?.toInt() ?: -1
        // With an id, details, the first page (toClear true, anchor -1) and participants are all
        // requested at once; otherwise checkConversation is asked about this user.
        if (conversationId != -1) {
            presenter.fetchConversation(conversationId)
            presenter.fetchMessages(true, conversationId, -1)
            presenter.fetchParticipants(conversationId)
        } else if (participant?.userId != null) {
            presenter.checkConversation(participant.userId!!)
        }
    }

    override fun onDestroy() {
        presenter.onDetach()
        super.onDestroy()
    }

    private fun send() {
        // trimText decides what counts as blank; an empty result, or no participant, sends
        // nothing.
        val text = presenter.trimText(input.text.toString())
        if (text.isEmpty() || presenter.getParticipant() == null) return
        // Plain text has no attachment URL and no pending message, hence the two nulls. The input
        // is not cleared here; clearMessageInput does that.
        presenter.startConversation(text, null, null, source, sourceId)
    }

    /** Where the attachment comes from: the camera, a PDF or images. */
    private fun pickFile() {
        // Each option dismisses the sheet before launching, and the request code tells
        // onActivityResult which option was chosen.
        val sheet = BottomSheetDialog(this)
        val options = DataBindingUtil.inflate<ShareOptionsBinding>(layoutInflater, R.layout.share_options, null, false)
        fun pick(intent: Intent, requestCode: Int) {
            sheet.dismiss()
            startActivityForResult(intent, requestCode)
        }
        options.takePictures.setOnClickListener { pick(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PICTURE) }
        options.uploadPdfs.setOnClickListener { pick(Intent(Intent.ACTION_GET_CONTENT).setType("application/pdf"), REQUEST_DOCUMENT) }
        options.addImages.setOnClickListener { pick(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_IMAGE) }
        options.closeButton.setOnClickListener { sheet.dismiss() }
        sheet.setContentView(options.root)
        sheet.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and results without data are ignored.
        if (resultCode != Activity.RESULT_OK || data == null) return
        val uri = data.data
        // A camera capture with no output file returns only a small thumbnail Bitmap in the data
        // extra, while a document or image pick returns a Uri.
        val photo = data.extras?.get("data") as? Bitmap
        // The picked file (or the photo taken) is copied into the app's cache to be uploaded from there.
        val file = File(cacheDir, uri?.lastPathSegment?.let { File(it).name }?.takeUnless { it.isEmpty() || it == "." || it == ".." }
            ?: "photo_${System.currentTimeMillis()}.png")
        // The name used is only the last component of the Uri's last segment, so the copy lands
        // directly in cacheDir. An empty, "." or ".." name falls back to photo_ plus the current
        // milliseconds with a .png ending. Example: a segment "docs/a.pdf" gives cacheDir/a.pdf. A
        // Uri takes priority over a Bitmap, and with neither nothing is sent.
        if (uri != null) contentResolver.openInputStream(uri)?.use { input -> file.outputStream().use { input.copyTo(it) } }
        else if (photo != null) file.outputStream().use { photo.compress(Bitmap.CompressFormat.PNG, 100, it) }
        else return
        // The field's current text goes along, and the request code lets the presenter tell
        // document, image and photo apart.
        presenter.sendAttachmentMessage(file, requestCode, input.text.toString())
    }

    /** The attachment is uploaded, then sent as a message with its address. */
    override fun addPendingMessage(message: MessageV2) {
        // The row is shown at once as sending, and is removed again only if the upload is
        // cancelled or fails.
        pending.add(message)
        addMessage(message)
        // The caller must set the local path; otherwise !! throws NullPointerException.
        UploadAttachmentsDialog(this, arrayListOf(message.messageAttachmentLocalPath!!), dataManager,
            object : UploadAttachmentsDialog.UploadListener {
                override fun onUploadCancelled() = removePending(message)

                override fun onUploadsFinished(attachments: ArrayList<Attachment>) {
                    // The first attachment whose isUploaded differs from 2 is used. Example: with
                    // the single attachment at 2, the message is removed and that attachment's
                    // failureReason is shown.
                    val uploaded = attachments.firstOrNull { it.isUploaded != 2 }
                    if (uploaded == null) {
                        removePending(message)
                        showToast(attachments.firstOrNull()?.failureReason)
                    } else {
                        message.messageAttachmentUrl = uploaded.url
                        // The same message object goes back with its URL set. Its row stays in
                        // pending until clearMessageInput empties the set.
                        presenter.startConversation(message.messageText, uploaded.url, message, source, sourceId)
                    }
                }
            }).show()
    }

    /**
     * Undoes addPendingMessage in both the pending set and the shown list.
     */
    private fun removePending(message: MessageV2) {
        pending.remove(message)
        messages.remove(message)
        messagesView.adapter?.notifyDataSetChanged()
    }

    /**
     * activeNetworkInfo is null when there is no network, and the == true comparison turns that
     * into false.
     */
    override fun isNetworkAvailable(): Boolean =
        (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true

    /**
     * This screen shows no refresh or sending indicator, so both of these are empty.
     */
    override fun setRefreshing(refreshing: Boolean) = Unit

    override fun showConversation(conversation: Conversation?) {
        // A null conversation changes nothing.
        conversation ?: return
        presenter.setConversation(conversation)
        // From here on the id is known, so paging, clear, mute and leave work even when the screen
        // was opened with only a user.
        conversationId = conversation.conversationId
        conversation.conversationName?.let { findViewById<TextView>(R.id.tv_chat_title).text = it }
        // The participant's id is passed as text together with the conversation id.
        presenter.getParticipant()?.userId?.let { presenter.setParticipantPreference(conversationId, it.toString()) }
    }

    override fun showEmptyState() {
        // Only when no message is shown yet, so a late empty answer does not cover existing rows.
        if (messages.isEmpty()) findViewById<TextView>(R.id.tv_chat_empty).visibility = android.view.View.VISIBLE
    }

    override fun showMessages(toClear: Boolean, messages: ArrayList<MessageV2>) {
        // toClear replaces the list, as for the first page or a reload; otherwise the page is
        // older history.
        if (toClear) this.messages.clear()
        // An older page goes above what is shown.
        this.messages.addAll(0, messages)
        findViewById<TextView>(R.id.tv_chat_empty).visibility =
            if (this.messages.isEmpty()) android.view.View.VISIBLE else android.view.View.GONE
        messagesView.adapter?.notifyDataSetChanged()
        // Only a fresh page scrolls, to the last row, which holds the newest message. Example: 30
        // messages scroll to position 29.
        if (toClear) messagesView.scrollToPosition(this.messages.size - 1)
    }

    override fun addMessage(message: MessageV2) {
        // A message already in the list, going by equals, is only redrawn, so one delivered twice
        // appears once.
        if (message !in messages) messages.add(message)
        findViewById<TextView>(R.id.tv_chat_empty).visibility = android.view.View.GONE
        messagesView.adapter?.notifyDataSetChanged()
    }

    override fun clearMessageInput() {
        input.setText("")
        // Sending has finished, so no row is labelled as sending any more; this clears every
        // pending message, not only the last one.
        pending.clear()
    }

    override fun resetSendingState() = Unit

    override fun showStartConversationError() = showToast(getString(R.string.chat_start_error))

    override fun updateConversationState(type: Int, action: Int) {
        // A cleared conversation, or deleted messages, are shown as the server now has them.
        if (type == 2 || type == 3) presenter.fetchMessages(true, conversationId, -1)
        // Type 1 closes the screen; action is not used here.
        if (type == 1) finish()
    }

    override fun showLeaveSuccess() {
        showToast(getString(R.string.chat_left))
        finish()
    }

    override fun showReportSubmitted(response: BaseResponseModel?) = showToast(getString(R.string.chat_reported))

    override fun showReportMeta(reasons: ArrayList<String>) {
        // which indexes reasons, so the reported text is exactly the one tapped.
        AlertDialog.Builder(this).setTitle(R.string.chat_report_title)
            .setItems(reasons.toTypedArray()) { _, which -> presenter.reportConversation(ReportAbusiveChat(conversationId, reasons[which])) }
            .show()
    }

    override fun showParticipants(participants: List<ChatUser>) {
        // This screen does not manage the group (mode 8 without canManage): a tap on a picture opens a chat with that person.
        findViewById<RecyclerView>(R.id.rv_participants).adapter =
            ParticipantsAdapter(this, ArrayList(participants), this, 8, false)
    }

    override fun showCreateConversationPrompt() {
        // The empty-state text view is reused to hold the prompt.
        findViewById<TextView>(R.id.tv_chat_empty).apply {
            setText(R.string.chat_start_prompt)
            visibility = android.view.View.VISIBLE
        }
    }

    override fun getContext(): Context = this

    /**
     * The current time in GMT, using the app's date pattern and English, so names and digits do
     * not follow the device locale.
     */
    override fun getCurrentTime(): String =
        SimpleDateFormat(getString(R.string.date_format_Z_gmt), Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("GMT") }.format(Date())

    /**
     * A new random UUID on every call, so no two calls return the same key.
     */
    override fun getMessageIdentifierKey(): String = UUID.randomUUID().toString()

    override fun showMessage(message: String?) = showToast(message)

    override fun onUserClicked(user: ChatUser) {
        // A tap on one's own entry, or on a user without an id, does nothing. Otherwise a new chat
        // window opens with only Participant_Parcel, so its onCreate goes through
        // checkConversation.
        if (user.userId == null || user.userId == dataManager.getUserId()) return
        startActivity(Intent(this, ChatWindowActivity::class.java)
            .putExtra("Participant_Parcel", DbParticipant().apply { userId = user.userId; name = user.name; imageUrl = user.imageUrl }))
    }

    override fun onRemoveRequested(user: ChatUser) = Unit

    /**
     * Rows are plain TextViews built in code; they read messages directly, so every change to it
     * above is followed by notifyDataSetChanged.
     */
    private inner class MessagesAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
            TextView(parent.context).apply { setPadding(24, 12, 24, 12); setTextColor(0xDE000000.toInt()) }) {}

        override fun getItemCount() = messages.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val message = messages[position]
            // Example: userName "Tutor" and text "hi" give "Tutor: hi"; a null part is dropped,
            // leaving just the other.
            val text = listOfNotNull(message.userName, message.messageText).joinToString(": ")
            (holder.itemView as TextView).text = if (message in pending) getString(R.string.chat_sending, text) else text
            // A tap opens the attachment only when the presenter finds a URL on the message.
            holder.itemView.setOnClickListener { if (presenter.hasAttachmentUrl(message)) presenter.openAttachment(message) }
            holder.itemView.setOnLongClickListener {
                // A message without a server id cannot be deleted; returning false leaves the long
                // press unhandled.
                if (message.messageId == -1) return@setOnLongClickListener false
                presenter.deleteMessages(conversationId, arrayListOf(message.messageId))
                true
            }
        }
    }

    companion object {
        /** A picked document: its name is the message's text. */
        const val REQUEST_DOCUMENT = 4321
        const val REQUEST_IMAGE = 4322
        const val REQUEST_PICTURE = 4323
    }
}
