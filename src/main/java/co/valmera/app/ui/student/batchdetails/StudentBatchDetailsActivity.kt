/*
 * Reuses the tutor's batch details screen for a student. It loads the batch through the student
 * call, then renders it with the editing controls hidden and the timings listed read only. Once
 * the batch is known, it fetches attendance for that batch through a second presenter. That
 * presenter is attached before the base onCreate runs and detached on destroy. The companion's
 * showAttendance draws attendance as plain text rows for any activity holding ll_attendance.
 */
package co.valmera.app.ui.student.batchdetails

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.attendance.AttendanceMvpPresenter
import app.attendance.AttendanceMvpView
import app.batch.presenter.BatchMvpPresenter
import app.batch.presenter.BatchTimingAdapter
import co.valmera.app.data.model.attendance.StudentAttendance
import co.valmera.app.data.model.attendance.StudentAttendanceModel
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.varys.kagcs.R
import java.util.Calendar
import javax.inject.Inject

/**
 * A student's (or their parent's) batch: its tutors, classmates, attendance, last notice and the
 * week's classes, read only, and the student's own attendance this month.
 */
class StudentBatchDetailsActivity : BatchDetailsActivity(), AttendanceMvpView {

    @Inject
    lateinit var attendancePresenter: AttendanceMvpPresenter<AttendanceMvpView>

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injected and attached before super.onCreate, so the attendance presenter is ready for
        // anything the base onCreate triggers.
        activityComponent.inject(this)
        attendancePresenter.onAttach(this)
        // The calendar starts at the current date, matching the "this month" heading.
        attendancePresenter.setCalendar(Calendar.getInstance())
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        attendancePresenter.onDetach()
        super.onDestroy()
    }

    override fun loadBatch() = presenter.fetchStudentBatchDetails(batchCode)

    override fun showStudentBatchDetails(batch: BatchList) {
        // The batch is stored in the presenter and in the activity before rendering. Attendance is
        // requested only after the batch id is known.
        presenter.setBatch(batch)
        this.batch = batch
        render(batch)
        attendancePresenter.fetchAttendance(batch.batchId, true)
    }

    override fun render(batch: BatchList) {
        // The base render runs first, and the controls it shows are then hidden, so a student sees
        // no edit actions.
        super.render(batch)
        findViewById<View>(R.id.ll_batch_actions).visibility = View.GONE
        findViewById<View>(R.id.b_remove_material).visibility = View.GONE
        findViewById<View>(R.id.fl_timings).visibility = View.GONE
        val sessions = findViewById<ViewGroup>(R.id.ll_live_sessions)
        // Each class row built by the base render loses its delete button. Every child is expected
        // to contain b_delete_session.
        for (i in 0 until sessions.childCount) sessions.getChildAt(i).findViewById<View>(R.id.b_delete_session).visibility = View.GONE
        // The timings are shown as a list in place of the fl_timings block hidden above; the
        // adapter's 0 and false arguments are passed as they stand.
        findViewById<RecyclerView>(R.id.rv_timings).apply {
            visibility = View.VISIBLE
            layoutManager = LinearLayoutManager(this@StudentBatchDetailsActivity)
            adapter = BatchTimingAdapter(this@StudentBatchDetailsActivity, batch.timings, 0, false)
        }
    }

    override fun showAttendance(attendanceData: StudentAttendanceModel.AttendanceData?, refresh: Boolean) =
        showAttendance(this, getString(R.string.attendance_this_month), presenter, attendancePresenter, attendanceData, refresh)

    override fun updateAttendance(studentAttendance: StudentAttendance) {}

    override fun onFeedbackSubmitted() = showToast("Thanks for your feedback")

    companion object {
        /** In [activity]'s ll_attendance (layout_attendance): the month's totals under [title] (afresh), then each class: its day and whether the student was there. */
        fun showAttendance(activity: Activity, title: String, presenter: BatchMvpPresenter<*>, attendancePresenter: AttendanceMvpPresenter<*>,
                           attendanceData: StudentAttendanceModel.AttendanceData?, refresh: Boolean) {
            // With refresh, the list is cleared and a new heading is written. Without it, the
            // records are appended under whatever is already shown.
            val list = activity.findViewById<LinearLayout>(R.id.ll_attendance)
            list.visibility = View.VISIBLE
            if (refresh) {
                list.removeAllViews()
                list.addView(TextView(activity).apply {
                    // Missing data counts as 0 present and 0 absent. For example, counts 12 and 3
                    // give the title, a colon and the presenter's summary of 12 and 3.
                    text = title + ": " +
                        presenter.getAttendanceSummary(attendanceData?.presentCount ?: 0, attendanceData?.absentCount ?: 0)
                })
            }
            // No records, or no data at all, adds no rows.
            for (record in attendanceData?.studentAttendances.orEmpty()) {
                list.addView(TextView(activity).apply {
                    // Only an isPresent of 1 reads "Present"; any other value reads "Absent".
                    text = attendancePresenter.formatDate(record.date) + "  " + if (record.isPresent == 1) "Present" else "Absent"
                })
            }
        }
    }
}
