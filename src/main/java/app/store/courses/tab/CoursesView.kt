/*
 * Receives each page from CoursesPresenterImpl, with isRefresh true exactly when it is page 1, or
 * the message shown for a network failure.
 */
package app.store.courses.tab

import app.ui.base.BaseView
import co.valmera.app.data.model.videostore.course.CourseListModel

/** One tab of the course store: a page of its courses, or the no-connection state. */
interface CoursesView : BaseView {
    fun onCoursesLoaded(isRefresh: Boolean, courseList: CourseListModel.CourseList)
    fun showConnectionError(message: String)
}
