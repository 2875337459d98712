package co.valmera.app.ui.tutor.batchdetails.resources.ytcustom

import android.content.Context
import android.content.Intent
import co.valmera.app.ui.base.BaseActivity

/** Placeholder reached through DeeplinkHandler; the issue for the code it hosts builds its screen. */
class YTPlayerActivity : BaseActivity() {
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
