/*
 * Declares only the extra name PARAM_DEEP_LINK for intents that open this activity.
 */
package co.valmera.app.ui.common.fullscreen

import co.valmera.app.ui.base.BaseActivity

/** Placeholder reached through DeeplinkHandler; the issue for the code it hosts builds its screen. */
class FullScreenActivity : BaseActivity() {
    companion object {
        const val PARAM_DEEP_LINK = "PARAM_DEEP_LINK"
    }
}
