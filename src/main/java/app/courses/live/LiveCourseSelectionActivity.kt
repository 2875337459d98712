/*
 * Shows the live courses as a selectable list and pre-marks the caller's course before the list
 * reaches the adapter. It keeps a running count of chosen courses and returns the chosen ids with
 * RESULT_OK when Done is pressed. The adapter owns the selection; the activity only reads it for
 * the count and the result.
 */
package app.courses.live

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.liveClasses.courseList.LiveCourseModel
import co.valmera.app.ui.common.videostore.StoreSideActivity
import co.varys.kagcs.R

/**
 * Choosing the courses a live class is for (LiveCourseListAdapter): the class's own course
 * (PARAM_COURSE_ID) stays chosen; Done hands back the chosen course ids.
 */
class LiveCourseSelectionActivity : StoreSideActivity(), LiveCourseListAdapter.CourseSelectionListener {

    private lateinit var courses: LiveCourseListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_coupon_selection)
        // The screen reuses the coupon selection layout, and that layout's select-all box is
        // hidden here.
        findViewById<TextView>(R.id.cb_select_all).visibility = TextView.GONE
        // -1 when the extra is absent, which matches no course unless one has id -1.
        val ownCourse = intent.getIntExtra(PARAM_COURSE_ID, -1)
        courses = LiveCourseListAdapter(arrayListOf(), this, ownCourse)
        findViewById<RecyclerView>(R.id.rv_selection).apply { layoutManager = LinearLayoutManager(context); adapter = courses }
        findViewById<Button>(R.id.btn_done).setOnClickListener {
            // The result holds whatever the adapter reports as selected when Done is pressed.
            setResult(RESULT_OK, Intent().putIntegerArrayListExtra(PARAM_COURSE_IDS, courses.getSelectedCourseIds()))
            finish()
        }
        // The caller's course is marked before updateCourses, so the first count already includes
        // it.
        load({ getLiveCourses() }) { list ->
            list.filter { it.courseId == ownCourse }.forEach { it.isSelected = 1 }
            courses.updateCourses(true, list)
            showCount()
        }
    }

    /**
     * Runs after the load and after every selection change, so the label follows the adapter.
     */
    private fun showCount() {
        findViewById<TextView>(R.id.tv_selected_count).text =
            getString(R.string.coupon_selected_count, courses.getSelectedCourses().size)
    }

    override fun onCourseSelectionChanged(liveCourseModel: LiveCourseModel, position: Int, isSelected: Boolean) = showCount()

    companion object {
        const val PARAM_COURSE_ID = "PARAM_COURSE_ID"
        const val PARAM_COURSE_IDS = "PARAM_COURSE_IDS"

        fun createIntent(context: Context, courseId: Int): Intent =
            Intent(context, LiveCourseSelectionActivity::class.java).putExtra(PARAM_COURSE_ID, courseId)
    }
}
