package co.valmera.app.ui.common.offline.player

import android.content.Context
import android.content.Intent
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.base.BaseActivity

/** Placeholder reached through DeeplinkHandler; the issue for the code it hosts builds its screen. */
class OnlineExoPlayerActivity : BaseActivity() {
    companion object {
        fun createIntent(context: Context, contentItem: ContentBaseModel, contentType: Int, isJwPlayer: Boolean = false): Intent =
            Intent(context, OnlineExoPlayerActivity::class.java)
                .putExtra("PARAM_CONTENT", contentItem)
                .putExtra("PARAM_CONTENT_TYPE", contentType)
                .putExtra("PARAM_IS_JW_PLAYER", isJwPlayer)
    }
}
