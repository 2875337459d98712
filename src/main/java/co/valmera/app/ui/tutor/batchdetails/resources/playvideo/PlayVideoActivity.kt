/*
 * Adds only the names of two intent extras to YTPlayerActivity; all of the player's behaviour
 * comes from the parent class.
 */
package co.valmera.app.ui.tutor.batchdetails.resources.playvideo

import co.valmera.app.ui.tutor.batchdetails.resources.ytcustom.YTPlayerActivity

/** A YouTube video (PARAM_VIDEO_ID) in the embedded YouTube player with its controls: the YTPlayerActivity screen. */
class PlayVideoActivity : YTPlayerActivity() {
    companion object {
        const val PARAM_SOURCE = "PARAM_SOURCE"
        const val PARAM_VIDEO_ID = "PARAM_VIDEO_ID"
    }
}
