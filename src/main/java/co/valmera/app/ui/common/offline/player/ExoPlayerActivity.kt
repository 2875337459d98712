package co.valmera.app.ui.common.offline.player

import android.content.Context
import android.content.Intent
import app.data.offline.OfflineVideo
import co.valmera.app.ui.base.BaseActivity

/** Placeholder for the offline video player: opened with the OfflineVideo to play; it hosts no first-commit code. */
class ExoPlayerActivity : BaseActivity() {
    companion object {
        fun createIntent(context: Context, video: OfflineVideo, sourceType: Int): Intent =
            Intent(context, ExoPlayerActivity::class.java)
                .putExtra("PARAM_VIDEO", video)
                .putExtra("PARAM_SOURCE_TYPE", sourceType)
    }
}
