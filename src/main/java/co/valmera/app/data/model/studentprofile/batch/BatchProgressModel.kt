/*
 * Describes one batch row of a student's profile, with attendance as two counts, e.g. 18 of 24
 * classes gives 75%.
 */
package co.valmera.app.data.model.studentprofile.batch

/** A batch a student is in, with their attendance in it. */
class BatchProgressModel {
    /**
     * batchId falls back to -1 when the key is absent.
     */
    var batchId: Int = -1
    var batchCode: String = ""
    var name: String? = null
    var courseName: String? = null
    var categoryName: String? = null
    var hasPermission: Int = 0
    var isActive: Int = 1
    var createdDate: String = ""
    var attendace: Attendance? = null

    class Attendance {
        var classesAttended: Int = 0
        var totalClasses: Int = 0
    }
}
