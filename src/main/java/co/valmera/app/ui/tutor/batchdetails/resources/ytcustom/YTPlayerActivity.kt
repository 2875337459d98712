/*
 * Plays one YouTube video with a PlayerControls panel. onCreate reads the video id, start second
 * and custom-player flag from the intent, wires the controls to both the player and the player
 * view, then loads the video. The controls report play state back through onPlayStateChanged,
 * which keeps isPlaying up to date. createIntent builds an intent carrying those extras.
 */
package co.valmera.app.ui.tutor.batchdetails.resources.ytcustom

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.youtube.player.controls.PlayerControls
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.common.youtube.player.views.YouTubePlayerView
import co.varys.kagcs.R

/** The YouTube video player: the video of PARAM_VIDEO_ID with the app's own controls (PlayerControls). */
open class YTPlayerActivity : BaseActivity(), PlayerControls.OnControlsListener {

    /**
     * Written only from onPlayStateChanged; other code can read it but not set it.
     */
    var isPlaying = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_yt_player)
        val playerView = findViewById<YouTubePlayerView>(R.id.youtube_player_view)
        // The custom-player flag defaults to true when the extra is absent.
        val controls = PlayerControls(this, findViewById(R.id.panel), playerView.player, playerView, this,
            intent.getBooleanExtra("PARAM_IS_CUSTOM_PLAYER", true))
        // The controls become listeners before loadVideo, so they are in place before the video
        // starts loading.
        playerView.player.addListener(controls)
        playerView.addFullScreenListener(controls)
        // The start defaults to 0 seconds; the Int becomes a Float for loadVideo, e.g. 75 becomes
        // 75.0.
        playerView.loadVideo(intent.getStringExtra("PARAM_VIDEO_ID"), intent.getIntExtra("PARAM_START_SECONDS", 0).toFloat(), 0f)
    }

    override fun onPlayStateChanged(isPlaying: Boolean) {
        this.isPlaying = isPlaying
    }

    companion object {
        fun createIntent(
            context: Context, isCustomPlayer: Boolean, isDownload: Boolean, videoId: String?,
            courseId: String?, source: String, startSeconds: Int, title: String?
        ): Intent = Intent(context, YTPlayerActivity::class.java)
            .putExtra("PARAM_IS_CUSTOM_PLAYER", isCustomPlayer)
            .putExtra("PARAM_IS_DOWNLOAD", isDownload)
            .putExtra("PARAM_VIDEO_ID", videoId)
            .putExtra("PARAM_SOURCE_ID", courseId)
            .putExtra("PARAM_SOURCE", source)
            .putExtra("PARAM_START_SECONDS", startSeconds)
            .putExtra("PARAM_TITLE", title)
    }
}
