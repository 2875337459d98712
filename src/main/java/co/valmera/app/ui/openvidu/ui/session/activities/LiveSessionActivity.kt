/*
 * Runs the live class screen for a tutor or a student. onCreate fills the companion's shared user
 * fields, builds LiveSessionViewModel, binds the layout and installs sessionCallback. Through
 * sessionCallback the view model reports numbered events, which onSessionEvent handles on the main
 * thread. The class is shown as live either when the chat manager's live signal fires or when
 * event 184 arrives. Polls arrive as JSON, are answered through the chat manager and are later
 * replaced by their results. Teardown runs only when the activity finishes.
 */
package co.valmera.app.ui.openvidu.ui.session.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import app.ui.binding.VideoCallBinding
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.openvidu.SubmitPollData
import co.valmera.app.ui.base.BaseActivity
import co.varys.kagcs.R
import io.reactivex.disposables.CompositeDisposable
import live.session.viewmodel.LiveSessionViewModel
import org.json.JSONObject
import javax.inject.Inject

/** The live class: the call screen with its menu (chat, room, settings) and polls, on the class's socket. */
class LiveSessionActivity : BaseActivity() {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    private lateinit var binding: VideoCallBinding
    private lateinit var viewModel: LiveSessionViewModel
    /**
     * Stays empty when the intent carries no session id.
     */
    private var sessionId = ""
    /**
     * Local state for the raise-hand toggle; it starts lowered in each new activity.
     */
    private var handRaised = false
    /**
     * Id of the poll currently shown, sent back with the answer.
     */
    private var pollId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)
        isTutor = intent.getBooleanExtra("PARAM_IS_TUTOR", false)
        // userType follows isTutor: 0 for the tutor and 1 for a student. setupMenu below reads
        // isTutor, so these fields are set first.
        userType = if (isTutor) 0 else 1
        Companion.userId = dataManager.getUserId()
        userName = dataManager.getUserName() ?: ""
        authToken = dataManager.getAccessToken() ?: ""
        sessionId = intent.getStringExtra("PARAM_SESSION_ID") ?: ""

        // A factory is needed because the view model takes constructor arguments.
        // ViewModelProvider keeps one instance per activity across recreation, so create runs only
        // when no instance exists yet.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                LiveSessionViewModel(application, dataManager, CompositeDisposable(), schedulerProvider) as T
        }).get(LiveSessionViewModel::class.java)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_live_session)
        binding.setViewModel(viewModel)
        binding.lifecycleOwner = this
        setupMenu()

        // The view model may call from any thread, so each event is moved to the main thread
        // before any view is touched.
        sessionCallback = { code, text -> runOnUiThread { onSessionEvent(code, text) } }
        ValmeraApplication.getInstance().liveSessionInProgress = true
        viewModel.initCallbacks()
        viewModel.initAudioHelper()
        viewModel.setSessionId(sessionId)
        viewModel.streamKey = intent.getStringExtra("PARAM_STREAM_KEY") ?: ""
        viewModel.setUserName(userName)
        viewModel.startLiveSession()
        // The !! throws if chatManager is still null at this point. Only a true signal is acted
        // on.
        LiveSessionViewModel.chatManager!!.classLiveSignal.observe(this) { live -> if (live) onClassLive() }
        // The unread badge shows the count and is hidden when the count is 0.
        viewModel.getUnreadCount().observe(this) { count ->
            binding.videoTopMenu.tvNewMessageCount.text = count.toString()
            binding.videoTopMenu.tvNewMessageCount.visibility = if (count > 0) View.VISIBLE else View.GONE
        }
        // This text stays under the loading view until onClassLive hides that view.
        binding.tvLoadingText.setText(R.string.live_waiting_for_class)
    }

    private fun setupMenu() {
        val menu = binding.videoTopMenu
        // Tutors get the tutor group and no hand-raise control; students get the reverse. The
        // hand-raise label follows its icon's visibility.
        menu.groupTutorView.visibility = if (isTutor) View.VISIBLE else View.GONE
        menu.ivHandRaise.visibility = if (isTutor) View.GONE else View.VISIBLE
        menu.tvHandRaise.visibility = menu.ivHandRaise.visibility
        menu.tvEndCall.setText(if (isTutor) R.string.live_end_class else R.string.live_leave)
        menu.ivChat.setOnClickListener { openMenu(0) }
        menu.ivSettings.setOnClickListener { openMenu(2) }
        menu.ivHandRaise.setOnClickListener {
            // The hand state flips on each tap and the same value goes to updateAudioState. The
            // label then names the next action, for example "lower" after raising.
            handRaised = !handRaised
            viewModel.updateAudioState(handRaised)
            menu.tvHandRaise.setText(if (handRaised) R.string.live_lower_hand else R.string.live_raise_hand)
        }
        menu.ivEndCall.setOnClickListener {
            // Only a tutor ends the class for everyone; a student just leaves. In both cases
            // finish leads to onDestroy's teardown.
            if (isTutor) LiveSessionViewModel.chatManager?.endClass()
            finish()
        }
        // The poll panel stays hidden until a poll event arrives.
        binding.livePolling.root.visibility = View.GONE
        binding.livePolling.btnSubmitPoll.setOnClickListener { submitPoll() }
    }

    /** The session menu, at its chat (0), room (1) or settings (2) tab. */
    private fun openMenu(tab: Int) {
        viewModel.showTab(supportFragmentManager, R.id.fragmentContainer, 11, tab)
    }

    private fun onClassLive() {
        // Reached both from the chat manager's live signal and from event 184.
        binding.llLoadingParent.visibility = View.GONE
        binding.tvTextShow.setText(R.string.live_class_is_live)
        viewModel.recordStartTime()
        viewModel.startUptimeTimer()
    }

    /** What the view model and the socket report, by code (LiveSessionViewModel's numbers). */
    private fun onSessionEvent(code: Int, text: String) {
        // Codes not listed here are ignored. -3 ends the class only when its text is "tutor_exit",
        // using a fixed message. 191 ends the class with its own text as the message.
        when (code) {
            // 113 shows its text as it is in the duration view.
            113 -> binding.tvDuration.text = text
            // 114 places its text into the participants string.
            114 -> binding.tvVideoMessage.text = getString(R.string.live_participants, text)
            // the tutor's stream is ready: the class goes live
            184 -> LiveSessionViewModel.chatManager?.let {
                // Only the part before the first comma is kept as the stream key. For example,
                // "abc,123" gives "abc", and text with no comma is used whole.
                it.classStreamKey = text.split(",")[0]
                it.startClass()
                onClassLive()
            }
            // The text must be a JSON object, since JSONObject throws on malformed text.
            185 -> showPoll(JSONObject(text))
            186 -> showPollResults(JSONObject(text))
            -3 -> if (text == "tutor_exit") onClassEnded(getString(R.string.live_class_ended))
            191 -> onClassEnded(text)
        }
    }

    private fun onClassEnded(message: String) {
        binding.tvTextShow.text = message
        binding.llLoadingParent.visibility = View.GONE
        // The session is stopped here, but reset only in onDestroy once the activity finishes.
        viewModel.stopSession()
    }

    private fun showPoll(poll: JSONObject) {
        pollId = poll.optString("pollId")
        val polling = binding.livePolling
        polling.tvPollQuestion.text = poll.optString("question")
        // Options of any earlier poll are removed before the new ones are added.
        polling.rgPollOptions.removeAllViews()
        val options = poll.optJSONArray("options")
        // A missing options array yields no buttons.
        for (i in 0 until (options?.length() ?: 0)) {
            polling.rgPollOptions.addView(RadioButton(this).apply {
                // A fresh id per button lets the RadioGroup keep the buttons exclusive and report
                // checkedRadioButtonId.
                id = View.generateViewId()
                // The tag holds the option's index, which submitPoll sends as the answer.
                tag = i
                text = options!!.optString(i)
            })
        }
        // A new poll puts the panel back into question mode, hiding any earlier results.
        polling.rgPollOptions.visibility = View.VISIBLE
        polling.btnSubmitPoll.visibility = View.VISIBLE
        polling.tvPollResults.visibility = View.GONE
        polling.root.visibility = View.VISIBLE
    }

    private fun submitPoll() {
        val polling = binding.livePolling
        // When nothing is checked, checkedRadioButtonId is -1, which finds no view, so the method
        // returns without sending.
        val chosen = polling.rgPollOptions.findViewById<RadioButton>(polling.rgPollOptions.checkedRadioButtonId) ?: return
        // The answer is the index stored in the tag by showPoll. When chatManager is null nothing
        // is sent, but the panel still hides.
        LiveSessionViewModel.chatManager?.submitPoll(SubmitPollData(sessionId, pollId, chosen.tag as Int, Companion.userId.toString(), userName))
        // Hiding the options and the button prevents a second answer to the same poll.
        polling.rgPollOptions.visibility = View.GONE
        polling.btnSubmitPoll.visibility = View.GONE
    }

    private fun showPollResults(results: JSONObject) {
        val options = results.optJSONArray("options")
        val votes = results.optJSONArray("votes")
        // Votes pair with options by index. For example, options [A, B] with votes [3] give A with
        // 3 and B with 0, because optInt falls back to 0.
        val lines = (0 until (options?.length() ?: 0)).map {
            getString(R.string.live_poll_votes, options!!.optString(it), votes?.optInt(it) ?: 0)
        }
        val polling = binding.livePolling
        polling.tvPollQuestion.text = results.optString("question")
        polling.tvPollResults.text = lines.joinToString("\n")
        polling.rgPollOptions.visibility = View.GONE
        polling.btnSubmitPoll.visibility = View.GONE
        polling.tvPollResults.visibility = View.VISIBLE
        polling.root.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        // Skipped on a configuration change, so the running session survives recreation; the new
        // activity replaces sessionCallback in its onCreate.
        if (isFinishing) {
            // Dropping the callback first stops late events from reaching this finished screen.
            sessionCallback = null
            viewModel.stopSession()
            viewModel.resetSession()
            ValmeraApplication.getInstance().liveSessionInProgress = false
        }
        super.onDestroy()
    }

    companion object {
        /** Who is in the class, as its socket and screens read it: set when the screen opens. */
        var isTutor = false

        /** 0 the tutor, 1 a student. */
        var userType = 1
        var userId = 0
        /**
         * Filled from dataManager in onCreate; the name and token are empty when dataManager has
         * none.
         */
        var userName = ""
        var authToken = ""

        /** Where the view model reports to the screen (code, text); any thread. */
        var sessionCallback: ((Int, String) -> Unit)? = null

        /**
         * sessionId goes in as a String extra, matching the getStringExtra in onCreate.
         */
        fun createIntent(
            context: Context, isTutor: Boolean, sessionId: String, fromNotification: Boolean,
            streamKey: String?, source: String, isLaunchFromDeeplink: Boolean = false
        ): Intent = Intent(context, LiveSessionActivity::class.java)
            .putExtra("PARAM_IS_TUTOR", isTutor)
            .putExtra("PARAM_SESSION_ID", sessionId)
            .putExtra("PARAM_FROM_NOTIFICATION", fromNotification)
            .putExtra("PARAM_STREAM_KEY", streamKey)
            .putExtra("PARAM_SOURCE", source)
            .putExtra("PARAM_LAUNCH_FROM_DEEPLINK", isLaunchFromDeeplink)
    }
}
