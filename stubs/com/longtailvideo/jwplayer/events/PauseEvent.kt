// Stand-in for a hosted JW Player event (the stand-in fires it when playing pauses).
package com.longtailvideo.jwplayer.events

import com.longtailvideo.jwplayer.JWPlayerView

class PauseEvent(val player: JWPlayerView)
