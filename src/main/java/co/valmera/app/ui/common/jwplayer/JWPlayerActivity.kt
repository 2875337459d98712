package co.valmera.app.ui.common.jwplayer

import android.os.Bundle
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.offline.player.endSamplingAt
import com.longtailvideo.jwplayer.JWPlayerView
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem

/** The JW video player: the item's address (or key), title and thumbnail in the JW Player view from PARAM_LAST_SEEK, which pauses and stops with the screen; sampling as the online player. */
class JWPlayerActivity : BaseActivity() {

    lateinit var playerView: JWPlayerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        playerView = JWPlayerView(this)
        setContentView(playerView)
        playerView.load(PlaylistItem.Builder().file(intent.getStringExtra("PARAM_URL")).mediaId(intent.getStringExtra(PARAM_KEY))
            .title(intent.getStringExtra(PARAM_TITLE)).image(intent.getStringExtra(PARAM_THUMBNAIL)).build())
        playerView.seek(intent.getLongExtra(PARAM_LAST_SEEK, 0) / 1000.0)
        playerView.play()
        endSamplingAt { (playerView.position * 1000).toLong() }
    }

    override fun onResume() {
        super.onResume()
        playerView.onResume()
    }

    override fun onPause() {
        playerView.onPause()
        super.onPause()
    }

    override fun onDestroy() {
        playerView.onDestroy()
        super.onDestroy()
    }

    /** The extras a video is opened with (the same names the deep links put). */
    companion object {
        const val PARAM_KEY = "PARAM_KEY"
        const val PARAM_TITLE = "PARAM_TITLE"
        const val PARAM_DESC = "PARAM_DESC"
        const val PARAM_THUMBNAIL = "PARAM_THUMBNAIL"
        const val PARAM_WATERMARK_LOGO = "PARAM_WATERMARK_LOGO"
        const val PARAM_CONTENT_ID = "PARAM_CONTENT_ID"
        const val PARAM_CONTENT_TYPE = "PARAM_CONTENT_TYPE"
        const val PARAM_COURSE_ID = "PARAM_COURSE_ID"
        const val PARAM_IS_COUNT_RESTRICTED = "PARAM_IS_COUNT_RESTRICTED"
        const val PARAM_IS_DURATION_RESTRICTED = "PARAM_IS_DURATION_RESTRICTED"
        const val PARAM_LAST_SEEK = "PARAM_LAST_SEEK"
        const val PARAM_RESTRICT_DURATION = "PARAM_RESTRICT_DURATION"
        const val PARAM_SOURCE_TYPE = "PARAM_SOURCE_TYPE"
    }
}
