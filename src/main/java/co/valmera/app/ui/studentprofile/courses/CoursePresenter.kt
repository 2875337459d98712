/*
 * Contract for the courses tab presenter: attachView comes before fetchCourses, whose results
 * reach the view's callbacks. The role checks and permissionsFor answer without any network
 * request.
 */
package co.valmera.app.ui.studentprofile.courses

import rebus.permissionutils.PermissionEnum

/** Loads the courses a student bought (GET users/{id}/profile/courses). */
interface CoursePresenter<V : CourseListView> {
    fun attachView(view: V)
    fun fetchCourses(userId: Int?, tabCategory: Int?)
    /** A parent: their ward's courses are listed, not opened, and no store is offered. */
    fun hasNoCoursePurchased(): Boolean
    /** A tutor: the empty list names the student. */
    fun hasStudentName(): Boolean
    fun permissionsFor(vararg permissions: String): Array<PermissionEnum>
}
