/*
 * Callbacks for a profile's courses list. CoursePresenterImpl hides progress and then calls either
 * onCoursesLoaded or showEmptyState.
 */
package co.valmera.app.ui.studentprofile.courses

import app.ui.base.BaseView
import co.valmera.app.data.model.studentprofile.course.CoursesTabResponse

/** A profile's courses tab. */
interface CourseListView : BaseView {
    fun refreshCourses()
    fun onCoursesLoaded(response: CoursesTabResponse.Data.ResponseData?)
    fun showProgress()
    fun hideProgress()
    fun showEmptyState()
}
