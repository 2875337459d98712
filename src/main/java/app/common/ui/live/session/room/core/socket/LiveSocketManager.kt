/*
 * Keeps one socket.io connection for a live class session and turns its events into chat messages,
 * participant counts and numbered callbacks on LiveSessionViewModel or GoLiveActivity.
 * initSocketConnection2 builds the socket, binds a tutor or student listener set and connects.
 * Each listener hops to the main thread, and onConnect then joins the session, makes its
 * first-connect requests and starts a keep-alive ping. Outgoing methods serialize model objects
 * with Gson and emit them as JSONObjects, reading the user's role and name from
 * LiveSessionActivity's companion at call time. The message list, unread count, student id set and
 * the shared participant list are changed both by the main-thread handlers and by the send
 * methods.
 */
package app.common.ui.live.session.room.core.socket

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.MutableLiveData
import co.valmera.app.data.model.openvidu.ClassEnded
import co.valmera.app.data.model.openvidu.ClassStarted
import co.valmera.app.data.model.openvidu.EndClass
import co.valmera.app.data.model.openvidu.Events
import co.valmera.app.data.model.openvidu.GetSessionDetails
import co.valmera.app.data.model.openvidu.JoinRoom
import co.valmera.app.data.model.openvidu.JoinSession
import co.valmera.app.data.model.openvidu.Messages
import co.valmera.app.data.model.openvidu.RoomParticipants
import co.valmera.app.data.model.openvidu.SendNewMessage
import co.valmera.app.data.model.openvidu.SessionDetails
import co.valmera.app.data.model.openvidu.SessionID
import co.valmera.app.data.model.openvidu.StartClass
import co.valmera.app.data.model.openvidu.SubmitPollData
import co.valmera.app.data.model.openvidu.User
import co.valmera.app.ui.live.GoLiveActivity
import co.valmera.app.ui.openvidu.ui.session.activities.LiveSessionActivity
import co.varys.kagcs.R
import app.common.ui.live.session.room.core.manager.ParticipantCountSource
import app.core.base.ui.live.helpers.TimestampUtil as TimestampHelper
import app.data.AppDataManager
import co.valmera.app.ValmeraApplication
import live.session.viewmodel.LiveSessionViewModel
import com.google.gson.Gson
import io.socket.client.Ack
import io.socket.client.IO
import io.socket.client.Socket
import io.socket.emitter.Emitter
import java.util.concurrent.ThreadLocalRandom
import org.json.JSONArray
import org.json.JSONObject

/**
 * One instance serves one session: sessionId filters every incoming event, uniqueId identifies
 * this user, and orgId is sent only with the tutor's session-details request.
 */
@SuppressLint("All")
class LiveSocketManager(
    private val sessionId: String,
    private val uniqueId: String,
    private val streamKey: String,
    private val sessionManager: ParticipantCountSource,
    private val orgId: String
) {


    /**
     * Must be set by initSocketConnection2 before any emit; registerListeners and disconnect check
     * isInitialized, while the send methods assume it is set and would throw
     * UninitializedPropertyAccessException otherwise.
     */
    lateinit var socket: Socket
    /**
     * Raised by each incoming chat message, chat-history entry and raise-hand event, and passed as
     * the first argument of the 101 callback; nothing in this class resets it.
     */
    var unreadCount = 0
    var viewerCount = 0
    /**
     * Runs the 15-second keep-alive ping; it is created in onConnect and its callbacks are cleared
     * by registerListeners and disconnect.
     */
    var handler: Handler? = null
    companion object {
        /**
         * Lives on the companion, so every instance shares it; maps a raise-hand sender's
         * connection id to the message-list size recorded right after that event.
         */
        var raiseHandIndex = LinkedHashMap<String, Int>()

        /** The live-class socket server's address (in valmera_pref); unset, R.string.live_socket_url. */
        const val PREF_KEY_LIVE_SOCKET_URL = "PREF_KEY_LIVE_SOCKET_URL"
    }

    /**
     * When true, poll events go to GoLiveActivity.eventCallback instead of the view model's
     * use-case callback.
     */
    var goLive = false

    /**
     * Set after the first onConnect, so get_students or get_session_details is requested once per
     * instance even if the socket reconnects, while join_session is sent again on every connect.
     */
    var joined = false
    /**
     * Replaced with a random 13-digit id in initSocketConnection2; until then it equals
     * placeholderConnectionId. It tags every outgoing event and each locally added own message.
     */
    var connectionId = "-412312412312"
    /**
     * Compared with incoming events in onStudentEvents; a random id from initSocketConnection2 is
     * positive, so it never equals this negative value.
     */
    val placeholderConnectionId = "-412312412312"
    val tutorLabel = "Tutor"

    val gson = Gson()
    /**
     * Reassigned by clearMessages, which is why messageList is a getter: reading it returns
     * whichever list the field currently holds.
     */
    var messages = ArrayList<Messages>()
    val messageList: ArrayList<Messages>
        get() = messages


    /**
     * Each addMessage posts true; since postValue coalesces values posted before the main thread
     * runs, a burst of additions can produce a single notification.
     */
    val messagesSignal = MutableLiveData<Boolean>()
    /**
     * Posts true when a class starts with chat disabled, and the negation of the allowed flag on a
     * type-98 event.
     */
    val chatDisabledSignal = MutableLiveData<Boolean>()
    val classLiveSignal = MutableLiveData<Boolean>()

    var cdnUrl = ""
    /**
     * Taken from every class_started event and sent back by startClass and endClass; it stays
     * empty until the first such event.
     */
    var classStreamKey = ""
    private var activeCount = 2
    /**
     * Starts as sessionManager but can be replaced. List changes go through this field, while the
     * tutor's count callbacks in onStudentJoined and onStudentsList read sessionManager, so both
     * report the same size only while they are the same object.
     */
    var participants: ParticipantCountSource = sessionManager
    /**
     * A set, so a repeated join or list entry for the same id does not raise the count; for
     * students, its size is the count sent with the 114 callback.
     */
    private val studentIds = hashSetOf<Int>()

    private val mainThread = Handler(Looper.getMainLooper())

    /** Socket events arrive on the client's own thread; the lists and LiveData they change are the screen's. */
    private fun onMain(block: () -> Unit) {
        mainThread.post(block)
    }

    /**
     * Each listener only posts its handler to the main looper, so handlers run in arrival order
     * and never run concurrently with each other.
     */
    private val connectListener = Emitter.Listener { args ->
        onMain { onConnect(args) }
    }

    private val sessionDetailsListener = Emitter.Listener { args ->
        onMain { onSessionDetails(args) }
    }
    private val studentsListener = Emitter.Listener { args ->
        onMain { onStudentsList(args) }
    }

    private val chatListener = Emitter.Listener { args ->
        onMain { onChatHistory(args) }
    }


    private val studentJoinedListener = Emitter.Listener { args ->
        onMain { onStudentJoined(args) }
    }
    private val classStartedListener = Emitter.Listener { args ->
        onMain { onClassStarted(args) }
    }
    private val classEndedListener = Emitter.Listener { args ->
        onMain { onClassEnded(args) }
    }

    private val studentEventsListener = Emitter.Listener { args ->
        onMain { onStudentEvents(args) }
    }

    private val connectErrorListener = Emitter.Listener { args ->
        onMain { onSocketError(args) }
    }
    private val updateChatListener = Emitter.Listener { args ->
        onMain { onSendNewMessage(args) }
    }

    private val pollCreatedListener = Emitter.Listener { args ->
        onMain { onPollCreated(args) }
    }

    private val pollResultsListener = Emitter.Listener { args ->
        onMain { onPollResults(args) }
    }

    fun clearMessages()
    {
        // Emptying the old list first means anyone still holding it, such as an earlier
        // messageList result, sees it empty before the field moves to a fresh list.
        messages.clear()
        messages = ArrayList()
    }
    /**
     * Re-attaches listeners to an existing socket without reconnecting. socket.off() with no
     * arguments first removes every listener, so repeated calls never stack duplicate handlers. It
     * does nothing if no socket was created. Unlike bindStudentListeners, students here also get
     * session_details, and the class and poll events are attached only for non-tutors.
     */
    fun registerListeners() {
        // Stops any pending keep-alive ping; a new one is started only by onConnect.
        handler?.removeCallbacksAndMessages(null)
        if (::socket.isInitialized) {
            socket.off()
            socket.on("connect", connectListener)
            socket.on("connect_error", connectErrorListener)
            socket.on("update_chat", updateChatListener)

            if (!LiveSessionActivity.isTutor) {
                socket.on("class_started", classStartedListener)
                socket.on("class_ended", classEndedListener)
                socket.on("poll_created", pollCreatedListener)
                socket.on("poll_results", pollResultsListener)
            }
            socket.on("student_joined", studentJoinedListener)
            socket.on("session_students", studentsListener)
            socket.on("chat_msgs", chatListener)
            socket.on("session_details", sessionDetailsListener)
            socket.on("student_events", studentEventsListener)

        }
    }


    fun submitPoll(pollSubmissionData: SubmitPollData) {
        // Gson produces a JSON string, which is reparsed into a JSONObject so the socket.io client
        // sends a JSON object rather than a plain string.
        val res = gson.toJson(pollSubmissionData)
        socket.emit("poll_submitted", JSONObject(res))
    }

    fun endClass() {
        // Uses classStreamKey from the last class_started event; if none has arrived, the key is
        // still empty.
        val end = EndClass(sessionId, classStreamKey)
        val res = gson.toJson(end)
        socket.emit("end_class", JSONObject(res))
    }

    /**
     * Sends event type 93 addressed to the given connection id rather than this user's own, with
     * an empty message; onStudentEvents handles type 93 only when the local userType is 0.
     */
    fun sendRaiseHand(connectionID: String, allowed: Boolean) {
        LiveSessionActivity.let {
            val participantEvent = Events(
                uniqueId,
                sessionId,
                "",
                93,
                allowed,
                it.userType,
                it.userName,
                connectionID
            )
            val res = gson.toJson(participantEvent)
            socket.emit("student_events", JSONObject(res))
        }
    }
    /**
     * Equivalent to sendParticipantEvent(false, 155, "DISCONNECTED"). Receivers handle 155 in
     * onStudentEvents by removing this user's id from their list or id set.
     */
    fun sendDisconnected() {
        LiveSessionActivity.let {
            val participantEvent = Events(
                uniqueId,
                sessionId,
                "DISCONNECTED",
                155,
                false,
                it.userType,
                it.userName,
                connectionId
            )
            val res = gson.toJson(participantEvent)
            socket.emit("student_events", JSONObject(res))
        }
    }

    /** Tells the session this user left (type 155), stops the keep-alive ping and closes the socket. */
    fun disconnect() {
        // Returns quietly when no socket was ever created, for example after IO.socket threw in
        // initSocketConnection2.
        if (!::socket.isInitialized) return
        // Emitted before off and disconnect, so it goes out while the connection is still open.
        sendDisconnected()
        handler?.removeCallbacksAndMessages(null)
        socket.off()
        socket.disconnect()
    }

    fun joinRoom() {
        val data = JoinRoom(sessionId)
        val res = gson.toJson(data)
        // The acknowledgement payload is only logged; nothing waits for it.
        socket.emit("join_room", JSONObject(res), Ack { args ->
            logJoinRoomResponse(args)
        })
    }

    /**
     * Generic form of the student_events emits: eventType and participantMessage go into the
     * Events type and message fields unchanged, tagged with this user's connectionId.
     */
    fun sendParticipantEvent(
        allowed: Boolean,
        eventType: Int,
        participantMessage: String
    ) {

        LiveSessionActivity.let {
            val participantEvent = Events(
                uniqueId,
                sessionId,
                participantMessage,
                eventType,
                allowed,
                it.userType,
                it.userName,
                connectionId
            )
            val res = gson.toJson(participantEvent)
            socket.emit("student_events", JSONObject(res))
        }

    }

    /**
     * Emits send_msg and immediately adds a local type-92 copy under the user's name.
     * onSendNewMessage skips messages whose user id equals LiveSessionActivity.userId, so a
     * relayed copy is not added a second time.
     */
    fun sendMessage(message: String) {
        LiveSessionActivity.let {
            val timestamp = TimestampHelper.getCurrentTimestampStringFormat().toString()
            val datebits: List<String> = timestamp.split(" ")
            // Takes the second space-separated piece of the timestamp, so "A B C" gives "B"; a
            // timestamp with no space makes datebits[1] throw.
            val msgTimestamp = datebits[1]
            val data = SendNewMessage(
                uniqueId,
                sessionId,
                message,
                User(it.userId, it.userName, ""),
                msgTimestamp,
                connectionId
            )


            val res = gson.toJson(data)
            socket.emit("send_msg", JSONObject(res), Ack { args ->
                logSendMessageResponse(args)
            })
            addMessage(
                Messages(
                    it.userName,
                    message,
                    msgTimestamp,
                    92,
                    connectionId,
                    false
                )
            )

        }
    }

    /**
     * Sends type 102 with the status number as text in the message field, addressed to
     * connectionID. When the sender's userType is 0, the receiver whose own connectionId matches
     * gets callback 102, and other receivers get 109.
     */
    fun sendStudentStatus(connectionID: String, allowed: Boolean, status: Int) {
        LiveSessionActivity.let {
            val timestamp = TimestampHelper.getCurrentTimestampStringFormat().toString()
            val datebits: List<String> = timestamp.split(" ")
            val msgTimestamp = datebits[1]
            val participantEvent = Events(
                uniqueId,
                sessionId,
                status.toString(),
                102,
                allowed,
                it.userType,
                it.userName,
                connectionID
            )
            val res = gson.toJson(participantEvent)
            socket.emit("student_events", JSONObject(res))
        }
    }


    fun startClass() {
        // Uses classStreamKey, as endClass does.
        val start = StartClass(sessionId, classStreamKey)
        val res = gson.toJson(start)
        socket.emit("start_class", JSONObject(res))
    }

    /**
     * Sends isTutor and the current time in milliseconds with the join; onConnect calls this on
     * every connect, so a reconnected socket joins again.
     */
    fun joinSession() {
        LiveSessionActivity.let {
            val data = JoinSession(
                sessionId,
                it.isTutor,
                uniqueId,
                it.userName,
                "",
                System.currentTimeMillis().toString(),
                "mobile",
                connectionId
            )
            val res = gson.toJson(data)
            socket.emit("join_session", JSONObject(res), Ack { args ->
                logJoinSessionResponse(args)
            })
        }
    }


    /** The address the socket connects to (and its error reports name). */
    private val socketUrl: String?
        get() = ValmeraApplication.context.getSharedPreferences(AppDataManager.PREF_NAME, 0).getString(
            PREF_KEY_LIVE_SOCKET_URL, ValmeraApplication.context.getString(R.string.live_socket_url))

    /**
     * Must run before any other method that touches socket. Each call draws a new connection id
     * and, with forceNew, gets a fresh socket.io manager instead of a cached one. Listeners are
     * bound before connect(), so the connect event cannot be missed.
     */
    fun initSocketConnection2() {
        // nextLong(origin, bound) includes 1000000000000 and excludes 10000000000000, so the id
        // always has 13 digits, from 1000000000000 up to 9999999999999.
        connectionId = ThreadLocalRandom.current().nextLong(1000000000000L, 10000000000000L)
            .toString()

        try {
            val options = IO.Options()
            options.forceNew = true
            // Only the WebSocket transport is used, with no HTTP long-polling fallback.
            options.transports = arrayOf("websocket")
            socket = IO.socket(socketUrl, options)


        } catch (e: Exception) {
            e.printStackTrace()
            // On failure, the error is reported through the event callback as "try_catch" with the
            // session, URL and user type, and the method returns before binding or connecting.
            val params = Bundle()
            params.putString("liveSessionID", sessionId)
            params.putString("methodName", "initSocketConnection()")
            params.putString(
                "URL",
                socketUrl
            )
            params.putString("userType", LiveSessionActivity.userType.toString())
            e.printStackTrace()
            params.putString("error", e.toString())
            LiveSessionViewModel.getEventCallback()?.invoke(
                "try_catch",
                params
            )
            Log.d("fail", "Failed to connect")
            return
        }

        // Tutors and students get different event sets: only students listen for class and poll
        // events, and only tutors listen for session_details.
        if (LiveSessionActivity.isTutor) {
            bindTutorListeners()
        } else {
            bindStudentListeners()
        }
        socket.connect()
    }

    /*
*
*
* CONNECTION HELPERS
*
* */

    fun bindStudentListeners() {
        // The student set covers class start and end, polls, chat and history, and join and leave
        // notices; it adds no session_details listener.
        socket.on("connect", connectListener)
        socket.on("connect_error", connectErrorListener)
        socket.on("update_chat", updateChatListener)
        socket.on("class_started", classStartedListener)
        socket.on("class_ended", classEndedListener)
        socket.on("student_events", studentEventsListener)
        socket.on("poll_created", pollCreatedListener)
        socket.on("poll_results", pollResultsListener)
        socket.on("student_joined", studentJoinedListener)
        socket.on("session_students", studentsListener)
        socket.on("chat_msgs", chatListener)


    }

    fun bindTutorListeners() {

        // The tutor set has no class or poll events but adds session_details, which answers the
        // tutor's get_session_details request.
        socket.on("connect", connectListener)
        socket.on("connect_error", connectErrorListener)
        socket.on("update_chat", updateChatListener)
        socket.on("student_events", studentEventsListener)
        socket.on("student_joined", studentJoinedListener)
        socket.on("session_students", studentsListener)
        socket.on("session_details", sessionDetailsListener)
        socket.on("chat_msgs", chatListener)


    }

    /*
*
*
*
*
* LISTENER METHODS
*
*
*
* */


    private fun onConnect(args: Array<Any>) {
        // A new main-thread handler is made on every connect. The ping re-posts itself every 15000
        // ms until registerListeners or disconnect clears this handler's callbacks.
        handler = Handler(Looper.getMainLooper())


        // keep-alive ping every 15 seconds
        handler?.postDelayed(object : Runnable {
            override fun run() {
                socket.emit("ping", "Pong")
                handler?.postDelayed(this, 15000)
            }
        }, 15000)
        // join_session is emitted on every connect; the requests below follow only on the first
        // connect of this instance.
        joinSession()
        if (!joined) {
            LiveSessionActivity.let {
                if (!it.isTutor) {
                    val data = SessionID(sessionId)
                    val res = gson.toJson(data)
                    socket.emit("get_students", JSONObject(res), Ack { args ->
                        logStudentsResponse(args)
                    })
                    // Seeds the set with a fixed id and this user's id, so the first 114 callback
                    // reports 2 (or 1 if they coincide); uniqueId must parse as an Int or toInt
                    // throws.
                    studentIds.add(221112)
                    studentIds.add(uniqueId.toInt())
                    LiveSessionViewModel.getUseCaseCallback()?.invoke(
                        studentIds.size,
                        114,
                        "",
                        false
                    )

                } else {

                    // Tutors instead request session details with their name, org id and auth
                    // token; the session_details event is handled by onSessionDetails.
                    val data = GetSessionDetails(
                        it.userName,
                        orgId,
                        sessionId,
                        it.authToken,
                        "android"
                    )
                    val res = gson.toJson(data)
                    socket.emit("get_session_details", JSONObject(res), Ack { args ->
                        logSessionDetailsResponse(args)
                    })
                }
            }

            joined = true
        }
    }

    private fun onClassEnded(args: Array<Any>) {
        val data = gson.fromJson(args[0].toString(), ClassEnded::class.java)
        // Both branches report code -3 with count 0: an expected end carries "tutor_exit" and
        // true, an unexpected one an empty string and false. Events for other sessions are
        // ignored.
        if (data.getSessionId() == sessionId && data.getExpected()) {
            LiveSessionViewModel.getUseCaseCallback()?.invoke(
                0,
                -3,
                "tutor_exit",
                true
            )
        } else if (data.getSessionId() == sessionId && !data.getExpected()) {
            LiveSessionViewModel.getUseCaseCallback()?.invoke(0, -3, "", false)
        }
    }

    private fun onClassStarted(args: Array<Any>) {
        val data = gson.fromJson(args[0].toString(), ClassStarted::class.java)
        // classStreamKey is taken before the session check, so a class_started for another session
        // still replaces it.
        classStreamKey = data.getStreamKey()
        if (data.getSessionId() == sessionId) {
            // Each restriction is reported only when it is set; a class starting with video, audio
            // or chat enabled sends nothing for that item.
            if (data.isVideoDisabled()) {
                LiveSessionViewModel.getUseCaseCallback()?.invoke(
                    0,
                    106,
                    "",
                    data.isVideoDisabled()
                )
            }
            if (data.isAudioDisabled()) {
                LiveSessionViewModel.getUseCaseCallback()?.invoke(
                    0,
                    108,
                    "",
                    data.isAudioDisabled()
                )
            }
            if (data.isChatDisabled()) {
                chatDisabledSignal.postValue(data.isChatDisabled())
            }

            cdnUrl = data.getCdnUrl()
            // Posted after cdnUrl is stored, so observers reacting to it read the new URL.
            classLiveSignal.postValue(true)

        }
    }

    private fun logStudentsResponse(args: Array<Any>) {
        Log.e("log", args[0].toString())
    }

    private fun logSessionDetailsResponse(args: Array<Any>) {
        Log.e("log", args[0].toString())
    }

    private fun onSocketError(args: Array<Any>) {

        // Reports the connection error as "ChatManager_socket" with the session, socket URL, user
        // type and first argument; args must hold at least one element.
        val params = Bundle()
        params.putString("liveSessionID", sessionId)
        params.putString("methodName", "onError()")
        params.putString(
            "URL",
            socketUrl
        )
        params.putString("userType", LiveSessionActivity.userType.toString())
        params.putString("error", args[0].toString())
        LiveSessionViewModel.getEventCallback()?.invoke(
            "ChatManager_socket",
            params
        )

        Log.e("log", args[0].toString())
    }

    private fun onStudentEvents(args: Array<Any>) {
        val timestamp = TimestampHelper.getCurrentTimestampStringFormat().toString()
        val datebits: List<String> = timestamp.split(" ")
        val msgTimestamp = datebits[1]
        // Branches are tried in order and only the first match runs; each one requires the event's
        // session to be this one. For students, a type-154 event falls through to the last branch,
        // which has no case for 154, so it is dropped.
        val data = gson.fromJson(args[0].toString(), Events::class.java)

        if (data.getSessionId() == sessionId && data.getConnectionID() != connectionId && data.getEventType() == 154 && LiveSessionActivity.isTutor) {
            LiveSessionViewModel.getUseCaseCallback()?.invoke(
                0,
                181,
                data.getEvent(),
                data.isAllowed()
            )
        } else if (data.getSessionId() == sessionId && data.getUserId() != uniqueId && data.getEventType() == 155) {
            // For a type-155 event from another user, a tutor removes that user's entry and
            // reports the new size. For example, three entries with one match leave 2 for both the
            // 114 callback and updateParticipantCount.
            if (LiveSessionActivity.isTutor) {
                var id = -1
                // Matches on the numeric unique id, so getUserId must parse as an Int; only the
                // first matching entry is removed.
                for ((i, participant) in participants.roomParticipants.withIndex()) {
                    if (participant.getUniqueID() == data.getUserId().toInt()) {
                        id = i
                        break
                    }
                }
                if (id >= 0) {
                    participants.roomParticipants.removeAt(id)
                }


                LiveSessionViewModel.getUseCaseCallback()?.invoke(
                    participants.roomParticipants.size,
                    114,
                    data.getUserId(),
                    false
                )
                participants.updateParticipantCount(participants.roomParticipants.size)
            } else {
                // A student drops the id from studentIds; removing an id that is absent leaves the
                // count unchanged, but the callbacks still fire.
                activeCount--
                studentIds.remove(data.getUserId().toInt())
                LiveSessionViewModel.getUseCaseCallback()?.invoke(
                    studentIds.size,
                    114,
                    "",
                    false
                )
                participants.updateParticipantCount(studentIds.size)
            }
        } else if (data.getSessionId() == sessionId && data.getConnectionID() == placeholderConnectionId) {

            // Reached only for events that carry the placeholder connection id. The inner test
            // also needs that id to equal connectionId, which holds only while connectionId is
            // still the placeholder.
            if (data.getEventType() == 102 && data.getConnectionID() == connectionId && data.getUserType() == 0) {
                LiveSessionViewModel.getUseCaseCallback()?.invoke(
                    0,
                    115,
                    data.getEvent(),
                    data.isAllowed()
                )
            }
        } else if (data.getSessionId() == sessionId) {
            // Remaining events for this session are dispatched by type, and again the first match
            // wins. Codes 108 and 98 apply when the local userType is 1 and code 93 when it is 0,
            // while 106 and 102 test the sender's userType.
            if (data.getEventType() == 108 && LiveSessionActivity.userType == 1) {
                LiveSessionViewModel.getUseCaseCallback()?.invoke(
                    0,
                    108,
                    "",
                    data.isAllowed()
                )
            } else if (data.getEventType() == 106 && data.getUserType() == 0) {
                LiveSessionViewModel.getUseCaseCallback()?.invoke(
                    0,
                    106,
                    "",
                    data.isAllowed()
                )
            } else if (data.getEventType() == 93 && LiveSessionActivity.userType == 0) {
                // The raise-hand entry is added to the chat only when allowed. Either way,
                // unreadCount rises and the 101 callback carries "93," plus the sender's
                // connection id, for example "93,1234567890123".
                val raiseHand = Messages(
                    data.getName(),
                    " raised hand",
                    "",
                    93,
                    data.getConnectionID(),
                    false
                )
                if (data.isAllowed()) addMessage(raiseHand)
                // Records the list size after the optional add, keyed by the sender's connection
                // id; a later event from the same connection overwrites the entry.
                raiseHandIndex[data.getConnectionID()] = messages.size
                unreadCount += 1
                LiveSessionViewModel.getUseCaseCallback()?.invoke(
                    unreadCount,
                    101,
                    "93," + data.getConnectionID(),
                    data.isAllowed()
                )
            } else if (data.getEventType() == 102 && data.getConnectionID() == connectionId && data.getUserType() == 0) {
                // A 102 event for this connection goes to callback 102 with the status text; for
                // another connection, callback 109 gets that connection id and the negated allowed
                // flag.
                LiveSessionViewModel.getUseCaseCallback()?.invoke(
                    0,
                    102,
                    data.getEvent(),
                    data.isAllowed()
                )
            } else if (data.getEventType() == 102 && data.getConnectionID() != connectionId && data.getUserType() == 0) {
                LiveSessionViewModel.getUseCaseCallback()?.invoke(
                    0,
                    109,
                    data.getConnectionID(),
                    !data.isAllowed()
                )
            } else if (data.getEventType() == 98 && LiveSessionActivity.userType == 1) {
                // allowed false posts true (chat disabled) and adds a "Tutor disabled chat" notice
                // stamped with the local time; allowed true does the reverse.
                chatDisabledSignal.postValue(!data.isAllowed())
                val chatDisabled = if (!data.isAllowed()) {
                    "Tutor disabled chat"
                } else "Tutor enabled chat"
                val chatStatus =
                    Messages(
                        "", chatDisabled, msgTimestamp,
                        98, "", data.isAllowed()
                    )
                addMessage(chatStatus)
            }

        }

    }

    private fun onSendNewMessage(args: Array<Any>) {
        val data = gson.fromJson(args[0].toString(), SendNewMessage::class.java)

        // Chat from other users becomes a type-91 message and raises unreadCount. The connection
        // field carries the local userId as text, not the sender's connection id.
        if (data.getSessionId() == sessionId && data.getUser().getId() != LiveSessionActivity.userId) {
            addMessage(
                Messages(
                    data.getUser().getName(),
                    data.getMessage(),
                    data.getSent_at(),
                    91,
                    LiveSessionActivity.userId.toString(),
                    false
                )
            )
            unreadCount += 1

            LiveSessionViewModel.getUseCaseCallback()?.invoke(
                unreadCount,
                101,
                "91",
                false
            )
        }
    }

    private fun onStudentJoined(args: Array<Any>) {

        Log.e("onParticipantJoin", args.size.toString())
        var id = 0
        val data = gson.fromJson(args[0].toString(), JoinSession::class.java)

        // Handles only another user's join (uid different from uniqueId) in this session; the
        // local id starts at 0 but is set to -1 before its use.
        if (data.getSessionId() == sessionId && data.getUid() != uniqueId) {
            if (LiveSessionActivity.isTutor) {

                // The role field is 1 for non-tutors and 0 for tutors; the uid must parse as an
                // Int.
                val roomPart = RoomParticipants(
                    data.getName(),
                    data.getConnectionID(),
                    R.drawable.fake_user_icon,
                    true,
                    false,
                    153,
                    if (!data.isTutor()) 1 else 0,
                    data.getUid().toInt(),
                    false
                )

                // Any entry with the same uid is removed and the new one appended, so a rejoin
                // moves the user to the end and refreshes their connection id instead of adding a
                // duplicate.
                id = -1
                for ((i, participant) in participants.roomParticipants.withIndex()) {
                    if (participant.getUniqueID().toString() == data.getUid()) {
                        id = i
                        break
                    }
                }
                if (id != -1) {
                    participants.roomParticipants.removeAt(id)
                }

                participants.roomParticipants.add(roomPart)

                LiveSessionViewModel.getUseCaseCallback()?.invoke(
                    sessionManager.roomParticipants.size,
                    114,
                    "",
                    false
                )
                participants.updateParticipantCount(participants.roomParticipants.size)
            } else {
                // Students count through the id set, so a repeated join of the same uid keeps the
                // size unchanged while the callbacks still fire.
                studentIds.add(data.getUid().toInt())
                activeCount += 1
                LiveSessionViewModel.getUseCaseCallback()?.invoke(
                    studentIds.size,
                    114,
                    "",
                    false
                )
                participants.updateParticipantCount(studentIds.size)
            }
        }
    }


    private fun onPollCreated(args: Array<Any>) {
        // Passes the raw poll JSON string through without parsing; goLive selects the receiver,
        // and both receive code 185.
        if (!goLive) {
            LiveSessionViewModel.getUseCaseCallback()?.invoke(
                0,
                185,
                args[0].toString(),
                false
            )
        } else {
            GoLiveActivity.eventCallback?.invoke(
                185,
                args[0].toString()
            )

        }
    }

    private fun onPollResults(args: Array<Any>) {
        // Routes results the same way as onPollCreated, with code 186.
        if (!goLive) {
            LiveSessionViewModel.getUseCaseCallback()?.invoke(
                0,
                186,
                args[0].toString(),
                false
            )
        } else {
            GoLiveActivity.eventCallback?.invoke(
                186,
                args[0].toString()
            )

        }
    }

    private fun onChatHistory(args: Array<Any>) {
        // Replays a JSON array of past messages in array order. Other users' messages become type
        // 91 and own ones type 92; every accepted entry raises unreadCount and fires callback 101
        // with its type as text. Entries for other sessions have no effect, so two foreign and one
        // own message raise unreadCount by 3.
        val data = JSONArray(args[0].toString())
        for (i in 0 until data.length()) {
            val obj = data.getJSONObject(i)
            val chatData = gson.fromJson(obj.toString(), SendNewMessage::class.java)

            if (chatData.getSessionId() == sessionId && chatData.getUser()
                    .getId() != LiveSessionActivity.userId
            ) {
                addMessage(
                    Messages(
                        chatData.getUser().getName(),
                        chatData.getMessage(),
                        chatData.getSent_at(),
                        91,
                        LiveSessionActivity.userId.toString(),
                        false
                    )
                )
                unreadCount += 1

                LiveSessionViewModel.getUseCaseCallback()?.invoke(
                    unreadCount,
                    101,
                    "91",
                    false
                )

            }

            if (chatData.getSessionId() == sessionId && chatData.getUser()
                    .getId() == LiveSessionActivity.userId
            ) {
                addMessage(
                    Messages(
                        chatData.getUser().getName(),
                        chatData.getMessage(),
                        chatData.getSent_at(),
                        92, //Own messages
                        LiveSessionActivity.userId.toString(),
                        false
                    )
                )
                unreadCount += 1


                LiveSessionViewModel.getUseCaseCallback()?.invoke(
                    unreadCount,
                    101,
                    (92).toString(),
                    false
                )

            }
        }
    }


    private fun onSessionDetails(args: Array<Any>) {
        // Passes the stream key, server URL and bitrate joined by commas, so "a", "b" and 3 give
        // "a,b,3"; a comma inside a field would shift the parts for whoever splits the string.
        val data = gson.fromJson(args[0].toString(), SessionDetails::class.java)

        if (data.getSessionId() == sessionId) {
            LiveSessionViewModel.getUseCaseCallback()?.invoke(
                0, 184,
                data.getStreamKey() + "," + data.getServerUrl() + "," + data.getBitrate(),
                false
            )

        }
    }

    private fun onStudentsList(args: Array<Any>) {
        val data = JSONArray(args[0].toString())
        if (LiveSessionActivity.isTutor) {
            // Sends the count callback and updateParticipantCount once per accepted array element
            // (this session, not the user's own) rather than once at the end. An empty array sends neither.
            for (i in 0 until data.length()) {
                val obj = data.getJSONObject(i)
                // userId, name and sessionId are read with getString, which throws JSONException
                // when a key is missing; connectionID uses optString and falls back to an empty
                // string.
                val id = obj.getString("userId")
                val name = obj.getString("name")
                val session = obj.getString("sessionId")
                if (sessionId == session && id != uniqueId) {
                    studentIds.add(id.toInt())

                } else continue
                // The connection id (as in the participant's join) addresses their raised hand and its answer.
                val roomPart = RoomParticipants(
                    name,
                    obj.optString("connectionID"),
                    R.drawable.fake_user_icon,
                    true,
                    false,
                    153,
                    1,
                    id.toInt(),
                    false
                )

                // Uses the same replace-then-append as onStudentJoined, so a user who is already
                // listed is refreshed rather than duplicated.
                var id2 = -1
                for ((i, participant) in participants.roomParticipants.withIndex()) {
                    if (participant.getUniqueID().toString() == id) {
                        id2 = i
                        break
                    }
                }
                if (id2 != -1) {
                    participants.roomParticipants.removeAt(id2)
                }

                participants.roomParticipants.add(roomPart)

                LiveSessionViewModel.getUseCaseCallback()?.invoke(
                    sessionManager.roomParticipants.size,
                    114,
                    "",
                    false
                )
                participants.updateParticipantCount(participants.roomParticipants.size)
            }
        } else {
            // For students, the 114 callback and the count update run for every array element,
            // including those skipped for another session or for this user. Each call reports the
            // current set size.
            for (i in 0 until data.length()) {
                val obj = data.getJSONObject(i)
                val id = obj.getString("userId")
                val session = obj.getString("sessionId")
                if (sessionId == session && id != uniqueId) {
                    studentIds.add(id.toInt())
                }
                LiveSessionViewModel.getUseCaseCallback()?.invoke(
                    studentIds.size,
                    114,
                    "",
                    false
                )
                participants.updateParticipantCount(studentIds.size)
            }
        }


    }


    /**
     * The acknowledgement handlers only log the first argument and each expects at least one.
     */
    private fun logJoinRoomResponse(args: Array<Any>) {
        Log.e("log", args[0].toString())
    }

    private fun logSendMessageResponse(args: Array<Any>) {
        Log.e("log", args[0].toString())
    }

    private fun logJoinSessionResponse(args: Array<Any>) {
        Log.e("log", args[0].toString())
    }


    /**
     * Every append in this class goes through here, including from sendMessage on the caller's
     * thread; postValue delivers the signal on the main thread either way.
     */
    fun addMessage(message: Messages) {
        messages.add(message)

        messagesSignal.postValue(true)

    }
}
