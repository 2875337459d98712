/*
 * Holds the paging state of fetchAttendance: a loading flag the screen can also set, and a
 * has-more flag. It also holds the month and the student being looked at. submitFeedback sends
 * feedback on one StudentAttendance of a batch.
 */
package app.attendance;

import java.util.Calendar;

import co.valmera.app.data.model.attendance.StudentAttendance;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.ui.base.MvpPresenter;

public interface AttendanceMvpPresenter<V extends AttendanceMvpView> extends MvpPresenter<V> {

    Calendar getCalendar();

    /** The month shown. */
    void setCalendar(Calendar calendar);

    /** The student a tutor or parent looks at (a student sees their own). */
    void setStudent(StudentBaseModel student);

    boolean isLoading();

    boolean isHasMore();

    void setLoading(boolean loading);

    /** A GMT time as "day month year". */
    String formatDate(String date);

    void submitFeedback(int batchId, StudentAttendance studentAttendance);

    /** The month's attendance in the batch, from its first page when refresh. */
    void fetchAttendance(int batchId, boolean refresh);
}
