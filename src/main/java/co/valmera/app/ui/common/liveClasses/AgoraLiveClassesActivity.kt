package co.valmera.app.ui.common.liveClasses

import android.content.Context
import android.content.Intent
import co.valmera.app.ui.base.BaseActivity

/** Placeholder reached through DeeplinkHandler; the issue for the code it hosts builds its screen. */
class AgoraLiveClassesActivity : BaseActivity() {
    companion object {
        fun createIntent(
            context: Context, sourceType: String?, sourceId: String?, isAgora: Boolean,
            title: String? = null, isLive: Int = 0, source: String = ""
        ): Intent = Intent(context, AgoraLiveClassesActivity::class.java)
            .putExtra("PARAM_SOURCE_TYPE", sourceType)
            .putExtra("PARAM_SOURCE_ID", sourceId)
            .putExtra("PARAM_IS_AGORA", isAgora)
            .putExtra("PARAM_TITLE", title)
            .putExtra("PARAM_IS_LIVE", isLive)
            .putExtra("PARAM_SOURCE", source)
    }
}
