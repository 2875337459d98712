/*
 * Opens the ContentBaseModel from PARAM_CONTENT with a default ExoPlayer, starting at its
 * lastSeek, and hands endSamplingAt a lambda that reads the player's position. endSamplingAt is an
 * extension on any Activity and acts only when the intent enables sampling. It then finishes the
 * screen with a result once the position reaches the sampling duration.
 */
package co.valmera.app.ui.common.offline.player

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.base.BaseActivity
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView

/** The online video player: ExoPlayer plays the content's url from its lastSeek; a sampled video ends at its sampling duration. */
class OnlineExoPlayerActivity : BaseActivity() {

    lateinit var player: SimpleExoPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = intent.getSerializableExtra("PARAM_CONTENT") as ContentBaseModel
        player = SimpleExoPlayer.Builder(this).build()
        setContentView(PlayerView(this).also { it.player = player })
        // A missing url becomes an empty uri and a missing lastSeek starts playback at 0 ms.
        player.setMediaItem(MediaItem.fromUri(content.url.orEmpty()), content.lastSeek ?: 0)
        player.prepare()
        player.play()
        // The lambda reads currentPosition on every call, so each check sees the live playback
        // position.
        endSamplingAt { player.currentPosition }
    }

    override fun onDestroy() {
        player.release()
        super.onDestroy()
    }

    companion object {
        fun createIntent(context: Context, contentItem: ContentBaseModel, contentType: Int, isJwPlayer: Boolean = false): Intent =
            Intent(context, OnlineExoPlayerActivity::class.java)
                .putExtra("PARAM_CONTENT", contentItem)
                .putExtra("PARAM_CONTENT_TYPE", contentType)
                .putExtra("PARAM_IS_JW_PLAYER", isJwPlayer)
    }
}

/**
 * With PARAM_SAMPLING_ENABLED (true or 1), checks the [position] (ms) each second and, once it reaches
 * PARAM_SAMPLING_DURATION, finishes with RESULT_OK carrying both, from which the content screen opens its sampling sheet.
 * The checks stop with the screen.
 */
internal fun Activity.endSamplingAt(position: () -> Long) {
    if (intent.extras?.get("PARAM_SAMPLING_ENABLED").let { it != true && it != 1 }) return
    // A missing duration is 0, so with sampling on, the very first check already finishes the
    // screen.
    val duration = intent.getLongExtra("PARAM_SAMPLING_DURATION", 0)
    val handler = Handler(Looper.getMainLooper())
    // post rather than postDelayed, so the first check runs on the next main-loop pass. With a
    // 30000 ms duration, a position of 12000 reposts the check a second later; at 30000 or more
    // the result is set.
    handler.post(object : Runnable {
        override fun run() {
            if (isFinishing || isDestroyed) return
            if (position() < duration) {
                handler.postDelayed(this, 1000)
                return
            }
            setResult(Activity.RESULT_OK, Intent().putExtra("PARAM_SAMPLING_ENABLED", true).putExtra("PARAM_SAMPLING_DURATION", duration))
            finish()
        }
    })
}
