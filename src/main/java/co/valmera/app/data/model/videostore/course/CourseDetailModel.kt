/*
 * Lists a course's batches, each with its tutor and content counts. Every field is nullable, and
 * Tutor and Resources are nested types of their own, separate from like-named classes elsewhere.
 */
package co.valmera.app.data.model.videostore.course

/** A store course's batches. */
class CourseDetailModel {
    var batches: ArrayList<CourseDetailBatchModel>? = null

    class CourseDetailBatchModel {
        var id: Int? = null
        var code: String? = null
        var name: String? = null
        var course: String? = null
        var subject: String? = null
        var tutor: Tutor? = null
        var resources: Resources? = null
    }

    class Tutor {
        var name: String? = null
    }

    class Resources {
        var videos: Int? = null
        var files: Int? = null
        var tests: Int? = null
    }
}
