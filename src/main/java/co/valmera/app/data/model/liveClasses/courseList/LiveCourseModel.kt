/*
 * A Gson row in a course list; courseId and isSelected default to 0, so a course the reply does
 * not mark reads as not chosen.
 */
package co.valmera.app.data.model.liveClasses.courseList

/** A course a live class belongs to. */
class LiveCourseModel {
    var name: String? = null
    var courseId: Int = 0
    /** 1 when the course is chosen for the class. */
    var isSelected: Int = 0
}
