// Part of the YouTube player stand-in (see app/ui/onboarding/youtube/player/YouTubePlayer.kt).
package app.ui.onboarding.youtube.player.seekbar

interface SeekBarListener {
    fun onSeek(newSeconds: Float)
}
