/*
 * One purchased course row; dates and the receipt link stay as the server's strings, and id falls
 * back to -1 when absent.
 */
package co.valmera.app.data.model.studentprofile.course

/** A course a student bought: when, until when, and the receipt of its payment. */
class CourseModel {
    var id: Int = -1
    var name: String? = null
    var thumbnail: String? = null
    var buyDate: String? = null
    var expiresAt: String? = null
    var receiptUrl: String? = null
    var hasPermission: Int = 0
}
