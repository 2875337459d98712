// Stand-in for a hosted JW Player event (the stand-in fires it when playing pauses), under the name the app's code uses.
package f.o.a.o

import com.longtailvideo.jwplayer.JWPlayerView

class m0(val player: JWPlayerView)
