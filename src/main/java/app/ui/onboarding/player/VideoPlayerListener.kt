/*
 * Tracks one active player: starting a player makes it active, and pausing clears it only if it is
 * the active one.
 */
package app.ui.onboarding.player

import android.view.Window
import com.longtailvideo.jwplayer.JWPlayerView

/** Listens to the inline video players of a feed; holds the window for full screen and the player now playing. */
class VideoPlayerListener(val window: Window?) {

    var activePlayer: JWPlayerView? = null
        private set

    fun onActivePlayer(playerView: JWPlayerView) {
        activePlayer = playerView
    }

    fun onPlayerPaused(playerView: JWPlayerView) {
        // Pausing any other player leaves the active one set.
        if (activePlayer == playerView) activePlayer = null
    }
}
