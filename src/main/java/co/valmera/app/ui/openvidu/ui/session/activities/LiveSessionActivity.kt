package co.valmera.app.ui.openvidu.ui.session.activities

import android.content.Context
import android.content.Intent
import co.valmera.app.ui.base.BaseActivity

/** Placeholder reached through DeeplinkHandler; the issue for the code it hosts builds its screen. */
class LiveSessionActivity : BaseActivity() {
    companion object {
        fun createIntent(
            context: Context, isTutor: Boolean, sessionId: String, fromNotification: Boolean,
            streamKey: String?, source: String, isLaunchFromDeeplink: Boolean = false
        ): Intent = Intent(context, LiveSessionActivity::class.java)
            .putExtra("PARAM_IS_TUTOR", isTutor)
            .putExtra("PARAM_SESSION_ID", sessionId)
            .putExtra("PARAM_FROM_NOTIFICATION", fromNotification)
            .putExtra("PARAM_STREAM_KEY", streamKey)
            .putExtra("PARAM_SOURCE", source)
            .putExtra("PARAM_LAUNCH_FROM_DEEPLINK", isLaunchFromDeeplink)
    }
}
