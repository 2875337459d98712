/*
 * Lists a homework's students under a status filter and sends reminders to the chosen ones.
 * Choosing a filter reloads the students through a SerialDisposable, so a newer request disposes
 * the older one and a late response cannot overwrite the current filter's list. The adapter tracks
 * the selection either as picked ids or, in select-all mode, as unticked ids, and its callback
 * keeps the select-all checkbox in step. remind sends whichever of the two sets applies.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.detail

import android.os.Bundle
import android.widget.CheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import app.ui.homework.filter.StatusFilterAdapter
import app.ui.homework.selection.StudentSelectionAdapter
import co.valmera.app.data.model.homework.StatusFilterModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import co.varys.kagcs.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.SerialDisposable
import javax.inject.Inject

/**
 * A homework's students (ASSIGNMENT_DETAILS), filtered by status, with the answers each sent; the
 * tutor picks some (or all, less those unticked) and reminds them.
 */
class HomeworkDetailActivity : BaseActivity(), StatusFilterAdapter.OnFilterSelectedListener,
    StudentSelectionAdapter.OnAllSelectionChangedListener {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    private val disposables = CompositeDisposable()
    /**
     * set() disposes the previous request. Adding this to disposables means clear in onDestroy
     * also ends the current request.
     */
    private val studentsRequest = SerialDisposable().also { disposables.add(it) }
    private val students = StudentSelectionAdapter(ArrayList())
    private val filters = StatusFilterAdapter(arrayListOf(StatusFilterModel("All", -1),
        StatusFilterModel("Submitted", 1), StatusFilterModel("Not submitted", 0)), this)
    private var homeworkId = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_homework_detail)
        activityComponent.inject(this)
        homeworkId = intent.getIntExtra("PARAM_HOMEWORK_ID", -1)
        findViewById<RecyclerView>(R.id.rv_status_filter).apply {
            layoutManager = LinearLayoutManager(this@HomeworkDetailActivity, RecyclerView.HORIZONTAL, false)
            adapter = filters
        }
        students.setListener(this)
        findViewById<RecyclerView>(R.id.rv_students).apply {
            layoutManager = LinearLayoutManager(this@HomeworkDetailActivity)
            adapter = students
        }
        // A click listener rather than a checked-change listener, so setting isChecked in
        // onAllSelectionChanged does not call selectAll again.
        selectAllBox().setOnClickListener { students.selectAll(selectAllBox().isChecked) }
        findViewById<android.view.View>(R.id.b_remind).setOnClickListener { remind() }
        loadStudents()
    }

    private fun selectAllBox() = findViewById<CheckBox>(R.id.cb_select_all)

    private fun loadStudents() {
        // The All filter (-1), or no selection at all, becomes null, so no status is sent; 1 and 0
        // are sent as they are.
        val status = filters.getSelectedItem()?.status?.takeIf { it >= 0 }
        studentsRequest.set(dataManager.getHomeworkStudents(homeworkId, status)
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe({
                students.setStudents(it)
                students.updateSelectAllState()
            }, ::onFailure))
    }

    override fun onFilterSelected(position: Int) = loadStudents()

    override fun onAllSelectionChanged(isAllSelected: Boolean) {
        selectAllBox().isChecked = isAllSelected
    }

    private fun remind() {
        val body = JsonObject()
        body.addProperty("selectAll", students.isSelectAllMode())
        // For example, in select-all mode with students 9 and 3 unticked, the body is
        // {"selectAll":true,"excludedIds":[3,9]}. Otherwise it is
        // {"selectAll":false,"studentIds":[...]} with the ticked ids, sorted in ascending order.
        body.add(if (students.isSelectAllMode()) "excludedIds" else "studentIds",
            JsonArray().apply { (if (students.isSelectAllMode()) students.deselectedIds else students.selectedIds).sorted().forEach { add(it) } })
        disposables.add(dataManager.remindHomework(homeworkId, body)
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe({ showToast("Reminder sent") }, ::onFailure))
    }

    private fun onFailure(error: Throwable) =
        onError((error as? RetrofitException)?.errorMessage ?: getString(R.string.some_error))

    override fun onDestroy() {
        // Also disposes the SerialDisposable, because it was added to disposables.
        disposables.clear()
        super.onDestroy()
    }
}
