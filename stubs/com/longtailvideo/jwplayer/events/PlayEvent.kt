// Stand-in for a hosted JW Player event (the stand-in fires it when playing starts).
package com.longtailvideo.jwplayer.events

import com.longtailvideo.jwplayer.JWPlayerView

class PlayEvent(val player: JWPlayerView)
