/*
 * Plain holder of one student's mark for a class; studentId stays -1 until set.
 */
package co.valmera.app.data.model.attendance

/** A student of a batch at one class: present (1) or absent (0). */
class ClassAttendance {
    var studentId: Int = -1
    var name: String? = null
    var isPresent: Int = 0
}
