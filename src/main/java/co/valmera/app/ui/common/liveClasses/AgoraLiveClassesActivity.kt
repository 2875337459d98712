/*
 * Shows the class title from the intent and opens course selection with the class's own course.
 * The number of chosen courses comes back through onActivityResult and is written to a label.
 * createIntent sets every extra, but only PARAM_TITLE and PARAM_SOURCE_ID are read here.
 */
package co.valmera.app.ui.common.liveClasses

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import app.courses.live.LiveCourseSelectionActivity
import co.valmera.app.ui.base.BaseActivity
import co.varys.kagcs.R

/**
 * Reached through DeeplinkHandler (AGORA_NEW, AGORA_NEW_SCHEDULED, ...): a live class of a source (PARAM_SOURCE_ID,
 * the class's own course). Only its course choice is built here (LiveCourseSelectionActivity); the class's
 * scheduling belongs to the issue that builds the rest of this screen.
 */
class AgoraLiveClassesActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_class_courses)
        findViewById<TextView>(R.id.tv_live_class_title).text = intent.getStringExtra("PARAM_TITLE")
        findViewById<Button>(R.id.btn_select_courses).setOnClickListener {
            // The source id arrives as a string. Absent or non-numeric input, such as "abc",
            // becomes -1.
            val ownCourse = intent.getStringExtra("PARAM_SOURCE_ID")?.toIntOrNull() ?: -1
            startActivityForResult(LiveCourseSelectionActivity.createIntent(this, ownCourse), REQUEST_COURSES)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignores other request codes, a cancelled picker and a result without data.
        if (requestCode != REQUEST_COURSES || resultCode != RESULT_OK || data == null) return
        // A missing id list counts as zero selected courses.
        val ids = data.getIntegerArrayListExtra(LiveCourseSelectionActivity.PARAM_COURSE_IDS) ?: arrayListOf()
        findViewById<TextView>(R.id.tv_selected_count).text = getString(R.string.coupon_selected_count, ids.size)
    }

    companion object {
        /**
         * Ties the picker's result to this screen's course selection.
         */
        private const val REQUEST_COURSES = 7

        /**
         * The defaults leave the title null, PARAM_IS_LIVE 0 and PARAM_SOURCE empty.
         */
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
