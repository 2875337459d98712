// Stand-in for the hosted JW Player video view (com.longtailvideo.jwplayer), a hosted player service that
// cannot be had here. It plays nothing: it shows the loaded item's thumbnail (a placeholder) and title,
// keeps the player state that play/pause/stop and the host's lifecycle calls set and tells its listeners,
// and keeps the position a seek sets (it never advances).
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
import com.longtailvideo.jwplayer.core.PlayerState
import com.longtailvideo.jwplayer.events.PauseEvent
import com.longtailvideo.jwplayer.events.PlayEvent
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem

open class JWPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val thumbnail = ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP; setBackgroundColor(Color.DKGRAY) }
    private val titleView = TextView(context).apply { setTextColor(Color.WHITE); setPadding(16, 8, 16, 8) }
    private val playListeners = ArrayList<(PlayEvent) -> Unit>()
    private val pauseListeners = ArrayList<(PauseEvent) -> Unit>()
    private var fullscreenHandler: FullscreenHandler? = null

    /** The item last loaded, or null. */
    var playlistItem: PlaylistItem? = null
        private set

    var state: PlayerState = PlayerState.IDLE
        private set

    init {
        addView(thumbnail, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
    }

    /** Loads [item]: shows its title and thumbnail; the player is idle until played. */
    fun load(item: PlaylistItem) {
        playlistItem = item
        state = PlayerState.IDLE
        titleView.text = item.title
        if (item.image.isNullOrEmpty()) thumbnail.setImageDrawable(null) else Glide.with(thumbnail).load(item.image).into(thumbnail)
    }

    /** The position in seconds: where the last seek put it. */
    var position = 0.0
        private set

    fun seek(position: Double) {
        this.position = position
    }

    fun play() {
        if (playlistItem == null) return
        state = PlayerState.PLAYING
        playListeners.toList().forEach { it(PlayEvent(this)) }
    }

    fun pause() {
        if (state != PlayerState.PLAYING) return
        state = PlayerState.PAUSED
        pauseListeners.toList().forEach { it(PauseEvent(this)) }
    }

    /** Stop: back to the start, idle. */
    fun stop() {
        state = PlayerState.IDLE
    }

    private var playingWhenPaused = false

    /** The screen's lifecycle, as the host forwards it: it pauses with its screen, plays on if it played then, and stops at the end. */
    fun onPause() {
        playingWhenPaused = state == PlayerState.PLAYING
        pause()
    }

    fun onResume() {
        if (playingWhenPaused) play()
    }

    fun onDestroy() = stop()

    /** Adds a listener told when playing starts. */
    fun addOnPlayListener(listener: (PlayEvent) -> Unit) {
        playListeners.add(listener)
    }

    /** Adds a listener told when playing pauses. */
    fun addOnPauseListener(listener: (PauseEvent) -> Unit) {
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
