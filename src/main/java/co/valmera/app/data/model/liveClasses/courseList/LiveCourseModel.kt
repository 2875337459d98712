package co.valmera.app.data.model.liveClasses.courseList

/** A course a live class belongs to. */
class LiveCourseModel {
    var name: String? = null
    var courseId: Int = 0
}
