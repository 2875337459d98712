package co.valmera.app.ui.live

import android.content.Context
import android.content.Intent
import co.valmera.app.ui.base.BaseActivity

/** Placeholder reached through DeeplinkHandler; the issue for the code it hosts builds its screen. */
class GoLiveActivity : BaseActivity() {
    companion object {
        /** Where the live-class socket hands poll events (code, JSON) while this screen is live. */
        var eventCallback: ((Int, String) -> Unit)? = null

        fun createIntent(
            context: Context, sessionId: Int?, fromNotification: Boolean, title: String?,
            isTutor: Boolean, isLaunchFromDeeplink: Boolean = false
        ): Intent = Intent(context, GoLiveActivity::class.java)
            .putExtra("PARAM_SESSION_ID", sessionId)
            .putExtra("PARAM_FROM_NOTIFICATION", fromNotification)
            .putExtra("PARAM_TITLE", title)
            .putExtra("PARAM_IS_TUTOR", isTutor)
            .putExtra("PARAM_LAUNCH_FROM_DEEPLINK", isLaunchFromDeeplink)
    }
}
