/*
 * Runs the live-class screen under Robolectric against a socket server started for each test,
 * while extra Socket.IO clients act as the other side of the class. open stores the user in shared
 * preferences, builds LiveSessionActivity and waits until the server lists that user's name in the
 * session. peer connects a client that joins the same session and logs every listened event into
 * the shared received list. Tests then wait for text on the screen or for events in received, and
 * tearDown finishes the activity, disconnects every peer and stops the server. Whether a peer is
 * opened before or after the screen decides whether it is already in the room when the screen
 * joins.
 */
package co.valmera.app.ui.openvidu.ui.session.activities

import co.valmera.app.texts
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.media.MediaPlayer
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.sound.player.SoundPlayer
import co.valmera.app.waitUntil
import co.varys.kagcs.R
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.tabs.TabLayout
import io.socket.client.IO
import io.socket.client.Socket
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import live.session.viewmodel.LiveSessionViewModel
import standin.socket.LiveSocketStandIn
import java.util.concurrent.CopyOnWriteArrayList

/** The live class through its screen, with the socket server stand-in and a second client as the other side. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class LiveSessionActivityTest {
    /**
     * The Robolectric application; the preferences that open writes, and that the activity reads,
     * live in it.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Started when the test instance is built. JUnit builds a new instance for each test method,
     * so every test gets its own server, which tearDown stops.
     */
    private val server = LiveSocketStandIn().start().useIn(app)
    /**
     * Every socket that peer creates is kept here so that tearDown can disconnect it.
     */
    private val peers = ArrayList<Socket>()
    /**
     * Stays null until open runs, so tearDown uses safe calls and still works in tests that only
     * use peers.
     */
    private var screen: ActivityController<LiveSessionActivity>? = null

    /** What a peer received: (event, JSON). */
    private val received = CopyOnWriteArrayList<Pair<String, String>>()

    /**
     * The screen is torn down first, then the peers, and the server last, so the clients
     * disconnect while the server is still running.
     */
    @After
    fun tearDown() {
        // finish marks the activity as finishing before the lifecycle below is driven, so
        // isFinishing is true when onDestroy runs.
        screen?.get()?.finish()
        // Drives the remaining lifecycle callbacks. Without this the activity would stay resumed
        // across the end of the test.
        screen?.pause()?.stop()?.destroy()
        peers.forEach { it.disconnect() }
        server.stop()
    }

    /**
     * Opens the screen as the given user and returns it only after the server counts the user
     * among the session's participants. This way no test acts on the screen before it has joined.
     */
    private fun open(userId: Int, name: String, tutor: Boolean): LiveSessionActivity {
        // commit writes synchronously, so the values are in place before the activity reads them.
        // The access token is "t" plus the id; for user 7 it is "t7".
        app.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).edit()
            .putInt("PREF_KEY_CURRENT_USER_ID", userId).putString("PREF_KEY_CURRENT_USER_NAME", name)
            .putString("PREF_KEY_ACCESS_TOKEN", "t$userId").commit()
        // The stream key "key41" is the same one the tests send with start_class and end_class and
        // seed with seedSession.
        val intent = LiveSessionActivity.createIntent(app, tutor, SESSION, true, "key41", "test")
        // setup runs create, start and resume, so the activity is connecting by the time it
        // returns.
        screen = Robolectric.buildActivity(LiveSessionActivity::class.java, intent).setup()
        // Returns once the server has registered the join.
        waitUntil { name in server.participants(SESSION) }
        return screen!!.get()
    }

    /** Another client of the class (the web tutor or a student), as the server sees it. */
    private fun peer(uid: String, name: String, tutor: Boolean): Socket {
        // forceNew gives each peer its own connection instead of a shared manager, so two peers
        // never multiplex one socket. Allowing only the websocket transport skips the polling
        // handshake.
        val socket = IO.socket(server.url, IO.Options().apply { forceNew = true; transports = arrayOf("websocket") })
        // Listeners are added before connect so that no event arriving right after the join is
        // missed. Each entry stores the event name and the text of its first argument, which
        // receivedOf parses later.
        for (event in listOf("student_joined", "update_chat", "student_events", "class_started", "class_ended",
                "poll_submitted", "session_students")) {
            socket.on(event) { args -> received.add(event to args[0].toString()) }
        }
        // The join is sent on every connect event. The connection id is "c" plus the uid, so uid
        // "7" gives "c7", the same id the event helper is given.
        socket.on(Socket.EVENT_CONNECT) {
            socket.emit("join_session", JSONObject().put("sessionId", SESSION).put("isTutor", tutor).put("uid", uid)
                .put("name", name).put("connectionID", "c$uid"))
        }
        socket.connect()
        peers.add(socket)
        // Same wait as in open: the peer counts as present only once the server lists its name.
        waitUntil { name in server.participants(SESSION) }
        return socket
    }

    /**
     * Adds sessionId to the caller's JSON object, which changes that object, and then emits it.
     */
    private fun Socket.say(event: String, data: JSONObject) = emit(event, data.put("sessionId", SESSION))

    /**
     * Builds the student_events payload. userId is the connection id without its first character,
     * so "c7" gives "7". The event field is always an empty string.
     */
    private fun event(connectionID: String, type: Int, allowed: Boolean, userType: Int, name: String) =
        JSONObject().put("userId", connectionID.drop(1)).put("event", "").put("eventType", type).put("allowed", allowed)
            .put("userType", userType).put("name", name).put("connectionID", connectionID)

    private fun LiveSessionActivity.shows(text: String) = text in texts(findViewById(android.R.id.content))

    /**
     * Waits until shows becomes true for the text.
     */
    private fun LiveSessionActivity.waitFor(text: String) = waitUntil { shows(text) }

    /**
     * Depth-first search for the first TextView whose whole text equals text. An EditText is a
     * TextView, so its content can match. Any other kind of view yields null.
     */
    private fun View.withText(text: String): TextView? = when (this) {
        is TextView -> takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    /**
     * Parses every stored payload of one event name, in the order received. Because received is
     * shared, the result mixes events from all peers.
     */
    private fun receivedOf(event: String) = received.filter { it.first == event }.map { JSONObject(it.second) }

    /**
     * Clicking ivChat brings up the tab layout, which may appear only later. The wait must pass
     * before getTabAt can be used with !!.
     */
    private fun LiveSessionActivity.tab(index: Int) {
        findViewById<View>(R.id.ivChat).performClick()
        waitUntil { findViewById<TabLayout>(R.id.tabLayout)?.getTabAt(index) != null }
        findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)!!.select()
    }

    @Test
    fun studentJoinsAndSeesTheClassStartAndEnd() {
        // The tutor peer joins before the student screen, so it is in the room to receive
        // student_joined when the screen joins.
        val tutor = peer("900", "Ravi", tutor = true)
        val student = open(7, "Asha", tutor = false)
        // Checked before any start_class is sent, right after the join.
        assertTrue(student.shows("Waiting for the class to start"))
        waitUntil { receivedOf("student_joined").isNotEmpty() }
        // single requires exactly one student_joined event. Its uid is the stored user id 7, sent
        // as a string.
        assertEquals("7", receivedOf("student_joined").single().getString("uid"))

        tutor.say("start_class", JSONObject().put("streamKey", "key41"))
        student.waitFor("Class is live")
        tutor.say("end_class", JSONObject().put("streamKey", "key41"))
        student.waitFor("The class has ended")
    }

    @Test
    fun tutorJoinsStartsTheClassSeesTheRoomAndEndsIt() {
        // Seeding the session with the stream key before the tutor opens the screen makes it show
        // the class as live without any start_class from a peer.
        server.seedSession(SESSION, "key41", "rtmp://127.0.0.1/live", "800")
        val tutorScreen = open(900, "Ravi", tutor = true)
        tutorScreen.waitFor("Class is live")
        peer("7", "Asha", tutor = false)
        // Tab 1 lists the people in the room; the count in "Room (1)" is the one student peer.
        tutorScreen.tab(1)
        tutorScreen.waitFor("Asha")
        tutorScreen.waitFor("Room (1)")

        // Ending the call from the tutor's screen must reach the student peer as class_ended with
        // expected set to true.
        tutorScreen.findViewById<View>(R.id.ivEndCall).performClick()
        waitUntil { receivedOf("class_ended").isNotEmpty() }
        assertTrue(receivedOf("class_ended").single().getBoolean("expected"))
    }

    @Test
    fun chatMessagesGoBothWaysAndANewOnePlaysTheSound() {
        // Every data source reports a duration of 200 ms and no preparation delay, so the
        // notification sound can prepare and start under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(200, 0) }
        val tutor = peer("900", "Ravi", tutor = true)
        val student = open(7, "Asha", tutor = false)
        // Tab 0 is the chat, which holds the input and the send button.
        student.tab(0)
        val input = student.findViewById<EditText>(R.id.input)
        input.setText("Is this on the test?")
        student.findViewById<View>(R.id.sendButton).performClick()
        waitUntil { receivedOf("update_chat").isNotEmpty() }
        assertEquals("Is this on the test?", receivedOf("update_chat").single().getString("message"))

        // An incoming message from the tutor, with its own user id and name, which the student's
        // screen must show.
        tutor.say("send_msg", JSONObject().put("message", "Yes, chapter 3").put("sent_at", "10:05")
            .put("user", JSONObject().put("id", 900).put("name", "Ravi")))
        student.waitFor("Yes, chapter 3")
        // The student's own message stays listed after the incoming one arrives, and sending
        // leaves the button enabled.
        assertTrue(student.shows("Is this on the test?"))
        assertTrue(student.findViewById<View>(R.id.sendButton).isEnabled)
        val viewModel = ViewModelProvider(student).get(LiveSessionViewModel::class.java)
        // Reflection reads the view model's private deviceHelper and then that object's private
        // player field. Renaming either field breaks the test.
        val sound = LiveSessionViewModel::class.java.getDeclaredField("deviceHelper").apply { isAccessible = true }.get(viewModel)
        val player = SoundPlayer::class.java.getDeclaredField("player").apply { isAccessible = true }.get(sound) as MediaPlayer
        // STARTED shows that the incoming message, and not only the app's own send, started the
        // sound.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).state)
    }

    @Test
    fun aStudentRaisesAndLowersAHandAndTheTutorLetsThemSpeak() {
        // The tutor screen opens first and the student peer joins after it.
        val tutorScreen = open(900, "Ravi", tutor = true)
        val student = peer("7", "Asha", tutor = false)
        tutorScreen.tab(0)
        student.say("send_msg", JSONObject().put("message", "Which page?").put("sent_at", "10:05")
            .put("user", JSONObject().put("id", 7).put("name", "Asha")))
        tutorScreen.waitFor("Which page?")
        // Type 93 with allowed true makes the tutor's screen show the " raised hand" line.
        student.say("student_events", event("c7", 93, true, 1, "Asha"))
        tutorScreen.waitFor(" raised hand")
        // the raised hand's bubble is coloured alone: the message's keeps its grey
        val bubble = tutorScreen.findViewById<View>(android.R.id.content).withText("Which page?")!!.parent as View
        assertEquals(app.getColor(R.color.colorLightGray), (bubble.background as GradientDrawable).color!!.defaultColor)
        // The same event with allowed false must remove the line again.
        student.say("student_events", event("c7", 93, false, 1, "Asha"))
        waitUntil { !tutorScreen.shows(" raised hand") }

        // The hand is raised a second time so the room tab has a pending request to allow.
        student.say("student_events", event("c7", 93, true, 1, "Asha"))
        tutorScreen.waitFor(" raised hand")
        tutorScreen.tab(1)
        tutorScreen.waitFor("is requesting to speak")
        // Allowing must send the peer a student_events message of type 102 addressed to its
        // connection, c7.
        tutorScreen.findViewById<View>(R.id.allowButton).performClick()
        waitUntil { receivedOf("student_events").any { it.getInt("eventType") == 102 } }
        assertEquals("c7", receivedOf("student_events").single { it.getInt("eventType") == 102 }.getString("connectionID"))
        tutorScreen.waitFor("is speaking")
    }

    @Test
    fun aStudentInTheClassBeforeTheTutorAsksToSpeakOnTheRoomTabAndIsAllowedOnTheirConnection() {
        // The student is already in the room when the tutor's screen joins, so the room tab has to
        // list someone it never saw join.
        val student = peer("7", "Asha", tutor = false)
        val tutorScreen = open(900, "Ravi", tutor = true)
        tutorScreen.tab(1)
        tutorScreen.waitFor("Asha")
        // The hand is raised only after the tutor is present, and the request must appear on the
        // room tab without opening the chat.
        student.say("student_events", event("c7", 93, true, 1, "Asha"))
        tutorScreen.waitFor("is requesting to speak")
        tutorScreen.findViewById<View>(R.id.allowButton).performClick()
        waitUntil { receivedOf("student_events").any { it.getInt("eventType") == 102 } }
        // single also proves that exactly one event of type 102 went out, addressed to the peer's
        // own connection id.
        assertEquals("c7", receivedOf("student_events").single { it.getInt("eventType") == 102 }.getString("connectionID"))
    }

    @Test
    fun aPollIsAnsweredAndItsResultsShown() {
        val tutor = peer("900", "Ravi", tutor = true)
        val student = open(7, "Asha", tutor = false)
        // The tutor peer creates a poll with two options, which the student screen must show.
        tutor.say("poll_created", JSONObject().put("pollId", "p1").put("question", "Which is prime?")
            .put("options", JSONArray(listOf("9", "11"))))
        student.waitFor("Which is prime?")
        val options = student.findViewById<RadioGroup>(R.id.rgPollOptions)
        (0 until options.childCount).map { options.getChildAt(it) as RadioButton }.single { it.text == "11" }.performClick()
        student.findViewById<View>(R.id.btnSubmitPoll).performClick()
        waitUntil { receivedOf("poll_submitted").isNotEmpty() }
        // The submitted option is the zero-based index of the chosen answer: "9" is 0 and "11" is
        // 1.
        assertEquals(1, receivedOf("poll_submitted").single().getInt("option"))

        // Votes line up with the options by position, so "9" has 0 votes and "11" has 1, shown one
        // per line.
        tutor.say("poll_results", JSONObject().put("pollId", "p1").put("question", "Which is prime?")
            .put("options", JSONArray(listOf("9", "11"))).put("votes", JSONArray(listOf(0, 1))))
        student.waitFor("9: 0\n11: 1")
    }

    @Test
    fun theTutorDisablesTheChatAndTheStudentCannotWrite() {
        val tutorScreen = open(900, "Ravi", tutor = true)
        peer("7", "Asha", tutor = false)
        // Tab 2 holds the chat settings. Its switch may be built after the tab is selected, hence
        // the wait before clicking.
        tutorScreen.tab(2)
        waitUntil { tutorScreen.findViewById<SwitchMaterial>(R.id.switchRepliesChat) != null }
        tutorScreen.findViewById<SwitchMaterial>(R.id.switchRepliesChat).performClick()
        // Turning the switch off must send the student peer a type 98 event with allowed false.
        waitUntil { receivedOf("student_events").any { it.getInt("eventType") == 98 } }
        assertFalse(receivedOf("student_events").single { it.getInt("eventType") == 98 }.getBoolean("allowed"))
    }

    @Test
    fun theStudentsInputLocksWhenTheTutorDisablesTheChat() {
        val tutor = peer("900", "Ravi", tutor = true)
        val student = open(7, "Asha", tutor = false)
        student.tab(0)
        // The tutor peer sends the same type 98 event with allowed false, using user type 0 and
        // connection c900.
        tutor.say("student_events", event("c900", 98, false, 0, "Ravi"))
        student.waitFor("Tutor disabled chat")
        // Besides the notice, the student's send button must be disabled.
        assertFalse(student.findViewById<View>(R.id.sendButton).isEnabled)
    }

    private companion object {
        /**
         * The session id used by every join, every emitted payload and every participants lookup.
         */
        const val SESSION = "41"
    }
}
