package co.valmera.app.ui.tutor.batchdetails.resources.playvideo

import co.valmera.app.ui.base.BaseActivity

/** Placeholder reached through DeeplinkHandler; the issue for the code it hosts builds its screen. */
class PlayVideoActivity : BaseActivity() {
    companion object {
        const val PARAM_SOURCE = "PARAM_SOURCE"
        const val PARAM_VIDEO_ID = "PARAM_VIDEO_ID"
    }
}
