/*
 * One class slot of a batch, carried as Serializable. The same type also holds a dated class's
 * attendance state and counts.
 */
package co.valmera.app.data.model.batch.overview

import java.io.Serializable

/** One weekly class of a batch: its day (1 Sunday .. 7 Saturday), start and end ("HH:mm:ss"), subject and faculty; in the attendance list, one class on a date. */
class Timing : Serializable {
    /**
     * -1 until set.
     */
    var id: Int = -1
    /**
     * 0 until set, which is outside the 1..7 range.
     */
    var day: Int = 0
    /**
     * Times stay strings such as "09:30:00", and nothing here checks their format.
     */
    var start: String? = null
    var end: String? = null
    var subjectName: String? = null
    var facultyName: String? = null
    var facultyImageUrl: String? = null

    // attendance: the class on a date, whether the user may mark it (AppConstants.YesNo), whether it is marked, and the counts
    var classId: Int? = null
    var canTakeAttendance: Int? = null
    var marked: Int? = null
    var presentStudents: Int? = null
    var totalStudents: Int? = null
}
