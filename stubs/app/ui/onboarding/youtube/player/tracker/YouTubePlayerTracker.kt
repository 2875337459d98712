// Part of the YouTube player stand-in (see app/ui/onboarding/youtube/player/YouTubePlayer.kt): keeps
// the last state, second and duration the player told.
package app.ui.onboarding.youtube.player.tracker

import app.ui.onboarding.youtube.player.PlayerState
import app.ui.onboarding.youtube.player.YouTubePlayer
import app.ui.onboarding.youtube.player.YouTubePlayerListener

/**
 * Keeps no video id, unlike android-youtube-player's tracker, which records it from onVideoId.
 */
class YouTubePlayerTracker : YouTubePlayerListener {
    var state = PlayerState.UNKNOWN; private set
    var currentSecond = 0f; private set
    var videoDuration = 0f; private set

    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerState) { this.state = state }
    override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) { currentSecond = second }
    override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) { videoDuration = duration }
}
