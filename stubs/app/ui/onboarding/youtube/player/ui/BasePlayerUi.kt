// Part of the YouTube player stand-in (see app/ui/onboarding/youtube/player/YouTubePlayer.kt): a
// player UI hears the player and the player view's fullscreen changes.
package app.ui.onboarding.youtube.player.ui

import app.ui.onboarding.youtube.player.YouTubePlayerListener

abstract class BasePlayerUi : YouTubePlayerListener

interface PlayerUiListener {
    fun onEnterFullscreen()
    fun onExitFullscreen()
}
