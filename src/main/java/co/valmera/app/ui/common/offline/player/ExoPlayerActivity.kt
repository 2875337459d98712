/*
 * createIntent packs the OfflineVideo into the intent. onCreate builds a player whose media source
 * factory uses the tracker's data source factory, then starts playback at once, and onDestroy
 * releases the player.
 */
package co.valmera.app.ui.common.offline.player

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.data.offline.OfflineVideo
import co.valmera.app.ValmeraApplication
import co.valmera.app.ui.base.BaseActivity
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.ui.PlayerView

/** The offline video player: ExoPlayer plays the OfflineVideo's url through the download cache (DownloadTracker's data source). */
class ExoPlayerActivity : BaseActivity() {

    lateinit var player: SimpleExoPlayer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A plain cast, so the screen needs PARAM_VIDEO set, as createIntent always does.
        val video = intent.getSerializableExtra("PARAM_VIDEO") as OfflineVideo
        val cache = (application as ValmeraApplication).downloadTracker.dataSourceFactory
        player = SimpleExoPlayer.Builder(this).setMediaSourceFactory(DefaultMediaSourceFactory(cache)).build()
        setContentView(PlayerView(this).also { it.player = player })
        player.setMediaItem(MediaItem.fromUri(video.url))
        // prepare starts loading the item just set; play begins output once it is ready.
        player.prepare()
        player.play()
    }

    override fun onDestroy() {
        // A released player cannot be used again, and this activity makes no further use of it.
        player.release()
        super.onDestroy()
    }

    companion object {
        fun createIntent(context: Context, video: OfflineVideo, sourceType: Int): Intent =
            Intent(context, ExoPlayerActivity::class.java)
                .putExtra("PARAM_VIDEO", video)
                .putExtra("PARAM_SOURCE_TYPE", sourceType)
    }
}
