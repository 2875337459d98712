/*
 * Runs the state of a live session screen. It loads, creates or updates the session through
 * DataManager with RxJava calls that work on the io scheduler and deliver on the ui scheduler, and
 * it posts each result or error into MutableLiveData that the screen observes. initCallbacks
 * installs lambdas in the companion object, and other code calls them with numeric event codes;
 * they change the participant list of ParticipantCountSource, the message list of
 * LiveSocketManager, the sound settings, and LiveSessionActivity.sessionCallback.
 * createSessionManager must run before any path that reads sessionManager or chatManager through
 * !!. Location and server URL data coming in start a speed test whose result sets a quality label,
 * and a Timer reports elapsed time each second until stopSession.
 */
package live.session.viewmodel

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.os.Build
import android.os.Bundle
import android.speech.SpeechRecognizer
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.data.DataManager
import app.sound.player.AudioHelper
import app.sound.player.SoundPlayer
import app.core.base.ui.live.helpers.TimestampUtil
import app.core.base.ui.live.network.DownloadTestThread
import app.core.base.ui.live.network.SocketClient
import app.core.base.ui.live.network.UploadTestThread
import app.common.ui.live.session.room.core.socket.LiveSocketManager
import app.session.menu.ChatFragment
import app.session.menu.RoomFragment
import app.session.menu.SessionMenuFragment
import app.session.menu.SettingsFragment
import app.common.ui.live.session.room.core.manager.ParticipantCountSource
import app.common.util.rx.SchedulerProvider
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.liveClasses.EndLiveClassResponseModel
import co.valmera.app.data.model.openvidu.Messages
import co.valmera.app.data.model.openvidu.RoomParticipants
import co.valmera.app.data.model.openvidu.URLInfo
import co.valmera.app.data.model.openvidu.VideoQuality
import co.valmera.app.data.model.openvidu.createSessionRM.CreateOVLiveSessionResponseModel
import co.valmera.app.data.model.openvidu.models.getExistingSession.GetExistingSessionResponseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.openvidu.ui.session.activities.LiveSessionActivity
import co.varys.kagcs.R
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import java.io.IOException
import java.text.DecimalFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import kotlin.math.roundToInt

/**
 * compositeDisposable collects every network subscription started in this class. Because observeOn
 * uses schedulerProvider.ui(), the success and error lambdas set LiveData values on the main
 * thread, which LiveData.setValue requires.
 */
class LiveSessionViewModel(
    application: Application,
    private val dataManager: DataManager,
    private val compositeDisposable: CompositeDisposable,
    private val schedulerProvider: SchedulerProvider
) :
    AndroidViewModel(application) {

    /**
     * Every lateinit LiveData here is assigned in init, so reading one never throws
     * UninitializedPropertyAccessException. Screens reach them through the getters below.
     */
    private lateinit var createSessionData: MutableLiveData<CreateOVLiveSessionResponseModel>
    private lateinit var existingSessionData: MutableLiveData<GetExistingSessionResponseModel>
    private lateinit var newSessionData: MutableLiveData<CreateOVLiveSessionResponseModel>
    private lateinit var errorMessage: MutableLiveData<String>
    private lateinit var endClassData: MutableLiveData<EndLiveClassResponseModel>

    private lateinit var statusMessage: MutableLiveData<String>
    private lateinit var infoMessage: MutableLiveData<String>
    private lateinit var unreadCount: MutableLiveData<Int>
    private lateinit var videoQualities: ArrayList<VideoQuality>
    private lateinit var chatEnabled: MutableLiveData<Boolean>
    private lateinit var muteState: MutableLiveData<Boolean>
    private lateinit var locationData: MutableLiveData<HashMap<String, String>>
    private lateinit var urlInfoData: MutableLiveData<HashMap<String, URLInfo>>
    private lateinit var downloadSpeedData: MutableLiveData<Int>
    private lateinit var uploadSpeedData: MutableLiveData<String>
    /**
     * Stays null until initSocketClient runs, and sendLocation dereferences it with !!.
     */
    private var socketClient: SocketClient? = null
    /**
     * Holds the first key of the URL map passed to onUrlInfoReceived. startUploadTest dereferences
     * it with !!, so that method must run first.
     */
    private var serverUrl: String? = null
    private var locality: String? = null
    /**
     * Rounded result of the last download test, which applyQuality turns into downloadQuality.
     */
    private var downloadSpeed: Int = 0
    /**
     * Adds up the totals of every download test result this instance has received, and is never
     * reset.
     */
    private var totalTransferred: Int = 0
    /**
     * Both labels stay empty until a speed test reports. After that they hold one of the four
     * labels that applyQuality sets.
     */
    private var downloadQuality = ""
    private var uploadQuality = ""
    private var userName = ""
    private var liveStatus = 1
    private var downloadThread: DownloadTestThread? = null

    private var uploadThread: UploadTestThread? = null

    private var audioHelper: AudioHelper? = null

    private var speechRecognizer: SpeechRecognizer? = null

    /**
     * applyExistingSession fills these. streamKey is read later by buildStreamParams and is passed
     * to LiveSocketManager in createSessionManager, so it must be set before those run.
     */
    var sessionTitle: String = ""
    var streamKey: String = ""
    private var audioEnabled = false
    private var videoEnabled = false

    /**
     * Stores the chat sound and hand-raise sound flags, and plays the notification sounds that the
     * event branches trigger.
     */
    private lateinit var deviceHelper: SoundPlayer

    private lateinit var participantCount: MutableLiveData<Int>

    private var sessionId: String = ""
    /**
     * Stays 0 until recordStartTime runs. With 0, getElapsedTime counts from the epoch, the hour
     * count has far more than two digits, and the method returns an empty string.
     */
    private var startTime = 0L
    /**
     * One Timer serves the whole ViewModel and is never replaced. java.util.Timer rejects new
     * tasks after cancel, so startUptimeTimer only works before stopSession has run.
     */
    private var timer = Timer()
    /**
     * Set by stopSession and read by the timer task on the Timer thread, where it ends the
     * repeating task.
     */
    private var stopped = false
    /**
     * Holds the number parsed from the useCase string of event 102, which the screen reads back
     * through getPendingUseCase.
     */
    private var pendingUseCase = 0
    private var sessionRunning = false
    /**
     * Created by createSessionManager and set back to null by resetSession. Several methods use !!
     * on it, so they throw outside that window.
     */
    private var sessionManager: ParticipantCountSource? = null
    private var screenSharing: Boolean = false

    init {
        // The SoundPlayer is built from the application context, which lives as long as the
        // process and not as long as a single activity.
        deviceHelper = SoundPlayer(getApplication<Application>().applicationContext)
        createSessionData = MutableLiveData()
        existingSessionData = MutableLiveData()
        newSessionData = MutableLiveData()
        errorMessage = MutableLiveData()
        endClassData = MutableLiveData()
        statusMessage = MutableLiveData()
        infoMessage = MutableLiveData()
        unreadCount = MutableLiveData()
        videoQualities = ArrayList()
        chatEnabled = MutableLiveData()
        muteState = MutableLiveData()
        locationData = MutableLiveData()
        urlInfoData = MutableLiveData()
        downloadSpeedData = MutableLiveData()
        uploadSpeedData = MutableLiveData()
        participantCount = MutableLiveData()
    }

    /**
     * This state is static, so it is shared by every instance and reachable from socket and
     * activity code that has no reference to the ViewModel. The lambdas that initCallbacks stores
     * capture the instance that installed them, which keeps that instance reachable until they are
     * replaced.
     */
    companion object SessionRegistry {
        /**
         * The setter is private, so only createSessionManager, which assigns it, and resetSession,
         * which clears it, can change it.
         */
        var chatManager: LiveSocketManager? = null
            private set
        /**
         * connectionCallback sets this to true when it grants a participant, and to false when it
         * hides one with a sizeOfConstraint other than 96.
         */
        private var sessionActive: Boolean = false
        private var eventCallback: ((String, Bundle) -> Unit)? = null
        private var useCaseCallback: ((Int, Int, String, Boolean) -> Unit)? = null
        /**
         * The arguments are, in order: visibility, connectionID, useCase and sizeOfConstraint. The
         * lambda body never reads useCase.
         */
        var connectionCallback: ((Boolean, String, Int, Int) -> Unit)? = null
            private set
        var audioMuteCallback: ((Boolean) -> Unit)? = null
            private set

        fun isSessionActive(): Boolean {
            return sessionActive
        }

        fun setSessionActive(boolean: Boolean) {
            sessionActive = boolean
        }

        fun getEventCallback(): ((String, Bundle) -> Unit)? {
            return eventCallback
        }

        fun getUseCaseCallback(): ((Int, Int, String, Boolean) -> Unit)? {
            return useCaseCallback
        }
    }

    /**
     * Must run before any socket or UI event arrives, because until then the four callbacks are
     * null and the safe-call invocations do nothing. Calling it again replaces all four lambdas
     * with ones bound to this instance.
     */
    fun initCallbacks() {
        // Forwards analytics events to onSendEvent with the application context.
        eventCallback = { eventType, bundle ->
            onSendEvent(
                ValmeraApplication.context,
                eventType, bundle
            )
        }

        // The arguments are count, eventType, useCase and isEnabled. Event -3 is handled in the
        // outer else, and any code that no branch of the when matches is ignored.
        useCaseCallback = lambda@{ count, eventType, useCase, isEnabled ->
            if (eventType != -3) {
                when (eventType) {
                    98 -> {
                        deviceHelper.setSoundEnabled(isEnabled)
                        // Keeps the second space-separated token of the timestamp string. A string
                        // with no space throws IndexOutOfBoundsException.
                        val timestamp = java.lang.String.valueOf(TimestampUtil.getCurrentTimestampStringFormat())
                        val time = timestamp.split(" ")[1]
                        val statusText: String
                        val signalText: String
                        // The status text becomes the local chat line, and the signal text is sent
                        // to the other participants.
                        if (!isEnabled) {
                            statusText = getApplication<Application>().applicationContext.resources.getString(
                                R.string.you_disabled_chat
                            )
                            signalText = getApplication<Application>().applicationContext.resources.getString(
                                R.string.chat_disabled
                            )
                        } else {
                            statusText = getApplication<Application>().applicationContext.resources.getString(
                                R.string.you_enabled_chat
                            )
                            signalText = getApplication<Application>().applicationContext.resources.getString(
                                R.string.chat_enabled
                            )
                        }
                        // The local message is built only when chatManager and its connectionId
                        // are both non-null. sendParticipantEvent still runs when the message is
                        // null, so other participants are told even if nothing is added locally.
                        val message = chatManager?.connectionId?.let {
                            Messages(userName, statusText, time, 98, it, isEnabled)
                        }
                        if (message != null) {
                            chatManager?.addMessage(message)
                        }
                        chatManager?.sendParticipantEvent(isEnabled, 98, signalText)
                    }
                    106 -> {
                        setVideoEnabled(isEnabled)
                        LiveSessionActivity.sessionCallback?.invoke(106, "")
                    }
                    108 -> {
                        setScreenSharing(isEnabled)
                        LiveSessionActivity.sessionCallback?.invoke(108, isEnabled.toString())
                    }
                    111 -> LiveSessionActivity.sessionCallback?.invoke(111, "")
                    // The session is stopped and audio released only while isSessionRunning
                    // returns true. Otherwise the event does nothing.
                    125 -> {
                        if (isSessionRunning()) {
                            stopSession()
                            getAudioHelper()?.release()
                        }
                    }
                    181 -> LiveSessionActivity.sessionCallback?.invoke(181, useCase)
                    // Before scanning, the activity gets the count and the participant position is
                    // reset to 0. chatManager must be set, because the !! on messages.size throws
                    // when it is null.
                    114 -> {
                        LiveSessionActivity.sessionCallback?.invoke(114, count.toString())
                        sessionManager?.participantPosition?.value = 0
                        Log.e("Size of participantss: ", "" + sessionManager?.roomParticipants?.size)
                        var i = 0
                        while (i < chatManager?.messages?.size!!) {
                            val messages = chatManager?.messages?.get(i)
                            // Only the first type 93 message from the connection whose ID matches
                            // useCase is looked at. It is removed if it was not allowed, and the
                            // lambda returns after it either way.
                            if (messages != null && messages.connectionID == useCase && messages.messageType == 93) {
                                if (!messages.isAllowed) {
                                    chatManager?.messages?.removeAt(i)
                                    chatManager?.messagesSignal?.value = false
                                }
                                return@lambda
                            }
                            i++
                        }
                    }
                    115 -> getChatEnabled().value = isEnabled
                    // useCase is either a plain number or a string of the form
                    // "number,connectionID". For "93,abc", the first field is 93 and connectionID
                    // becomes "abc". For "91", the first test parses 91, which is not 93, so the
                    // else-if parses the whole string as 91. The else-if parses the whole string,
                    // so it only accepts a plain number.
                    101 -> {
                        if (useCase.split(",")[0].split(",")[0].toInt() == 93) {
                            val connectionID = useCase.split(",")[1]
                            var j = 0
                            // j ends at the index of the matching participant, or at the list size
                            // when none matches. With three participants and no match, 3 is posted
                            // as the position.
                            while (j < sessionManager!!.roomParticipants.size) {
                                if (sessionManager!!.roomParticipants[j].connectionID == connectionID) {
                                    sessionManager!!.roomParticipants[j].setHandRaiseRequested(isEnabled)
                                    sessionManager!!.roomParticipants[j].setRequestStatus(153)
                                    break
                                }
                                j++
                            }
                            sessionManager?.participantPosition?.value = j
                            // When the request is withdrawn, pending not-allowed type 93 messages
                            // from that connection are removed and the unread count goes down by
                            // one.
                            if (!isEnabled) {
                                var i = 0
                                while (i < chatManager?.messages?.size!!) {
                                    val messages = chatManager?.messages?.get(i)
                                    if (messages != null && messages.connectionID == connectionID &&
                                        messages.messageType == 93 && !messages.isAllowed
                                    ) {
                                        chatManager?.messages?.removeAt(i)
                                        chatManager?.messagesSignal?.value = false
                                    }
                                    i++
                                }
                                // A missing count is read as zero, and the count stops at zero:
                                // 3 becomes 2, and 0 stays 0.
                                val decreasedCount = ((getUnreadCount().value ?: 0) - 1).coerceAtLeast(0)
                                getUnreadCount().value = decreasedCount
                            } else {
                                getUnreadCount().value = count
                                deviceHelper.playHandRaiseSound()
                            }
                        } else if (useCase.toInt() == 91) {
                            getUnreadCount().value = count
                            deviceHelper.playSound()
                        }
                    }
                    // A useCase that is not numeric throws NumberFormatException before
                    // chatEnabled is updated.
                    102 -> {
                        setPendingUseCase(useCase.toInt())
                        getChatEnabled().value = isEnabled
                    }
                    103 -> deviceHelper.setHandRaiseSoundEnabled(isEnabled)
                    104 -> deviceHelper.setSoundEnabled(isEnabled)
                    184 -> LiveSessionActivity.sessionCallback?.invoke(184, useCase)
                    185, 186 -> LiveSessionActivity.sessionCallback?.invoke(eventType, useCase)
                    else -> {
                    }
                }
            } else {
                // With isEnabled true, the raw useCase is passed on under -3. With isEnabled
                // false, the activity gets code 191 and the connectivity string resource instead.
                if (isEnabled) {
                    LiveSessionActivity.sessionCallback?.invoke(-3, useCase)
                } else {
                    LiveSessionActivity.sessionCallback
                        ?.invoke(
                            191,
                            getApplication<Application>().applicationContext.resources.getString(
                                R.string.tutor_facing_connectivity_issues
                            )
                        )
                }
            }
        }

        // With visibility true, the participant is granted: it is unmuted, its request status
        // becomes 152, its type 93 messages are marked allowed, and the lambda returns. With
        // visibility false, it is muted, its hand raise is cleared, its status becomes 153, and
        // the activity is told with code 182.
        connectionCallback = lambda@{ visibility, connectionID, useCase, sizeOfConstraint ->
            if (visibility) {
                sessionActive = true
                chatManager?.sendStudentStatus(connectionID, false, sizeOfConstraint)

                // Only the first participant whose connectionID matches is changed. If none
                // matches, the loop ends with no change.
                var j = 0
                while (j < sessionManager!!.roomParticipants.size) {
                    val target = sessionManager!!.roomParticipants[j]
                    if (target.connectionID == connectionID) {
                        sessionManager!!.roomParticipants[j].setMuted(false)
                        sessionManager!!.roomParticipants[j].setRequestStatus(152)
                        break
                    }
                    j++
                }

                var i = 0
                while (i < chatManager?.messages?.size!!) {
                    val messages = chatManager?.messages?.get(i)
                    if (messages != null && messages.connectionID == connectionID && messages.messageType == 93) {
                        // Removing the message and adding it back at the same index keeps the list
                        // order, and posting true to messagesSignal tells observers the list
                        // changed.
                        messages.isAllowed = true
                        chatManager?.messages?.removeAt(i)
                        chatManager?.messages?.add(i, messages)
                        chatManager?.messagesSignal?.value = true
                    }
                    i++
                }
                return@lambda
            }

            // A sizeOfConstraint of 96 removes the first pending not-allowed request from that
            // connection and leaves sessionActive unchanged. Any other value marks the session
            // inactive.
            if (sizeOfConstraint == 96) {
                var i = 0
                while (i < chatManager?.messages?.size!!) {
                    val messages = chatManager?.messages?.get(i)!!
                    if (messages.connectionID == connectionID && messages.messageType == 93 && !messages.isAllowed) {
                        chatManager?.messages?.removeAt(i)
                        chatManager?.messagesSignal?.value = false
                        break
                    }
                    i++
                }
            } else {
                sessionActive = false
            }

            var k = 0
            while (k < sessionManager?.roomParticipants?.size!!) {
                if (sessionManager!!.roomParticipants[k].connectionID == connectionID) {
                    sessionManager!!.roomParticipants[k].setMuted(true)
                    sessionManager!!.roomParticipants[k].setHandRaiseRequested(false)
                    sessionManager!!.roomParticipants[k].setRequestStatus(153)
                    break
                }
                k++
            }

            LiveSessionActivity.sessionCallback?.invoke(182, "")
            // The status is sent with true here, while the grant branch sends it with false.
            chatManager?.sendStudentStatus(connectionID, true, sizeOfConstraint)
        }

        // Sends the mute flag to ParticipantCountSource and to muteState. setMuteState sets
        // LiveData.value, so the caller must invoke this on the main thread.
        audioMuteCallback = {
            sessionManager?.setMuted(it)
            setMuteState(it)
        }
    }

    /**
     * AudioHelper.setup is called only on API 21 and above. The SoundPlayer sounds are loaded on
     * every API level.
     */
    fun initAudioHelper() {
        audioHelper = AudioHelper()
        if (Build.VERSION.SDK_INT >= 21) {
            audioHelper?.setup(getApplication<Application>().applicationContext)
        }
        deviceHelper.loadSound()
    }

    fun isSessionRunning(): Boolean {
        return sessionRunning
    }

    fun isVideoEnabled(): Boolean {
        return videoEnabled
    }

    fun isAudioEnabled(): Boolean {
        return audioEnabled
    }

    fun isScreenSharing(): Boolean {
        return screenSharing
    }

    fun recordStartTime() {
        startTime = System.currentTimeMillis()
    }

    /**
     * Runs the client with code 121, passing this ViewModel and an empty string. sendLocation
     * depends on this client existing.
     */
    fun initSocketClient() {
        socketClient = SocketClient()
        socketClient!!.execute(121, this, "")
    }

    /**
     * A failed request posts null to endClassData, so observers must treat a null value as
     * failure.
     */
    @SuppressLint("NullSafeMutableLiveData")
    fun endLiveClass(liveSessionId: Int, type: Int?) {
        compositeDisposable.add(
            dataManager.endLiveClass(dataManager.getAccessToken(), liveSessionId, type)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    { postEndClassResult(this, it) },
                    { error -> postEndClassFailure(this, error) })
        )
    }

    /**
     * Throws if chatManager is null, which is the case before createSessionManager or after
     * resetSession.
     */
    fun getChatMessages(): ArrayList<Messages> {
        return (chatManager!!.messages)
    }

    fun getDownloadQuality(): String {
        return downloadQuality
    }

    /**
     * Synchronized, so two concurrent calls cannot interleave. Setting stopped also makes an
     * already running timer task cancel itself. The threads are interrupted and set to null, the
     * socket is disconnected, audio is released, and the activity is told with code -4.
     */
    @Synchronized
    fun stopSession() {
        stopped = true
        timer.cancel()
        timer.purge()
        if (downloadThread != null) {
            downloadThread!!.interrupt()
        }
        downloadThread = null
        if (uploadThread != null) {
            uploadThread!!.interrupt()
        }
        uploadThread = null
        chatManager?.disconnect()
        audioHelper?.release()
        LiveSessionActivity.sessionCallback?.invoke(-4, "")
    }

    fun getEndClassData(): MutableLiveData<EndLiveClassResponseModel> {
        return endClassData
    }

    /**
     * Tab 0 also resets the unread count on both chatManager and the LiveData. Any tabId other
     * than 0, 1, 2 or 11 leaves fragment null, and the !! in replace then throws.
     */
    fun showTab(fragmentManager: FragmentManager, containerId: Int, tabId: Int, userRole: Int) {
        val ft = fragmentManager.beginTransaction()
        val fragment: Fragment? = when (tabId) {
            0 -> {
                val chatFragment = ChatFragment.create()
                chatManager?.unreadCount = 0
                unreadCount.value = 0
                chatFragment
            }
            1 -> RoomFragment.create()
            2 -> SettingsFragment.newInstance(
                deviceHelper.getSoundEnabled(),
                deviceHelper.isHandRaiseSoundEnabled()
            )
            11 -> SessionMenuFragment.newInstance(userRole)
            else -> null
        }

        ft.setCustomAnimations(
            R.anim.anim_enter_from_right, R.anim.anim_exit_to_left,
            R.anim.anim_enter_from_left, R.anim.anim_exit_to_right
        )

        // The tag is the tab number as text, for example "2" for settings.
        ft.replace(containerId, fragment!!, tabId.toString())

        // Only the menu tab goes on the back stack, so the back key returns from the menu. The
        // other tabs replace each other with no back entry.
        if (tabId == 11) {
            ft.addToBackStack(null)
        }

        ft.commit()
    }

    fun getErrorMessage(): MutableLiveData<String> {
        return errorMessage
    }

    /**
     * Writes user_id and phone into the caller's Bundle, copies every key of the Bundle into
     * Crashlytics custom keys, and logs the event under the prefix liveSessionActivity_ to both
     * Crashlytics and Analytics.
     */
    fun onSendEvent(context: Context, eventType: String, bundle: Bundle) {
        bundle.putString("user_id", dataManager.getUserId().toString())
        bundle.putString("phone", dataManager.getUserMobile().toString())
        FirebaseCrashlytics.getInstance().sendUnsentReports()
        for (key in bundle.keySet()) {
            FirebaseCrashlytics.getInstance().setCustomKey(key, bundle[key].toString())
        }
        FirebaseCrashlytics.getInstance().log("liveSessionActivity_$eventType")
        FirebaseAnalytics.getInstance(context).logEvent("liveSessionActivity_$eventType", bundle)
    }

    fun fetchExistingSession(sessionID: Int) {
        compositeDisposable.add(
            dataManager.getExistingSessionById(dataManager.getAccessToken(), sessionID)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    {
                        postExistingSessionResult(this, it)
                    },
                    { error -> postExistingSessionError(this, error) })
        )
    }

    /**
     * The speed string is parsed as a double and rounded. For example, "7.6" becomes 8, which
     * applyQuality labels Good. A string that is not numeric throws NumberFormatException. The
     * thread is interrupted once its result has arrived.
     */
    fun onDownloadTestResult(downloadSpeed: String, totalDownloads: Int) {
        this.downloadSpeed = downloadSpeed.toDouble().roundToInt()
        totalTransferred += totalDownloads
        Log.e("downloadtest :", "$downloadSpeed,$totalTransferred")

        if (downloadThread != null) {
            downloadThread!!.interrupt()
        }
        applyQuality(141, this.downloadSpeed)
        downloadSpeedData.value = this.downloadSpeed
        LiveSessionActivity.sessionCallback?.invoke(133, "")
    }

    /**
     * hmData must contain "lat" and "lon" strings that parse as doubles. A missing key throws at
     * the !!. The Geocoder is asked for at most one address.
     */
    fun onLocationReceived(hmData: HashMap<String, String>) {
        locationData.value = hmData

        val geocoder: Geocoder
        var addresses: List<Address>?
        geocoder = Geocoder(getApplication<Application>().applicationContext, Locale.getDefault())

        try {
            addresses = geocoder.getFromLocation(
                java.lang.Double.parseDouble(hmData["lat"]!!),
                java.lang.Double.parseDouble(hmData["lon"]!!),
                1
            )
        } catch (e: IOException) {
            e.printStackTrace()
            addresses = null
        }

        // With no result, null (after an IOException) or an empty list, locality becomes null and
        // the location is still sent.
        locality = addresses?.firstOrNull()?.locality

        sendLocation()
    }

    /**
     * Uses the key of the first entry as serverUrl. In a HashMap with several entries, which entry
     * comes first is not defined, and an empty map throws NoSuchElementException.
     */
    fun onUrlInfoReceived(mHMURLInfo: HashMap<String, URLInfo>) {
        urlInfoData.value = mHMURLInfo

        serverUrl = mHMURLInfo.entries.iterator().next().key

        val urlBackupStr = serverUrl!!.replace("http://", "http://")

        // last path segment of the server URL, stripped to get the base URL
        var baseUrl = serverUrl!!.split("/".toRegex())
            .toTypedArray()[serverUrl!!.split("/".toRegex())
            .toTypedArray().size - 1]

        baseUrl = urlBackupStr.replace(baseUrl, "")
        // A userType of 1 runs the download test against the base URL. Any other value runs the
        // upload test against the full serverUrl.
        if (LiveSessionActivity.userType == 1) {
            startDownloadTest(baseUrl)
        } else {
            startUploadTest()
        }
    }

    fun getDownloadSpeed(): MutableLiveData<Int> {
        return downloadSpeedData
    }

    /**
     * The quality label uses the rounded number, while the LiveData gets the raw string.
     * uploadThread must have been started by startUploadTest, or the !! throws.
     */
    fun onUploadTestResult(uploadSpeed: String) {
        applyQuality(142, uploadSpeed.toDouble().roundToInt())
        uploadSpeedData.value = uploadSpeed

        uploadThread!!.interrupt()
        LiveSessionActivity.sessionCallback?.invoke(133, "")
    }

    fun getUploadSpeed(): MutableLiveData<String> {
        return uploadSpeedData
    }

    /**
     * Requires sessionManager to be set. After both managers are set to null, getRoomParticipants
     * and getChatMessages throw until createSessionManager runs again.
     */
    fun resetSession() {
        sessionManager!!.roomParticipants = ArrayList()
        sessionManager?.participantCount?.value = 0

        chatManager?.joined = false
        chatManager?.messages = ArrayList()
        chatManager?.unreadCount = 0
        chatManager?.disconnect()

        sessionManager = null
        chatManager = null
    }

    fun getExistingSessionData(): MutableLiveData<GetExistingSessionResponseModel> {
        return existingSessionData
    }

    /**
     * Boundaries are inclusive: 2 or less gives Poor, 3 gives Average, 4 to 8 gives Good, and 9 or
     * more gives Excellent. Negative values give Poor. useCase 141 sets the download label, and
     * any other value sets the upload label.
     */
    fun applyQuality(useCase: Int, uptime: Int) {
        val connectionStr: String = when {
            uptime <= 2 -> {
                "Poor"
            }
            uptime <= 3 -> {
                "Average"
            }
            uptime <= 8 -> {
                "Good"
            }
            else -> {
                "Excellent"
            }
        }
        if (useCase == 141)
            downloadQuality = (connectionStr)
        else
            uploadQuality = (connectionStr)
    }

    fun getNewSessionData(): MutableLiveData<CreateOVLiveSessionResponseModel> {
        return newSessionData
    }

    /**
     * Sends event 108 with the given flag and an empty text.
     */
    fun sendChatStateUpdate(visibility: Boolean) {
        chatManager?.sendParticipantEvent(visibility, 108, "")
    }

    fun getMuteState(): MutableLiveData<Boolean> {
        return muteState
    }

    fun setVideoEnabled(visibilityBoolean: Boolean) {
        videoEnabled = visibilityBoolean
    }

    fun setAudioEnabled(visibilityBoolean: Boolean) {
        audioEnabled = visibilityBoolean
    }

    fun setPendingUseCase(useCase: Int) {
        pendingUseCase = useCase
    }

    fun setSessionId(sessionID: String) {
        sessionId = sessionID
    }

    fun getSpeechRecognizer(): SpeechRecognizer? {
        return speechRecognizer
    }

    /**
     * Each post helper receives this same instance as vm and writes to one of its LiveData fields.
     */
    private fun postEndClassResult(vm: LiveSessionViewModel, model: EndLiveClassResponseModel) {
        vm.getEndClassData().value = model
    }

    private fun postEndClassFailure(vm: LiveSessionViewModel, error: Throwable) {
        vm.getEndClassData().value = null
    }

    private fun postExistingSessionResult(vm: LiveSessionViewModel, model: GetExistingSessionResponseModel) {
        vm.getExistingSessionData().value = model
    }

    /**
     * An error that is not a RetrofitException posts null to errorMessage.
     */
    private fun postExistingSessionError(vm: LiveSessionViewModel, throwable: Throwable) {
        val result = throwable as? RetrofitException
        vm.getErrorMessage().value = result?.getErrorMessage()
    }

    private fun postCreateSessionResult(vm: LiveSessionViewModel, model: CreateOVLiveSessionResponseModel) {
        vm.createSessionData.value = model
    }

    private fun postCreateSessionError(vm: LiveSessionViewModel, throwable: Throwable) {
        val result = throwable as? RetrofitException
        vm.getErrorMessage().value = result?.getErrorMessage()
    }

    /**
     * The lookup result supplies the title and stream key, and then createNewSession runs. A null
     * streamKey throws at the !! before that request is made.
     */
    private fun applyExistingSession(vm: LiveSessionViewModel, sessionID: Int, model: GetExistingSessionResponseModel) {
        vm.sessionTitle = model.existingData.title
        vm.streamKey = model.existingData.streamKey!!
        vm.createNewSession(sessionID)
    }

    private fun postExistingLookupError(vm: LiveSessionViewModel, throwable: Throwable) {
        val result = throwable as? RetrofitException
        vm.getErrorMessage().value = result?.getErrorMessage()
    }

    @SuppressLint("MissingPermission")
    private fun setMuteState(visibilityBoolean: Boolean) {
        muteState.value = visibilityBoolean
    }

    fun getAudioHelper(): AudioHelper? {
        return audioHelper
    }

    fun setScreenSharing(hasAudioBoolean: Boolean) {
        screenSharing = hasAudioBoolean
    }

    /**
     * Only the exact string "1" adds the isExistingSession flag. Null, empty or any other value
     * sends just liveSessionId.
     */
    fun buildExistingSessionParams(sessionID: Int, isExistingString: String?): JsonObject {
        val params = JsonObject()
        params.addProperty("liveSessionId", sessionID)
        if (!TextUtils.isEmpty(isExistingString) && isExistingString == "1") {
            params.addProperty("isExistingSession", 1)
        }
        return params
    }

    fun setLiveStatus(liveStatus: Int) {
        this.liveStatus = liveStatus
    }

    /**
     * expectedDuration works out to 7200, from 60 * 2 * 60. A null title is added as JSON null by
     * Gson's addProperty.
     */
    fun buildCreateSessionParams(typeID: Int, lsType: Int, titleString: String?, isExistingString: String?): JsonObject {
        val params = JsonObject()
        params.addProperty("type", lsType)
        params.addProperty("entityId", typeID)
        params.addProperty("title", titleString)
        params.addProperty("expectedDuration", 60 * 2 * 60)
        params.addProperty("expectedStudents", 1)
        params.addProperty("isSchedule", 0)
        params.addProperty("sendSms", 1)
        params.addProperty("isWeb", 1)
        params.addProperty("showVideoOnWeb", 1)
        if (!TextUtils.isEmpty(isExistingString) && isExistingString == "1") {
            params.addProperty("isExistingSession", 1)
        }
        return params
    }

    fun startLiveSession() {
        createSessionManager()
    }

    fun getInfoMessage(): MutableLiveData<String> {
        return infoMessage
    }

    /**
     * Notifies the activity with code 131 right after the thread starts. The result arrives later
     * through onDownloadTestResult.
     */
    fun startDownloadTest(baseUrl: String?) {
        downloadThread = DownloadTestThread(baseUrl, this, 1)
        downloadThread!!.start()
        LiveSessionActivity.sessionCallback?.invoke(131, "")
    }

    fun getPendingUseCase(): Int {
        return pendingUseCase
    }

    /**
     * On success, only the response's status string is posted, to statusMessage.
     */
    fun requestStreamSession(sessionID: Int, isExistingSession: String) {
        compositeDisposable.add(
            dataManager.updateLiveSession(dataManager.getAccessToken(), sessionID, buildStreamParams(isExistingSession))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    {
                        postStatusResult(this, it)
                    },
                    { error ->
                        postStatusError(this, error)
                    })
        )
    }

    fun getRoomParticipants(): ArrayList<RoomParticipants> {
        return sessionManager?.roomParticipants!!
    }

    fun setUserName(sUserName: String) {
        userName = sUserName
    }

    fun getSessionManager(): ParticipantCountSource? {
        return sessionManager
    }

    /**
     * Runs at once and then every 1000 ms at a fixed rate on the Timer's own thread, so
     * sessionCallback code 113 is invoked off the main thread.
     */
    fun startUptimeTimer() {
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                LiveSessionActivity.sessionCallback?.invoke(113, getElapsedTime())
                if (stopped) {
                    timer.cancel()
                    timer.purge()
                }
            }
        }, 0, 1000)
    }

    fun getChatEnabled(): MutableLiveData<Boolean> {
        return chatEnabled
    }

    /**
     * Sends an empty JSON body and posts the response to newSessionData.
     */
    fun createNewSession(sessionID: Int) {
        compositeDisposable.add(
            dataManager.updateLiveSession(dataManager.getAccessToken(), sessionID, JsonObject())
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(
                    {
                        postNewSessionResult(this, it)
                    },
                    { error ->
                        postNewSessionError(this, error)
                    })
        )
    }

    fun getParticipantCount(): MutableLiveData<Int> {
        return participantCount
    }

    fun getUnreadCount(): MutableLiveData<Int> {
        return unreadCount
    }

    /**
     * When liveType is true and lsSessionID is -1 or 0, the existing session is fetched by
     * sessionID. When liveType is true with any other lsSessionID, a session is created with
     * lsSessionID as entityId and i as type. When liveType is false, the existing session is
     * looked up and the chain continues through applyExistingSession to createNewSession.
     */
    fun createOrUpdateSession(
        sessionID: Int,
        liveType: Boolean,
        newSessionStatusString: String?,
        lsSessionID: Int,
        i: Int,
        title: String) {
        if (liveType) {
            if (lsSessionID == -1 || lsSessionID == 0) {
                fetchExistingSession(sessionID)
            } else {
                compositeDisposable.add(
                    dataManager.createLiveSession(
                        dataManager.getAccessToken(),
                        buildCreateSessionParams(lsSessionID, i, title, newSessionStatusString)
                    )
                        .subscribeOn(schedulerProvider.io())
                        .observeOn(schedulerProvider.ui())
                        .subscribe(
                            {
                                postCreateSessionResult(this, it)
                            },
                            { error ->
                                postCreateSessionError(this, error)
                            })
                )
            }
        } else {
            compositeDisposable.add(
                dataManager.getExistingSession(
                    dataManager.getAccessToken(),
                    buildExistingSessionParams(
                        sessionID,
                        newSessionStatusString
                    )
                )
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe(
                        {
                            applyExistingSession(this, sessionID, it)
                        },
                        { error ->
                            postExistingLookupError(
                                this,
                                error
                            )
                        })
            )
        }
    }

    /**
     * Runs the client with code 122. locality may be null when geocoding found nothing.
     */
    fun sendLocation() {
        socketClient!!.execute(122, this, locality)
    }

    fun getStatusMessage(): MutableLiveData<String> {
        return statusMessage
    }

    /**
     * The thread is given a reference to itself through testThread before it starts, and the
     * activity is told with code 132.
     */
    fun startUploadTest() {
        val urlBackupStr: String = serverUrl!!.replace("http://", "http://")
        uploadThread = UploadTestThread(urlBackupStr, this)
        uploadThread!!.testThread = uploadThread
        uploadThread!!.start()
        LiveSessionActivity.sessionCallback?.invoke(132, "")
    }

    private fun postStatusResult(vm: LiveSessionViewModel, model: CreateOVLiveSessionResponseModel) {
        vm.getStatusMessage().value = model.status
    }

    private fun postStatusError(vm: LiveSessionViewModel, throwable: Throwable) {
        val error = throwable as? RetrofitException
        vm.getErrorMessage().value = error?.getErrorMessage()
    }

    private fun postNewSessionResult(vm: LiveSessionViewModel, model: CreateOVLiveSessionResponseModel) {
        vm.getNewSessionData().value = model
    }

    private fun postNewSessionError(vm: LiveSessionViewModel, throwable: Throwable) {
        val error = throwable as? RetrofitException
        vm.getErrorMessage().value = error?.getErrorMessage()
    }

    /**
     * Only "1" adds isExisting, and it is added as the string "1" rather than the number 1 that
     * the other builders use. streamKey is always included, even when it is empty.
     */
    fun buildStreamParams(isExistingString: String?): JsonObject {
        val params = JsonObject()
        if (!TextUtils.isEmpty(isExistingString)) {
            if (isExistingString == "1") {
                params.addProperty("isExisting", isExistingString)
            }
        }
        params.addProperty("streamKey", streamKey)
        return params
    }

    /**
     * For example, an uptime of 3,725,000 ms gives 1 hour. The remaining 125,000 ms give 2
     * minutes, and the remaining 5,000 ms give 5 seconds, so the result is "01 : 02: 05". Three or
     * more hour digits, meaning 100 hours or more, return an empty string.
     */
    fun getElapsedTime(): String {
        val uptime = System.currentTimeMillis() - startTime
        val uptimeHours = (uptime / 3600000).toInt()
        if (uptimeHours.toString().length > 2) {
            return ""
        }
        var uptime2 = (uptime - uptimeHours * 3600000).toInt()
        val uptimeMinutes = uptime2 / 60000
        uptime2 -= uptimeMinutes * 60000
        val uptimeSeconds = (uptime2 / 1000).toInt()
        val nf = DecimalFormat("00")

        // DecimalFormat("00") pads a single digit, turning 5 into "05". Two-digit values are used
        // as they are.
        val uptimeSecondsStr = if (uptimeSeconds.toString().length == 1) {
            nf.format(uptimeSeconds.toLong())
        } else {
            uptimeSeconds.toString()
        }

        val uptimeMinutessStr = if (uptimeMinutes.toString().length == 1) {
            nf.format(uptimeMinutes.toLong())
        } else {
            uptimeMinutes.toString()
        }

        val uptimeHoursStr = if (uptimeHours.toString().length == 1) {
            nf.format(uptimeHours.toLong())
        } else {
            uptimeHours.toString()
        }

        return "$uptimeHoursStr : $uptimeMinutessStr: $uptimeSecondsStr"
    }

    override fun onCleared() {
        Log.e("MainViewModel", "OnCleared mainViewModel")
        super.onCleared()
    }

    fun getUploadQuality(): String {
        return uploadQuality
    }

    /**
     * Does nothing when chatManager is null. Otherwise it sends the audio flag with this user's
     * own connection ID.
     */
    fun updateAudioState(isAudioEnabled: Boolean) {
        chatManager?.let { it.sendRaiseHand(it.connectionId, isAudioEnabled) }
    }

    /**
     * sessionId, the user ID, streamKey and the org ID string resource are passed in when the
     * managers are built. setSessionId and the stream key must therefore be set first, because
     * later changes do not reach these objects.
     */
    fun createSessionManager() {
        val valmeraOrgId = getApplication<Application>().applicationContext.resources.getString(
            R.string.valmera_org_id
        )
        sessionManager = ParticipantCountSource()
        chatManager = LiveSocketManager(
            sessionId,
            dataManager.getUserId().toString(),
            streamKey,
            sessionManager!!,
            valmeraOrgId
        )
        chatManager?.initSocketConnection2()
    }
}
