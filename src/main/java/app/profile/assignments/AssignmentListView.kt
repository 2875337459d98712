/*
 * The calls an assignments presenter makes on the profile's assignments tab: full and filtered
 * lists, the end of the list, the filter's batches and courses, and the refresh indicator.
 */
package app.profile.assignments

import app.ui.base.BaseView
import co.valmera.app.data.model.studentprofile.Assignment.AssignmentModel
import co.valmera.app.data.model.studentprofile.batch.BatchProgressModel
import co.valmera.app.data.model.studentprofile.course.CourseModel

/** A profile's assignments tab: the assignments, whole or filtered, and the batches and courses to filter by. */
interface AssignmentListView : BaseView {
    fun showAssignments(batches: ArrayList<AssignmentModel>)
    fun showFilteredAssignments(batches: ArrayList<AssignmentModel>)
    /** No (more) assignments to show. */
    fun onListExhausted()
    fun reloadAssignments()
    fun showBatches(batches: ArrayList<BatchProgressModel>)
    fun showCourses(Courses: ArrayList<CourseModel>)
    /**
     * Shown when a request starts and hidden when it ends, whether it succeeds or fails.
     */
    fun showRefreshing()
    fun hideRefreshing()
}
