// Stand-in for the hosted JW Player's full-screen hook (see JWPlayerView): what the app does when the
// player asks to enter or leave full screen.
package com.longtailvideo.jwplayer.fullscreen

/**
 * The real interface declares more callbacks.
 */
interface FullscreenHandler {
    fun onFullscreenRequested()
    fun onFullscreenExitRequested()
}
