/*
 * Binds a custom control overlay to a YouTube player and keeps the overlay in step with player
 * events. Construction registers a state tracker, a visibility helper and the seek bar as player
 * listeners, finds the views, loads the speed list and wires the click handlers. Player callbacks
 * drive the play/pause icon, the buffering indicator, the fullscreen layout and the end-of-video
 * exit. User taps feed back into the player through play, pause, seek and playback rate calls. The
 * speed popup is built once during construction and only shown on a later tap.
 */
package app.youtube.player.controls

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import co.varys.kagcs.R.id as ViewIds
import app.popup.menu.MenuItemClickListener
import app.popup.menu.PlaybackSpeed
import app.ui.onboarding.youtube.player.PlayerState
import app.ui.onboarding.youtube.player.YouTubePlayer
import app.ui.onboarding.youtube.player.seekbar.SeekBarListener
import app.ui.onboarding.youtube.player.tracker.YouTubePlayerTracker
import app.ui.onboarding.youtube.player.ui.BasePlayerUi
import app.ui.onboarding.youtube.player.ui.PlayerUiListener
import app.ui.onboarding.youtube.player.controls.ControlsVisibilityHelper
import app.util.booleanToVisibility
import co.valmera.app.ui.common.youtube.player.views.YouTubePlayerView
import co.valmera.app.ui.common.youtube.ui.views.YouTubePlayerSeekBar
import co.valmera.app.ui.tutor.batchdetails.resources.ytcustom.YTPlayerActivity
import co.varys.kagcs.R

/**
 * The context must be a YTPlayerActivity: the fullscreen and back paths cast it, and any other
 * context throws ClassCastException there.
 */
class PlayerControls(
    private val context: Context,
    playerUi: View,
    private val player: YouTubePlayer,
    private val youTubePlayerView: YouTubePlayerView,
    private val listener: OnControlsListener,
    private val showSpeedControl: Boolean
) : BasePlayerUi(), PlayerUiListener {

    /**
     * Root of the inflated controls layout; most view lookups start from its controls_container
     * child.
     */
    private val playerView: View = playerUi
    /**
     * Used by the three fullscreen click handlers as the fullscreen toggle flag, not as control
     * visibility. It starts false, so the first tap enters fullscreen.
     */
    private var controlsVisible = false
    /**
     * The option that gets the default highlight when the speed popup is built; initSpeedOptions
     * presets it to the 1X entry.
     */
    private var selectedSpeed: PlaybackSpeed? = null
    private var controlsHelper: ControlsVisibilityHelper? = null
    /**
     * Registered before bindViews, so its state, currentSecond and videoDuration are available to
     * every handler below.
     */
    private val playerTracker = YouTubePlayerTracker()
    private var speedOptions: ArrayList<PlaybackSpeed> = arrayListOf()

    /**
     * Holds the chosen rate floored at 1.0; speeds below 1.0 are stored as 1.0.
     */
    private var playbackRate = 1.0f

    /**
     * One-shot guard so onCurrentSecond triggers the back action only once per instance, even
     * though it fires repeatedly near the end.
     */
    private var endReached = false

    /**
     * Stays null until showSpeedMenu runs, which bindListeners does during construction.
     */
    private var popupWindow: PopupWindow? = null

    // root views
    private var panel: View? = null

    // views inside controls container
    private var ivFullscreen: ImageView? = null
    private var seekBar: YouTubePlayerSeekBar? = null
    private var tvFullscreenState: TextView? = null
    private var forwardIcon: ImageView? = null
    private var replayIcon: ImageView? = null
    private var tvSpeed: TextView? = null
    private var llSpeed: LinearLayout? = null
    private var playIcon: ImageView? = null
    private var fullscreenIcon: ImageView? = null
    private var llFullscreen: LinearLayout? = null

    /**
     * The order matters: the tracker is registered before bindViews so it is already listening
     * when the helper and seek bar join.
     */
    init {
        player.addListener(playerTracker)
        bindViews(playerUi)
    }

    /**
     * Receives true when playback starts or resumes and false for pause, buffering and unstarted
     * states.
     */
    interface OnControlsListener {
        fun onPlayStateChanged(isPlaying: Boolean)
    }

    private fun setControlsVisible(isVisible: Boolean) {
        controlsVisible = isVisible
    }

    /**
     * A null option changes nothing. The label's first space-separated word fills the speed text,
     * so "1X NORMAL" shows as "1X". A 0.5 speed is sent to the player as 0.5, but playbackRate
     * keeps 1.0.
     */
    private fun applySpeedOption(option: PlaybackSpeed?) {
        if (option == null) return

        val speed = option.speed ?: 1.0f
        player.setPlaybackRate(speed)

        playbackRate = if (speed > 1.0f) speed else 1.0f

        tvSpeed?.text =
            context.getString(R.string.speed, option.label?.split(" ")?.getOrNull(0))
        selectedSpeed = option
    }

    /**
     * Returns early when the speed container is missing. It rebuilds the menu rows but does not
     * show the popup; onSpeedMenuClick does that.
     */
    private fun showSpeedMenu() {
        if (llSpeed == null) return

        val inflater = LayoutInflater.from(context)
        val popupView = inflater.inflate(R.layout.horizontal_popup_menu, null)

        val popupWindow =
            PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).also {
                this.popupWindow = it
                it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }

        var defaultSelectedView: View? = null

        // Each row gets the id idOffset + position, so ids range from 7 up to 106 + 4 = 110 for
        // the five options. The same offset is passed to MenuItemClickListener.
        val idOffset = generateViewIdBase()

        val onViewClick = MenuItemClickListener(
            dataProvider = { speedOptions.getOrNull(it) },
            action = { speedOption -> applySpeedOption(speedOption) },
            idOffset = idOffset,
            popupWindow = popupWindow,
        )

        // Clears old rows so a repeated call does not stack duplicate items.
        popupView.findViewById<LinearLayout>(ViewIds.menu_container)?.removeAllViews()

        speedOptions.forEachIndexed { position, option ->
            val itemView =
                inflater.inflate(R.layout.menu_item_simple_tv, popupView.findViewById<LinearLayout>(ViewIds.menu_container), false)

            (itemView as? TextView)?.text = option.label
            itemView.id = idOffset + position

            itemView.setOnClickListener(onViewClick)

            popupView.findViewById<LinearLayout>(ViewIds.menu_container)?.addView(itemView)

            // Set default selected item
            if (option == selectedSpeed) {
                // Compared with ==, which is equals; it matches only if PlaybackSpeed equality
                // holds between the stored option and the list entry.
                defaultSelectedView = itemView
            }
        }

        // Simulates a tap on the default row, which runs the shared click listener. The preset
        // speed is applied through the same path as a user choice.
        defaultSelectedView?.performClick()
    }

    /**
     * Uses INVISIBLE rather than GONE so the icons keep their layout space while the progress bar
     * shows. Leaving buffering does not turn the seek bar's buffering progress back off.
     */
    private fun setBuffering(isBuffering: Boolean) {
        // Buffering progress indicator
        playerView.findViewById<View>(ViewIds.controls_container)
            .findViewById<ProgressBar>(ViewIds.pb_buffer).visibility = isBuffering.booleanToVisibility()

        // Other controls
        if (isBuffering) {
            forwardIcon?.visibility = View.INVISIBLE
            replayIcon?.visibility = View.INVISIBLE
            playIcon?.visibility = View.INVISIBLE
            seekBar?.setShowBufferingProgress(true)
        } else {
            forwardIcon?.visibility = View.VISIBLE
            replayIcon?.visibility = View.VISIBLE
            playIcon?.visibility = View.VISIBLE
        }
    }

    /**
     * If the tracker already reports PAUSED when the player becomes ready, playback resumes at
     * once and the listener is told it is playing.
     */
    override fun onReady(youTubePlayer: YouTubePlayer) {
        if (playerTracker.state == PlayerState.PAUSED) {
            listener.onPlayStateChanged(true)
            youTubePlayer.play()
        }
    }

    /**
     * Reverts the icon and label to their enter-fullscreen state, clears fullscreen window flags
     * and forces portrait orientation.
     */
    override fun onExitFullscreen() {
        ivFullscreen?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.exo_controls_fullscreen_enter))
        playerView.findViewById<View>(ViewIds.controls_container)
            .findViewById<TextView>(ViewIds.tv_fullscreen_state).text =
            context.getString(R.string.fullscreen)

        playerView.layoutParams = playerView.layoutParams.apply {
            height = ViewGroup.LayoutParams.MATCH_PARENT
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }

        youTubePlayerView.layoutParams = youTubePlayerView.layoutParams.apply {
            height = ViewGroup.LayoutParams.MATCH_PARENT
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }

        (context as YTPlayerActivity).window.setFlags(
            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
        )

        (context).requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    @SuppressLint("SetTextI18n")
    override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
        // The duration > 0 check keeps this from firing before the duration is known. With
        // duration 300 and second 299.2, 300 - 299.2 = 0.8 ≤ 1, so the activity backs out.
        if (!endReached && playerTracker.videoDuration > 0 && playerTracker.videoDuration - second <= 1) {
            endReached = true
            (context as Activity).onBackPressed()
        }
    }

    /**
     * Swaps the icon and label to exit, sets the window fullscreen flag and forces landscape
     * orientation.
     */
    override fun onEnterFullscreen() {
        ivFullscreen?.setImageDrawable(
            ContextCompat.getDrawable(context, R.drawable.exo_controls_fullscreen_exit)
        )

        playerView.findViewById<View>(ViewIds.controls_container)
            .findViewById<TextView>(ViewIds.tv_fullscreen_state).text =
            context.getString(R.string.exit_fullscreen)

        playerView.layoutParams = playerView.layoutParams.apply {
            height = ViewGroup.LayoutParams.MATCH_PARENT
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }

        (context as YTPlayerActivity).window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        context.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    private fun isControlsVisible(): Boolean {
        return controlsVisible
    }

    /**
     * Math.random() gives a value in [0, 1), so the base is chosen fresh on every menu build.
     */
    private fun generateViewIdBase(): Int {
        val baseRandomNumber = Math.random() * 100 + 7 // Random base id between 7 and 106
        return baseRandomNumber.toInt()
    }

    /**
     * setBuffering(false) first makes forward and replay visible. The helper right after then
     * hides them unless the state is PLAYING, so that order decides what finally shows.
     */
    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerState) {

        // reset buffering UI
        if (state != PlayerState.BUFFERING) {
            setBuffering(false)
        }

        fun setIconVisibilityBasedOnYouTubePlayerState(state: PlayerState) {
            replayIcon?.visibility = (state == PlayerState.PLAYING).booleanToVisibility()
            forwardIcon?.visibility = (state == PlayerState.PLAYING).booleanToVisibility()
        }

        setIconVisibilityBasedOnYouTubePlayerState(state)

        when (state) {
            PlayerState.PLAYING -> {

                listener.onPlayStateChanged(true)

                playIcon?.background = ContextCompat.getDrawable(context, R.drawable.ic_exo_pause_48)

                panel?.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
            }

            PlayerState.PAUSED -> {

                listener.onPlayStateChanged(false)

                playIcon?.background = ContextCompat.getDrawable(context, R.drawable.ic_exo_play_48)

                panel?.requestFocus()
            }

            // BUFFERING and UNSTARTED both report not-playing and show the buffering indicator,
            // which hides play, forward and replay.
            PlayerState.BUFFERING -> {
                listener.onPlayStateChanged(false)
                setBuffering(true)
            }

            PlayerState.UNSTARTED -> {
                listener.onPlayStateChanged(false)
                setBuffering(true)
            }

            else -> {}
        }
    }

    /**
     * Replaces the list with five fixed speeds. Index 1 ("1X NORMAL") becomes the default
     * selection.
     */
    fun initSpeedOptions() {
        speedOptions = arrayListOf()
        speedOptions.apply {
            add(PlaybackSpeed(0.5f, "0.5X"))
            add(PlaybackSpeed(1f, "1X NORMAL"))
            add(PlaybackSpeed(1.25f, "1.25X"))
            add(PlaybackSpeed(1.5f, "1.5X"))
            add(PlaybackSpeed(2f, "2X"))
        }

        selectedSpeed = speedOptions.getOrNull(1)
    }

    /**
     * Order matters here: the helper must exist before bindListeners sets its delays, and
     * speedOptions must be filled before showSpeedMenu builds rows.
     */
    private fun bindViews(view: View) {

        // root
        panel = view.findViewById(R.id.panel)

        // inside controls_container
        val controlsView = view.findViewById<View>(ViewIds.controls_container)

        ivFullscreen = controlsView.findViewById(ViewIds.iv_fullscreen)
        tvFullscreenState = controlsView.findViewById(ViewIds.tv_fullscreen_state)

        val visibilityHelper = ControlsVisibilityHelper(controlsView)
        this.controlsHelper = visibilityHelper
        player.addListener(visibilityHelper)

        seekBar = view.findViewById(ViewIds.youtube_player_seekbar)

        forwardIcon = controlsView.findViewById(ViewIds.exo_ffwd)
        replayIcon = controlsView.findViewById(ViewIds.exo_rew)

        tvSpeed = controlsView.findViewById(ViewIds.tv_speed)
        llSpeed = controlsView.findViewById(ViewIds.ll_speed)

        playIcon = controlsView.findViewById(ViewIds.play_pause_button)
        fullscreenIcon = controlsView.findViewById(ViewIds.iv_fullscreen)
        llFullscreen = controlsView.findViewById(ViewIds.ll_fullscreen)

        // Hides the whole speed container when showSpeedControl is false; the popup is still
        // built.
        controlsView.findViewById<LinearLayout>(ViewIds.ll_speed).visibility =
            showSpeedControl.booleanToVisibility()

        initSpeedOptions()
        bindListeners()
    }

    /**
     * Sets the controls helper's show delay to 50 and hide delay to 3000, then wires each tap
     * target and registers the seek bar so it receives player updates.
     */
    private fun bindListeners() {
        controlsHelper?.apply {
            setShowDelay(50)
            setHideDelay(3000)
        }
        
        playIcon?.setOnClickListener { onPlayPauseClick(it) }
        fullscreenIcon?.setOnClickListener { onFullscreenButtonClick(it) }
        llFullscreen?.setOnClickListener { onFullscreenContainerClick(it) }
        tvFullscreenState?.setOnClickListener { onFullscreenLabelClick(it) }
        forwardIcon?.setOnClickListener { onForwardClick(it) }
        replayIcon?.setOnClickListener { onRewindClick(it) }
        panel?.setOnClickListener { onControlsTap(it) }

        playerView.findViewById<View>(ViewIds.controls_container).findViewById<ImageView>(ViewIds.iv_back).setOnClickListener {
            onBackClick(it)
        }

        seekBar?.let { player.addListener(it) }
        seekBar?.setYoutubePlayerSeekBarListener(object : SeekBarListener {
            // Dragging the seek bar seeks the player directly to the chosen second.
            override fun onSeek(newSeconds: Float) = player.seekTo(newSeconds)
        })

        llSpeed?.setOnClickListener { onSpeedMenuClick(it) }

        showSpeedMenu()
    }

    /**
     * The first back press only leaves fullscreen; the activity's back action runs only when not
     * fullscreen.
     */
    private fun onBackClick(it: View) {
        if (youTubePlayerView.isFullScreen()) {
            youTubePlayerView.exitFullScreen()
        } else {
            (context as YTPlayerActivity).onBackPressed()
        }
    }

    private fun onSpeedMenuClick(it: View) {
        // Has no effect if the popup was never built.
        popupWindow?.showAtLocation(seekBar, Gravity.BOTTOM, 0, 0)  // Show the speed menu at the bottom of the screen.
    }

    /**
     * Only PLAYING and PAUSED are acted on; taps during buffering or other states do nothing. The
     * pause icon is set later by onStateChange, but the play icon is set here right away.
     */
    private fun onPlayPauseClick(it: View) {
        if (playerTracker.state == PlayerState.PLAYING) {
            playIcon?.background = ContextCompat.getDrawable(context, R.drawable.ic_exo_play_48)
            player.pause()
        } else if (playerTracker.state == PlayerState.PAUSED) {
            player.play()
        }
    }

    /**
     * The icon, container and label handlers share the same toggle logic and the same flag, so any
     * of them alternates enter and exit.
     */
    private fun onFullscreenButtonClick(it: View) {
        if (isControlsVisible()) {
            youTubePlayerView.exitFullScreen()
        } else {
            youTubePlayerView.enterFullScreen()
        }
        setControlsVisible(!isControlsVisible())
    }

    private fun onFullscreenLabelClick(it: View) {
        if (isControlsVisible()) {
            youTubePlayerView.exitFullScreen()
        } else {
            youTubePlayerView.enterFullScreen()
        }
        setControlsVisible(!isControlsVisible())
    }

    private fun onFullscreenContainerClick(it: View) {
        if (isControlsVisible()) {
            youTubePlayerView.exitFullScreen()
        } else {
            youTubePlayerView.enterFullScreen()
        }

        setControlsVisible(!isControlsVisible())
    }

    /**
     * Works only while playing. It skips 10 seconds, capped at duration - 1: at 295 of 300 it
     * seeks to 299, not 305.
     */
    private fun onForwardClick(it: View) {
        if (playerTracker.state == PlayerState.PLAYING) {
            player.seekTo((playerTracker.currentSecond + 10f).coerceAtMost(playerTracker.videoDuration - 1))
        }
    }

    private fun onControlsTap(it: View) {
        controlsHelper?.toggleVisibility()
    }

    /**
     * Works only while playing. It rewinds 10 seconds, floored at 0: at 4.5 it seeks to 0.
     */
    private fun onRewindClick(it: View) {
        if (playerTracker.state == PlayerState.PLAYING) {
            player.seekTo((playerTracker.currentSecond - 10f).coerceAtLeast(0f))
        }
    }
}
