/*
 * Reads the batch, the class and the date from the intent, loads the attendance list for them, and
 * draws one checkbox per student. Ticking a box writes isPresent (1 or 0) straight into the loaded
 * ClassAttendance objects, so students is the state that save sends. A successful save sets
 * RESULT_OK and finishes the activity. Loading and saving both report errors through onFailure.
 */
package co.valmera.app.ui.tutor.attendance

import android.app.Activity
import android.os.Bundle
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import app.common.util.DateUtils2
import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import co.valmera.app.data.model.attendance.ClassAttendance
import co.valmera.app.data.model.batch.list.BatchList
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.data.network.retrofit.RetrofitException
import co.varys.kagcs.R
import co.valmera.app.ui.base.BaseActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Marks a batch's students present or absent at one class (PARAM_EVENT) or on a day without one (PARAM_DATE),
 * and saves it; the attendance tab that opened it loads its classes again.
 */
class AttendanceActivity : BaseActivity() {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    private val disposables = CompositeDisposable()
    /**
     * Replaced as a whole by the loaded list. A save tapped before loading finishes sends an empty
     * students array.
     */
    private var students = ArrayList<ClassAttendance>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_attendance)
        activityComponent.inject(this)
        val batch = intent.getParcelableExtra<BatchList>("param_batch_details")
        val event = intent.getSerializableExtra("PARAM_EVENT") as? Timing
        val date = intent.getStringExtra("PARAM_DATE")
        // Joins the parts that are present with two spaces; listOfNotNull drops a missing part
        // instead of leaving a gap. With no event, only the date remains.
        findViewById<TextView>(R.id.tv_title).text = listOfNotNull(event?.subjectName,
            event?.start?.let { DateUtils2.formatTime(it) }, date).joinToString("  ")
        val save = findViewById<TextView>(R.id.b_save)
        // Save is enabled only when the caller passes PARAM_CAN_TAKE_ATTENDANCE as true; when the
        // extra is missing it defaults to false.
        save.isEnabled = intent.getBooleanExtra("PARAM_CAN_TAKE_ATTENDANCE", false)
        // Without a batch extra, both the save here and the load below use batch id -1.
        save.setOnClickListener { save(batch?.batchId ?: -1, date, event?.classId) }
        showLoading()
        disposables.add(dataManager.getClassAttendance(batch?.batchId ?: -1, date, event?.classId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                hideLoading()
                students = it
                showStudents()
            }, { onFailure(it) }))
    }

    private fun showStudents() {
        val list = findViewById<LinearLayout>(R.id.ll_students)
        list.removeAllViews()
        for (student in students) list.addView(CheckBox(this).apply {
            text = student.name
            // Only isPresent == 1 shows as ticked; any other value shows unticked.
            isChecked = student.isPresent == 1
            setOnCheckedChangeListener { _, present -> student.isPresent = if (present) 1 else 0 }
        })
    }

    private fun save(batchId: Int, date: String?, classId: Int?) {
        val body = JsonObject().apply {
            addProperty("date", date)
            // classId is included only when a class was passed, so a save for a day without a
            // class carries just the date and the students.
            classId?.let { addProperty("classId", it) }
            // Produces, for example,
            // "students":[{"studentId":7,"isPresent":1},{"studentId":9,"isPresent":0}].
            add("students", Gson().toJsonTree(students.map { mapOf("studentId" to it.studentId, "isPresent" to it.isPresent) }))
        }
        showLoading()
        disposables.add(dataManager.saveClassAttendance(batchId, body)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({
                hideLoading()
                setResult(Activity.RESULT_OK)
                // Finishing only on success leaves the ticks on screen after a failed save, so the
                // tutor can try again.
                finish()
            }, { onFailure(it) }))
    }

    private fun onFailure(error: Throwable) {
        hideLoading()
        onError((error as? RetrofitException)?.errorMessage ?: getString(R.string.some_error))
    }

    override fun onDestroy() {
        // Disposes pending requests so their callbacks do not reach a destroyed activity.
        disposables.clear()
        super.onDestroy()
    }
}
