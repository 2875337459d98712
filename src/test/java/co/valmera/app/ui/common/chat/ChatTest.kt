/*
 * Robolectric tests of the chat screens. They cover opening a conversation, paging back through
 * older messages, sending text and a file, deleting, clearing, reporting and leaving, and picking
 * a recipient through user-type and category filters. Each test stores a user, builds
 * HomeActivity, opens a deeplink from it and builds the started activity. It then acts on views
 * and checks the JSON bodies and queries the BackendStandIn recorded. The backend and
 * FileStoreStandIn start in field initializers, so JUnit's new instance for each test gets its
 * own, and tearDown stops both.
 */
package co.valmera.app.ui.common.chat

import co.valmera.app.texts
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.chat.categories.CategoryFilterSheet
import app.common.util.DeeplinkHandler
import app.ui.upload.UploadAttachmentsDialog
import co.valmera.app.data.model.chat.DbParticipant
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.chat.chatwindow.ChatWindowActivity
import co.valmera.app.ui.common.chatV2.selectrecipient.SelectRecipientActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.app.waitUntil
import co.varys.kagcs.R
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.backend.BackendStandIn
import standin.storage.FileStoreStandIn
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class ChatTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = BackendStandIn().start().useIn(app)
    private val store = FileStoreStandIn().start()

    @After
    fun tearDown() {
        backend.stop()
        store.stop()
    }

    /**
     * Reads only the content view, so the activity's own layout is searched and the window decor
     * is not.
     */
    private fun texts(activity: Activity) = texts(activity.findViewById<View>(android.R.id.content))

    /**
     * The preferences must be written before HomeActivity is built; the deeplink is then opened
     * from the home screen, and the activity it started is built as the given type.
     */
    private fun <T : Activity> follow(type: Class<T>, screen: String, one: String? = null, two: String? = null): T {
        app.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).edit().putInt("PREF_KEY_CURRENT_USER_ID", 7)
            .putInt("PREF_KEY_CURRENT_USER_TYPE", 3).putString("PREF_KEY_ACCESS_TOKEN", "t").commit()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        DeeplinkHandler.openDeeplink(home, DeeplinkModel().apply { this.screen = screen; paramOne = one; paramTwo = two })
        return Robolectric.buildActivity(type, shadowOf(home).nextStartedActivity).setup().get()
    }

    /**
     * A page of messages in conversation 5, one per id in the given order, each from the same
     * sender with text m plus the id; page(10, 9) gives m10 then m9.
     */
    private fun page(vararg ids: Int) = ids.joinToString(",", """{"data":{"messages":[""", "]}}") {
        """{"messageId":$it,"conversationId":5,"userName":"Ravi","messageText":"m$it"}"""
    }

    /**
     * The most recent request with this method and path; it throws if no such request was made.
     */
    private fun last(method: String, path: String) = backend.requests.last { it.method == method && it.path == path }

    private fun openConversation(): ChatWindowActivity {
        // Seeds the conversation, a first page of 30 messages, its single participant, and the
        // POST answer that a send receives.
        backend.seed("GET", "chat/conversations/5", """{"conversationResponse":{"conversationList":[{"conversationId":5,"conversationType":1,"conversationName":"Ravi"}]}}""")
        // (40 downTo 11) gives 30 ids from highest to lowest, so 11 is the oldest id loaded.
        backend.seed("GET", "chat/conversations/5/messages", page(*(40 downTo 11).toList().toIntArray()))
        backend.seed("GET", "chat/conversations/5/participants",
            """{"participantsResponse":{"participantList":[{"userId":9,"name":"Ravi","userType":3,"label":"Faculty","permissions":{"isAdmin":1}}]}}""")
        backend.seed("POST", "chat/conversations", """{"conversationDetail":{"conversationId":5,"isExisting":1}}""")
        val chat = follow(ChatWindowActivity::class.java, "CHAT_DETAILS", "5", "9")
        // The newest message's row reads as sender, colon, text, ending in m40.
        waitUntil { "Ravi: m40" in texts(chat) }
        return chat
    }

    @Test
    fun conversationShowsItsMessagesAndParticipantsLoadsOlderPagesAndSendsText() {
        val chat = openConversation()
        waitUntil { texts(chat).containsAll(listOf("Ravi", "ADMIN")) } // the participants come by their own request
        // The older page is seeded before the scroll, so the request the scroll triggers receives
        // it.
        backend.seed("GET", "chat/conversations/5/messages", page(10, 9))
        // A scroll far past the top is expected to load the older page.
        chat.findViewById<RecyclerView>(R.id.rv_messages).scrollBy(0, -100_000)
        waitUntil { "Ravi: m9" in texts(chat) }
        // The older page is requested from the oldest loaded id, 11.
        assertEquals("lastMessageId=11", last("GET", "chat/conversations/5/messages").query)

        // The spaces around the text are expected to be trimmed in the body that is sent.
        chat.findViewById<EditText>(R.id.et_message).setText(" Thanks ")
        chat.findViewById<View>(R.id.btn_send).performClick()
        waitUntil { backend.requests.any { it.method == "POST" } }
        assertEquals("""{"conversationType":1,"participantList":[9],"messageDetails":{"type":1,"message":"Thanks"}}""",
            last("POST", "chat/conversations").body)
        // The input is cleared only after the send completes, so the test waits instead of
        // asserting at once.
        waitUntil { chat.findViewById<EditText>(R.id.et_message).text.isEmpty() }
    }

    @Test
    fun aPickedFileIsUploadedThenSentWithItsAddress() {
        val chat = openConversation()
        // The signed upload URL points at the FileStoreStandIn's base URL, so the upload lands in
        // store.files under the given key.
        backend.seed("POST", "uploads/urls", """{"data":[{"uploadSignedUrl":"${store.baseUrl}files/notes.pdf?sig=1","key":"files/notes.pdf"}]}""")
        // A real file in the app's files folder, given back to the screen as a file Uri.
        val file = File(app.filesDir, "notes.pdf").apply { writeText("the notes") }
        chat.findViewById<View>(R.id.btn_attach).performClick()
        // The PDF option starts a picker for a result, and that result is supplied by hand below.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.upload_pdfs).performClick()
        // Robolectric runs no picker, so its result is delivered directly with the file's Uri.
        shadowOf(chat).receiveResult(shadowOf(chat).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // The upload dialog is expected to be showing while the upload runs.
        assertTrue(ShadowDialog.getLatestDialog() is UploadAttachmentsDialog)
        waitUntil { backend.requests.any { it.method == "POST" && it.path == "chat/conversations" } }
        assertArrayEquals("the notes".toByteArray(), store.files["files/notes.pdf"])
        // The attachment URL is the signed URL without its query, and the attachment type is the
        // file's extension with its dot. The message text is the file name.
        assertEquals("""{"conversationType":1,"participantList":[9],"messageDetails":{"attachmentUrl":"${store.baseUrl}files/notes.pdf",""" +
            """"attachmentType":".pdf","type":2,"message":"notes.pdf"}}""", last("POST", "chat/conversations").body)
    }

    @Test
    fun messagesAreDeletedTheConversationClearedReportedAndLeft() {
        val chat = openConversation()
        val rows = chat.findViewById<RecyclerView>(R.id.rv_messages)
        // A long press on the last laid-out row; the body asserted below names message 40.
        rows.getChildAt(rows.childCount - 1).performLongClick()
        waitUntil { backend.requests.any { it.path == "chat/messages/delete" } }
        assertEquals("""{"conversationId":5,"messageIdList":[40]}""", last("POST", "chat/messages/delete").body)

        chat.findViewById<View>(R.id.btn_clear_chat).performClick()
        // the conversation reloads after the clear (its progress dialog first), so the report's dialog comes after it
        waitUntil { backend.requests.count { it.path == "chat/conversations/5" } == 3 }
        assertEquals("""{"conversationId":5,"clearConversation":1}""", last("PUT", "chat/conversations").body)

        // The reasons are seeded before the report click; list index 1 picks Abuse.
        backend.seed("GET", "chat/report/meta", """{"data":["Spam","Abuse"]}""")
        chat.findViewById<View>(R.id.btn_report_chat).performClick()
        waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(it, 1, 1) }
        waitUntil { backend.requests.any { it.path == "chat/conversations/report" } }
        assertEquals("""{"conversationId":5,"reason":"Abuse"}""", last("POST", "chat/conversations/report").body)

        chat.findViewById<View>(R.id.btn_leave_chat).performClick()
        // Leaving finishes the screen, and the leave request's body is checked afterwards.
        waitUntil { chat.isFinishing }
        assertEquals("""{"conversationId":5}""", last("POST", "chat/conversations/leave").body)
    }

    @Test
    fun recipientsAreFilteredByUserTypeAndCategoriesThenOneIsPickedToChatWith() {
        // User types, users and the first level of categories, all seeded before the screen opens.
        backend.seed("GET", "chat/user-types", """[{"id":1,"name":"Students"},{"id":2,"name":"Parents"}]""")
        backend.seed("GET", "chat/users", """[{"userId":9,"name":"Ravi"}]""")
        backend.seed("GET", "chat/categories", """{"data":{"heading":"Pick a class","categories":[{"id":1,"name":"Class 10","hasSubCategory":1},{"id":2,"name":"Class 12","hasSubCategory":0}]}}""")
        val screen = follow(SelectRecipientActivity::class.java, "SCREEN_START_CONVERSATION")
        waitUntil { texts(screen).containsAll(listOf("Students", "Ravi")) }
        // Tapping the first user type is expected to refetch the users with userTypes=1.
        screen.findViewById<RecyclerView>(R.id.rv_user_types).getChildAt(0).findViewById<View>(R.id.tv_option_text).performClick()
        waitUntil { backend.requests.any { it.query == "userTypes=1" } }

        screen.findViewById<View>(R.id.btn_categories).performClick()
        // The sheet is found by its fragment tag.
        val sheet = (screen as FragmentActivity).supportFragmentManager.findFragmentByTag("categories") as CategoryFilterSheet
        waitUntil { "Class 10" in texts(sheet.requireView()) }
        assertEquals("Pick a class", sheet.requireView().findViewById<TextView>(R.id.title).text.toString())
        sheet.requireView().findViewById<RecyclerView>(R.id.rvCategories).getChildAt(0).findViewById<View>(R.id.tvName).performClick()
        // Class 10 has sub-categories, so with it picked the apply button reads Next.
        assertEquals("Next", sheet.requireView().findViewById<TextView>(R.id.btn_apply_filter).text.toString())
        // The next level is seeded before Next is pressed, so the sub-level request receives it.
        backend.seed("GET", "chat/categories", """{"data":{"heading":"Pick a section","categories":[{"id":11,"name":"Section A","hasSubCategory":0}]}}""")
        sheet.requireView().findViewById<View>(R.id.btn_apply_filter).performClick()
        waitUntil { "Section A" in texts(sheet.requireView()) }
        // The sub-level request names the picked parent, id 1.
        assertEquals("parentIds=1", last("GET", "chat/categories").query)
        sheet.requireView().findViewById<RecyclerView>(R.id.rvCategories).getChildAt(0).findViewById<View>(R.id.tvName).performClick()
        // Section A has no sub-categories, so this apply is expected to close the filter and
        // refetch the users.
        sheet.requireView().findViewById<View>(R.id.btn_apply_filter).performClick()
        waitUntil { last("GET", "chat/users").query?.contains("categories=") == true }
        // Both picked levels, 1 and 11, are sent; they are compared as a set because their order
        // is not checked.
        assertEquals(setOf("1", "11"), last("GET", "chat/users").query!!.substringAfter("categories=").split(",").toSet())

        // The first user row starts the chat window with that user passed as an extra.
        screen.findViewById<RecyclerView>(R.id.rv_users).getChildAt(0).performClick()
        val chat = shadowOf(screen).nextStartedActivity
        assertEquals(ChatWindowActivity::class.java.name, chat.component!!.className)
        // The participant passed on has id 9, the user seeded in chat/users.
        assertEquals(9, (chat.getSerializableExtra("Participant_Parcel") as DbParticipant).userId)
    }
}
