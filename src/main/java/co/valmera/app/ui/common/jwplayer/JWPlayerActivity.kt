package co.valmera.app.ui.common.jwplayer

import co.valmera.app.ui.base.BaseActivity

/** Placeholder reached through DeeplinkHandler; the issue for the code it hosts builds its screen. */
class JWPlayerActivity : BaseActivity() {
    /** The extras a video is opened with (the same names the deep links put). */
    companion object {
        const val PARAM_KEY = "PARAM_KEY"
        const val PARAM_TITLE = "PARAM_TITLE"
        const val PARAM_DESC = "PARAM_DESC"
        const val PARAM_THUMBNAIL = "PARAM_THUMBNAIL"
        const val PARAM_WATERMARK_LOGO = "PARAM_WATERMARK_LOGO"
        const val PARAM_CONTENT_ID = "PARAM_CONTENT_ID"
        const val PARAM_CONTENT_TYPE = "PARAM_CONTENT_TYPE"
        const val PARAM_COURSE_ID = "PARAM_COURSE_ID"
        const val PARAM_IS_COUNT_RESTRICTED = "PARAM_IS_COUNT_RESTRICTED"
        const val PARAM_IS_DURATION_RESTRICTED = "PARAM_IS_DURATION_RESTRICTED"
        const val PARAM_LAST_SEEK = "PARAM_LAST_SEEK"
        const val PARAM_RESTRICT_DURATION = "PARAM_RESTRICT_DURATION"
        const val PARAM_SOURCE_TYPE = "PARAM_SOURCE_TYPE"
    }
}
