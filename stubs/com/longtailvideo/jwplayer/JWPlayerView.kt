// Stand-in for the hosted JW Player video view (com.longtailvideo.jwplayer), a hosted player service that
// cannot be had here. It plays nothing: it shows the loaded item's thumbnail (a placeholder) and title,
// keeps the player state that play/pause/stop set and tells its listeners, and keeps the position a seek
// sets (it never advances). Members under the names the app's code calls them by: v = load, E = play,
// D = pause, P = stop, n/m = play/pause listeners.
package com.longtailvideo.jwplayer

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.longtailvideo.jwplayer.fullscreen.FullscreenHandler
import f.o.a.l.b_2
import f.o.a.o.m0
import f.o.a.o.n0
import f.o.a.v.g.d_2

open class JWPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val thumbnail = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP; setBackgroundColor(Color.DKGRAY) }
    private val titleView = TextView(context).apply { setTextColor(Color.WHITE); setPadding(16, 8, 16, 8) }
    private val playListeners = ArrayList<(n0) -> Unit>()
    private val pauseListeners = ArrayList<(m0) -> Unit>()
    private var fullscreenHandler: FullscreenHandler? = null

    /** The item last loaded, or null. */
    var playlistItem: d_2? = null
        private set

    var state: b_2 = b_2.IDLE
        private set

    init {
        addView(thumbnail, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    /** Loads [item]: shows its title and thumbnail; the player is idle until played. */
    fun v(item: d_2) {
        playlistItem = item
        state = b_2.IDLE
        titleView.text = item.title
        if (item.image.isNullOrEmpty()) thumbnail.setImageDrawable(null) else Glide.with(thumbnail).load(item.image).into(thumbnail)
    }

    /** The position in seconds: where the last seek put it. */
    var position = 0.0
        private set

    fun seek(position: Double) {
        this.position = position
    }

    /** Play. */
    fun E() {
        if (playlistItem == null) return
        state = b_2.PLAYING
        playListeners.toList().forEach { it(n0(this)) }
    }

    /** Pause. */
    fun D() {
        if (state != b_2.PLAYING) return
        state = b_2.PAUSED
        pauseListeners.toList().forEach { it(m0(this)) }
    }

    /** Stop: back to the start, idle. */
    fun P() {
        state = b_2.IDLE
    }

    /** Adds a listener told when playing starts. */
    fun n(listener: (n0) -> Unit) {
        playListeners.add(listener)
    }

    /** Adds a listener told when playing pauses. */
    fun m(listener: (m0) -> Unit) {
        pauseListeners.add(listener)
    }

    fun setFullscreenHandler(handler: FullscreenHandler) {
        fullscreenHandler = handler
    }

    /** Asks the fullscreen handler to enter (true) or leave (false) full screen. */
    fun setFullscreen(fullscreen: Boolean) {
        if (fullscreen) fullscreenHandler?.onFullscreenRequested() else fullscreenHandler?.onFullscreenExitRequested()
    }
}
