/*
 * Shows the store fragment for the tab id in PARAM_TAB_CATEGORY_ID, and titles the screen with
 * PARAM_TAB_CATEGORY_NAME when that extra is given.
 */
package co.valmera.app.ui.common.videostore.courseListing

import android.os.Bundle
import app.videostore.VideoStoreFragment
import co.valmera.app.ui.base.BaseActivity
import co.varys.kagcs.R

/** The course store: its tabs of courses (VideoStoreFragment), opened on the tab of PARAM_TAB_CATEGORY_ID. */
class CourseListingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_course_listing)
        intent.getStringExtra(PARAM_TAB_CATEGORY_NAME)?.let { title = it }
        // Runs only on first creation; afterwards the fragment manager restores the fragment along
        // with its arguments.
        if (savedInstanceState == null) {
            // The store loads its tabs as soon as its views are made.
            val store = VideoStoreFragment.newInstanceForTab(intent.getStringExtra(PARAM_TAB_CATEGORY_ID) ?: "")
            // requireArguments throws if newInstanceForTab set no arguments. The flag is set
            // before the commit, so the fragment sees it when it starts.
            store.requireArguments().putBoolean("TO_PERFORM_API_WORK", true)
            supportFragmentManager.beginTransaction().replace(R.id.fl_course_listing, store).commit()
        }
    }

    companion object {
        const val PARAM_QUERY_PARAM = "PARAM_QUERY_PARAM"
        const val PARAM_TAB_CATEGORY_ID = "PARAM_TAB_CATEGORY_ID"
        const val PARAM_TAB_CATEGORY_NAME = "PARAM_TAB_CATEGORY_NAME"
    }
}
