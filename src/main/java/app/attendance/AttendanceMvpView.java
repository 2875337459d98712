/*
 * Callbacks the attendance presenter calls: showAttendance with each loaded page and its refresh
 * flag, updateAttendance with a changed class record, and onFeedbackSubmitted after feedback goes
 * through.
 */
package app.attendance;

import co.valmera.app.data.model.attendance.StudentAttendance;
import co.valmera.app.data.model.attendance.StudentAttendanceModel;
import co.valmera.app.ui.base.MvpView;

/** A student's attendance in a month: the classes (a page more, or afresh) and the feedback given on one. */
public interface AttendanceMvpView extends MvpView {

    void showAttendance(StudentAttendanceModel.AttendanceData attendanceData, boolean refresh);

    void updateAttendance(StudentAttendance studentAttendance);

    void onFeedbackSubmitted();
}
