/*
 * Extends JWPlayerView so that each start of playback is reported to one listener with this view.
 * This lets a caller follow which player is active.
 */
package co.valmera.app.ui.common.jwplayer

import android.content.Context
import android.util.AttributeSet
import com.longtailvideo.jwplayer.JWPlayerView

/** The inline JW player of the feed: tells its [ActivePlayerListener] when it starts playing. */
class CustomJWPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    JWPlayerView(context, attrs) {

    interface ActivePlayerListener {
        fun onActivePlayerChanged(playerView: JWPlayerView)
    }

    private var activePlayerListener: ActivePlayerListener? = null

    init {
        // The listener is read when play starts, so one set after construction still receives the
        // call; with none set, nothing happens.
        addOnPlayListener { activePlayerListener?.onActivePlayerChanged(this) }
    }

    fun setActivePlayerListener(listener: ActivePlayerListener) {
        activePlayerListener = listener
    }
}
