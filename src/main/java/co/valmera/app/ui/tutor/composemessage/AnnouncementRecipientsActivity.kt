/*
 * Shows either the tutor's batches or their students in one list, chosen by the param_message_type
 * extra, so at most one of adapter and studentAdapter is ever filled. The select-all box drives
 * whichever adapter exists, and StudentSelectAdapter calls onAllSelectionChanged to keep the box
 * in step. send builds one JSON body whose recipient field depends on the mode, and it closes the
 * screen once the request succeeds. All requests share one CompositeDisposable, which onDestroy
 * clears.
 */
package co.valmera.app.ui.tutor.composemessage

import android.os.Bundle
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.batch.select.BatchSelectAdapter
import app.student.select.StudentSelectAdapter
import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import co.varys.kagcs.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * A new announcement (from a batch's screen): its text and whom it goes to, picked from the tutor's batches,
 * or (message type STUDENT) from their students: some, or all less those unticked.
 */
class AnnouncementRecipientsActivity : BaseActivity(), StudentSelectAdapter.SelectionListener {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    private val disposables = CompositeDisposable()
    private var adapter: BatchSelectAdapter? = null
    private var studentAdapter: StudentSelectAdapter? = null
    /**
     * A getter, so the intent is read on every use; any other type, including none, means batches
     * are shown.
     */
    private val toStudents get() = intent.getStringExtra("param_message_type") == "STUDENT"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_message)
        activityComponent.inject(this)
        findViewById<RecyclerView>(R.id.rv_select_batches).layoutManager = LinearLayoutManager(this)
        if (toStudents) disposables.add(dataManager.getSelectableStudents().subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe({ students ->
                studentAdapter = StudentSelectAdapter(students, this)
                findViewById<RecyclerView>(R.id.rv_select_batches).adapter = studentAdapter
            }, ::onFailure))
        else disposables.add(dataManager.getSelectableBatches().subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe({ batches ->
                adapter = BatchSelectAdapter(this, batches)
                findViewById<RecyclerView>(R.id.rv_select_batches).adapter = adapter
            }, ::onFailure))
        // Only one adapter exists, so the safe call on the other, null one does nothing.
        findViewById<CheckBox>(R.id.cb_select_all).setOnClickListener { view ->
            val checked = (view as CheckBox).isChecked
            adapter?.setAllSelected(checked)
            studentAdapter?.selectAll(checked)
        }
        findViewById<android.view.View>(R.id.b_send).setOnClickListener { send() }
    }

    private fun send() {
        val codes = JsonArray()
        // When students are shown, adapter is null and codes stays empty.
        adapter?.batchList?.filter { it.isSelected }?.forEach { codes.add(it.batchCode) }
        val message = findViewById<EditText>(R.id.et_message).text.toString().trim()
        val students = studentAdapter
        // For batches, picked means at least one batch is ticked; for students, it means deselect
        // mode (everyone but the unticked) or at least one ticked student.
        val picked = if (students == null) codes.size() > 0 else students.deselectMode || students.selectedIds.isNotEmpty()
        // A blank message also stops here, because trim leaves it empty.
        if (message.isEmpty() || !picked) {
            showToast("Write the announcement and pick whom it goes to")
            return
        }
        val body = JsonObject().apply {
            addProperty("type", intent.getStringExtra("param_message_type"))
            addProperty("message", message)
            // Exactly one recipient field is added: batchCodes, allStudents with excludedIds, or
            // studentIds.
            if (students == null) add("batchCodes", codes)
            else if (students.deselectMode) {
                addProperty("allStudents", true)
                // Ids are sorted before sending, e.g. unticked 7 then 3 are sent as [3, 7].
                add("excludedIds", JsonArray().apply { students.unselectedIds.sorted().forEach { add(it) } })
            } else add("studentIds", JsonArray().apply { students.selectedIds.sorted().forEach { add(it) } })
        }
        // The screen closes only on success; on failure the text and choices stay for another try.
        disposables.add(dataManager.sendAnnouncement(body).subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe({
                showToast("Announcement sent")
                finish()
            }, ::onFailure))
    }

    override fun onAllSelectionChanged(isChange: Boolean) {
        findViewById<CheckBox>(R.id.cb_select_all).isChecked = isChange
    }

    private fun onFailure(error: Throwable) =
        onError((error as? RetrofitException)?.errorMessage ?: getString(R.string.some_error))

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }
}
