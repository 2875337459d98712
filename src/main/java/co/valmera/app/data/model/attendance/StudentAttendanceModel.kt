/*
 * Wraps a month's page of attendance records and the month's totals under attendanceData, which
 * stays null when the body lacks it.
 */
package co.valmera.app.data.model.attendance

/** A page (30 a page) of a student's attendance in a month, with the month's totals. */
class StudentAttendanceModel {
    var attendanceData: AttendanceData? = null

    class AttendanceData {
        var presentCount: Int = 0
        var absentCount: Int = 0
        /**
         * Null, not empty, when the body has no list.
         */
        var studentAttendances: ArrayList<StudentAttendance>? = null
    }
}
