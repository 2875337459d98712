// Part of the YouTube player stand-in (see app/ui/onboarding/youtube/player/YouTubePlayer.kt): a seek
// bar in seconds that follows the player and tells its listener where the user dragged it.
package co.valmera.app.ui.common.youtube.ui.views

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.SeekBar
import app.ui.onboarding.youtube.player.YouTubePlayer
import app.ui.onboarding.youtube.player.YouTubePlayerListener
import app.ui.onboarding.youtube.player.seekbar.SeekBarListener

class YouTubePlayerSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), YouTubePlayerListener {

    val seekBar = SeekBar(context)
    private var listener: SeekBarListener? = null
    var showBufferingProgress = false; private set

    init {
        addView(seekBar, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                // Reports every drag step. The library's seek bar reports once, when the touch
                // ends.
                if (fromUser) listener?.onSeek(progress.toFloat())
            }
            override fun onStartTrackingTouch(bar: SeekBar) {}
            override fun onStopTrackingTouch(bar: SeekBar) {}
        })
    }

    /**
     * Only stored here. The library's bar also draws the loaded fraction as secondary progress.
     */
    fun setShowBufferingProgress(show: Boolean) { showBufferingProgress = show }
    fun setYoutubePlayerSeekBarListener(listener: SeekBarListener) { this.listener = listener }

    override fun onVideoDuration(youTubePlayer: YouTubePlayer, duration: Float) { seekBar.max = duration.toInt() }
    override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) { seekBar.progress = second.toInt() }
}
