/*
 * Answers JW Player's full-screen request for a carousel video by pausing the row's inline player
 * and opening JWPlayerActivity with the video's url and key, flagged as not from a course.
 */
package app.cards.carousel

import android.content.Intent
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.common.jwplayer.JWPlayerActivity

/**
 * Full screen for an inline video: the inline player pauses and the video opens in the full-screen
 * player (url and key, as a JW Player deep link opens it).
 */
class FullscreenHandler(
    private val holder: InlineVideoAdapter.InlineVideoViewHolder,
    private val data: ContentBaseModel?,
    private val adapter: InlineVideoAdapter
) : com.longtailvideo.jwplayer.fullscreen.FullscreenHandler {

    override fun onFullscreenRequested() {
        // Pausing first keeps the inline copy from playing on behind the new activity.
        holder.playerView.pause()
        val context = holder.itemView.context
        // With null data, both the url and key extras are null.
        context.startActivity(
            Intent(context, JWPlayerActivity::class.java)
                .putExtra("PARAM_URL", data?.url)
                .putExtra("PARAM_KEY", data?.vidKey)
                .putExtra("PARAM_FROM_COURSE", false)
        )
    }

    override fun onFullscreenExitRequested() = Unit
}
