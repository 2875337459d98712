/*
 * The course list sits three levels deep, under data, then responseData, then courses, and any of
 * these levels may be null.
 */
package co.valmera.app.data.model.studentprofile.course

/** GET users/{userId}/profile/courses: the courses a student bought. */
class CoursesTabResponse {
    var data: Data? = null

    class Data {
        var responseData: ResponseData? = null

        class ResponseData {
            var courses: ArrayList<CourseModel>? = null
        }
    }
}
