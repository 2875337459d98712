/*
 * Shows one student's attendance in a batch, month by month. The attendance presenter keeps the
 * current month as a Calendar. showMonth shifts a copy of it, refuses months before the batch's
 * creation month, stores the result and reloads from the first page. After each draw,
 * fetchMoreAtEnd requests further pages while the scroll view cannot move down, the presenter has
 * more, and it is idle.
 */
package co.valmera.app.ui.tutor.studentDetails.studentattendance

import android.os.Bundle
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.view.doOnLayout
import app.attendance.AttendanceMvpPresenter
import app.attendance.AttendanceMvpView
import app.batch.presenter.BatchMvpPresenter
import app.batch.presenter.BatchMvpView
import app.common.util.DateUtils2
import co.valmera.app.data.model.attendance.StudentAttendance
import co.valmera.app.data.model.attendance.StudentAttendanceModel
import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity
import co.varys.kagcs.R
import java.util.Calendar
import javax.inject.Inject

/** A student's attendance in a batch as the tutor sees it: a month's classes (back to the batch's created month), paged on at the end. */
class StudentAttendanceActivity : BaseActivity(), AttendanceMvpView {

    @Inject
    lateinit var attendancePresenter: AttendanceMvpPresenter<AttendanceMvpView>

    /** Only for its attendance summary. */
    @Inject
    lateinit var batchPresenter: BatchMvpPresenter<BatchMvpView>

    /**
     * Both values come from extras: a missing batch id reads as 0, and created is parsed using the
     * GMT date format.
     */
    private var batchId = 0
    private lateinit var created: Calendar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_attendance)
        activityComponent.inject(this)
        // Attached before the calls below, so results have a view to reach; onDestroy detaches it.
        attendancePresenter.onAttach(this)
        batchId = intent.getIntExtra("PARAM_BATCH_ID", 0)
        created = DateUtils2.toCalendar(intent.getStringExtra("PARAM_BATCH_CREATED_DATE"), getString(R.string.date_format_Z_gmt))
        attendancePresenter.setStudent(intent.getSerializableExtra("PARAM_STUDENT") as StudentBaseModel?)
        attendancePresenter.setCalendar(Calendar.getInstance())
        findViewById<View>(R.id.b_previous_month).setOnClickListener { showMonth(-1) }
        findViewById<View>(R.id.b_next_month).setOnClickListener { showMonth(1) }
        findViewById<ScrollView>(R.id.sv_attendance).setOnScrollChangeListener { _, _, _, _, _ -> fetchMoreAtEnd() }
        showMonth(0)
    }

    override fun onDestroy() {
        attendancePresenter.onDetach()
        super.onDestroy()
    }

    /** The month [by] months on (none before the batch's created month), loaded afresh. */
    private fun showMonth(by: Int) {
        // Cloned so that a refused month leaves the presenter's calendar untouched.
        val month = (attendancePresenter.calendar.clone() as Calendar).apply { add(Calendar.MONTH, by) }
        // Months are compared as year*12+month. For a batch created in month 5 of year 100 (key
        // 1205), month 4 of that year gives 1204 and is refused, so the previous button does
        // nothing there.
        if (month.get(Calendar.YEAR) * 12 + month.get(Calendar.MONTH) < created.get(Calendar.YEAR) * 12 + created.get(Calendar.MONTH)) return
        attendancePresenter.setCalendar(month)
        findViewById<TextView>(R.id.tv_month).text = DateUtils2.formatDate(month.time, "MMMM yyyy")
        attendancePresenter.fetchAttendance(batchId, true)
    }

    /** The next page, once the list shows its end (scrolled there, or too short to scroll). */
    private fun fetchMoreAtEnd() {
        // canScrollVertically(1) is false both at the bottom and when the content is shorter than
        // the view. The isLoading check stops repeated scroll events from stacking duplicate
        // requests.
        if (!findViewById<ScrollView>(R.id.sv_attendance).canScrollVertically(1) && attendancePresenter.isHasMore && !attendancePresenter.isLoading)
            attendancePresenter.fetchAttendance(batchId, false)
    }

    override fun showAttendance(attendanceData: StudentAttendanceModel.AttendanceData?, refresh: Boolean) {
        StudentBatchDetailsActivity.showAttendance(this, getString(R.string.batch_attendance), batchPresenter, attendancePresenter, attendanceData, refresh)
        // After any page that has student rows, this checks again once layout finishes, so a page
        // too short to fill the screen pulls in the next one without scrolling.
        if (attendanceData?.studentAttendances != null) findViewById<ScrollView>(R.id.sv_attendance).doOnLayout { fetchMoreAtEnd() }
    }

    /** No feedback is submitted from here (no first-commit code calls submitFeedback). */
    override fun updateAttendance(studentAttendance: StudentAttendance) {}

    override fun onFeedbackSubmitted() {}
}
