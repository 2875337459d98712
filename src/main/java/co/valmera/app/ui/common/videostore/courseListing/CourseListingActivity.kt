package co.valmera.app.ui.common.videostore.courseListing

import co.valmera.app.ui.base.BaseActivity

/** Placeholder reached through DeeplinkHandler; the issue for the code it hosts builds its screen. */
class CourseListingActivity : BaseActivity() {
    companion object {
        const val PARAM_QUERY_PARAM = "PARAM_QUERY_PARAM"
        const val PARAM_TAB_CATEGORY_ID = "PARAM_TAB_CATEGORY_ID"
        const val PARAM_TAB_CATEGORY_NAME = "PARAM_TAB_CATEGORY_NAME"
    }
}
