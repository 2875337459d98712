// Stand-in for the embedded YouTube player (a repackaged android-youtube-player): the hosted YouTube
// service cannot be had here. It plays nothing: it keeps the state, position and rate that the calls
// set and tells its listeners, as the real player does when YouTube answers.
package app.ui.onboarding.youtube.player

enum class PlayerState { UNKNOWN, UNSTARTED, ENDED, PLAYING, PAUSED, BUFFERING, VIDEO_CUED }

/** What the player tells its listeners. */
interface YouTubePlayerListener {
    fun onReady(youTubePlayer: YouTubePlayer) {}
    fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerState) {}
    fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {}
    fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) {}
}

class YouTubePlayer {
    private val listeners = ArrayList<YouTubePlayerListener>()
    var videoId: String? = null; private set
    var playbackRate = 1f; private set

    fun addListener(listener: YouTubePlayerListener) { listeners.add(listener) }

    /** Loads [id] and plays it from [startSeconds]; its duration, [duration] s, is told only when known (> 0). */
    fun loadVideo(id: String?, startSeconds: Float, duration: Float) {
        videoId = id
        // This stub calls onReady on every load, at once. In android-youtube-player, onReady comes
        // only once, after the web player has loaded.
        listeners.toList().forEach { it.onReady(this) }
        if (duration > 0) {
            listeners.toList().forEach { it.onVideoDuration(this, duration) }
            seekTo(startSeconds)
        }
        setState(PlayerState.PLAYING)
    }

    fun play() = setState(PlayerState.PLAYING)
    fun pause() = setState(PlayerState.PAUSED)
    fun setPlaybackRate(rate: Float) { playbackRate = rate }
    fun seekTo(seconds: Float) = listeners.toList().forEach { it.onCurrentSecond(this, seconds) }

    private fun setState(state: PlayerState) = listeners.toList().forEach { it.onStateChange(this, state) }
}
