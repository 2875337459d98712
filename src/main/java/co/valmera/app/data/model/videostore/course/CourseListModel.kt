/*
 * Pairs one page of courses with totalCount, the full count across all pages.
 */
package co.valmera.app.data.model.videostore.course

/** A page of courses and how many there are in all. */
class CourseListModel {
    var data: CourseList? = null

    class CourseList {
        var courses: ArrayList<CourseBaseModel>? = null
        var totalCount: Int? = null
    }
}
