/*
 * Plays the video of a template that arrives as Gson JSON under PARAM_TEMPLATE, and hands that
 * same JSON string on to the edit screen. createIntent serializes the template and onCreate parses
 * it back. onCreate then builds a player and binds it to the view, and onDestroy releases that
 * player.
 */
package co.valmera.app.ui.tutor.grow.videos

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.ui.binding.VideoPlayBinding
import co.valmera.app.data.model.grow.videos.VideoTemplate
import co.valmera.app.ui.base.BaseActivity
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.gson.Gson

/** A template's video (PARAM_TEMPLATE) in its player; "Edit video" opens the template in GrowVideoEditActivity. */
class GrowVideoPlayActivity : BaseActivity() {

    /**
     * Built in onCreate and released in onDestroy; it is null before onCreate runs.
     */
    private var player: SimpleExoPlayer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = VideoPlayBinding.inflate(layoutInflater)
        setContentView(binding.root)
        val json = intent.getStringExtra(PARAM_TEMPLATE)
        val template = Gson().fromJson(json, VideoTemplate::class.java)
        binding.toolbar.title = template.title
        player = SimpleExoPlayer.Builder(this).build().also { exoPlayer ->
            binding.playerView.player = exoPlayer
            // With no videoUrl the player is still built and attached, but it is never given media
            // or prepared, so the view has nothing to play.
            template.videoUrl?.let {
                exoPlayer.setMediaItem(MediaItem.fromUri(it))
                exoPlayer.prepare()
            }
        }
        binding.editVideoButton.setOnClickListener {
            startActivity(Intent(this, GrowVideoEditActivity::class.java).putExtra(PARAM_TEMPLATE, json))
        }
    }

    override fun onDestroy() {
        player?.release()
        super.onDestroy()
    }

    companion object {
        const val PARAM_TEMPLATE = "PARAM_TEMPLATE"

        fun createIntent(context: Context, template: VideoTemplate): Intent =
            Intent(context, GrowVideoPlayActivity::class.java).putExtra(PARAM_TEMPLATE, Gson().toJson(template))
    }
}
