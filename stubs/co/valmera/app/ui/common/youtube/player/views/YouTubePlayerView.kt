// Part of the YouTube player stand-in (see app/ui/onboarding/youtube/player/YouTubePlayer.kt): the
// view that would show YouTube's page. It shows the video id on a dark panel, holds the player and
// keeps the fullscreen state, telling its fullscreen listeners.
package co.valmera.app.ui.common.youtube.player.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import app.ui.onboarding.youtube.player.YouTubePlayer
import app.ui.onboarding.youtube.player.ui.PlayerUiListener

class YouTubePlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    val player = YouTubePlayer()
    private val label = TextView(context).apply { setTextColor(Color.WHITE); gravity = Gravity.CENTER }
    private val fullscreenListeners = ArrayList<PlayerUiListener>()
    private var fullScreen = false

    init {
        setBackgroundColor(Color.BLACK)
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun loadVideo(videoId: String?, startSeconds: Float, duration: Float) {
        label.text = videoId
        player.loadVideo(videoId, startSeconds, duration)
    }

    fun addFullScreenListener(listener: PlayerUiListener) { fullscreenListeners.add(listener) }
    fun isFullScreen() = fullScreen

    fun enterFullScreen() {
        if (fullScreen) return
        // This stub only flips the flag and tells the listeners. The library's helper also
        // stretches the view to match its parent, and restores its size on exit.
        fullScreen = true
        fullscreenListeners.forEach { it.onEnterFullscreen() }
    }

    fun exitFullScreen() {
        if (!fullScreen) return
        fullScreen = false
        fullscreenListeners.forEach { it.onExitFullscreen() }
    }
}
