// Part of the YouTube player stand-in (see app/ui/onboarding/youtube/player/YouTubePlayer.kt): shows
// and hides the controls view on a tap, and hides it a while after playback starts.
package app.ui.onboarding.youtube.player.controls

import android.view.View
import app.ui.onboarding.youtube.player.PlayerState
import app.ui.onboarding.youtube.player.YouTubePlayer
import app.ui.onboarding.youtube.player.YouTubePlayerListener

class ControlsVisibilityHelper(private val controls: View) : YouTubePlayerListener {
    private var showDelay = 0L
    private var hideDelay = 0L
    private var playing = false
    private val hide = Runnable { controls.visibility = View.INVISIBLE }

    fun setShowDelay(ms: Long) { showDelay = ms }
    fun setHideDelay(ms: Long) { hideDelay = ms }

    fun toggleVisibility() {
        controls.removeCallbacks(hide)
        if (controls.visibility == View.VISIBLE) controls.visibility = View.INVISIBLE
        else controls.postDelayed({ controls.visibility = View.VISIBLE; if (playing) controls.postDelayed(hide, hideDelay) }, showDelay)
    }

    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerState) {
        playing = state == PlayerState.PLAYING
        controls.removeCallbacks(hide)
        if (playing) controls.postDelayed(hide, hideDelay) else controls.visibility = View.VISIBLE
    }
}
