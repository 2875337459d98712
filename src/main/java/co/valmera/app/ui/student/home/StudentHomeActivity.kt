/*
 * Runs the student home screen. onCreate injects, attaches the presenter, sets up the tests list
 * and asks for the dashboard. The presenter answers through showDashboard, which builds one chip
 * per batch and picks a batch; picking a batch asks the presenter for that batch's tests, which
 * come back through showBatchTests as header and test rows for the adapter. The join-batch dialog
 * can be opened from an intent extra or by the view contract. It posts the join request through
 * DataManager on the io scheduler and reports back on the ui scheduler. Its subscription is held
 * in disposables until onDestroy, which also detaches the presenter.
 */
package co.valmera.app.ui.student.home

import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.AppConstants.RoleType
import app.common.util.rx.SchedulerProvider
import app.dashboard.DashboardMvpPresenter
import app.dashboard.DashboardMvpView
import app.data.DataManager
import app.ui.batch.test.BatchTestsAdapter
import app.ui.batch.test.HeaderUiModel
import app.ui.batch.test.TestInteractionListener
import app.ui.batch.test.TestUiModel
import app.ui.batch.test.UiModel
import app.ui.dialog.JoinBatchDialog
import app.main.core.ui.screens.common.listeners.JoinBatchListener
import com.google.gson.JsonObject
import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.data.model.base.TestBaseModel.TestDateType
import co.valmera.app.data.model.student.dashboard.StudentDashboardModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import co.valmera.app.ui.tutor.home.showHomeStore
import co.varys.kagcs.R
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/** The student's home: their dashboard (name and batches) and the tests of the batch they pick. */
class StudentHomeActivity : BaseActivity(), DashboardMvpView, TestInteractionListener {

    @Inject
    lateinit var presenter: DashboardMvpPresenter<DashboardMvpView>

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    private val disposables = CompositeDisposable()

    private lateinit var testsAdapter: BatchTestsAdapter
    /**
     * Remembered so that a later dashboard reload selects the same batch again, as long as that
     * batch is still listed.
     */
    private var selectedBatchCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_home)
        // Injection must come before the next line, because presenter is lateinit and reading it
        // earlier throws.
        activityComponent.inject(this)
        presenter.onAttach(this)
        testsAdapter = BatchTestsAdapter(this)
        findViewById<RecyclerView>(R.id.rv_batch_tests).apply {
            layoutManager = LinearLayoutManager(this@StudentHomeActivity)
            adapter = testsAdapter
        }
        presenter.fetchDashboard()
        // Both this line and the next are skipped when the activity is recreated with saved state,
        // so the store and the join dialog are not opened a second time.
        if (savedInstanceState == null) showHomeStore()
        if (savedInstanceState == null && intent.hasExtra("OPEN_BATCH_REQUEST")) openBatchRequest(intent.getStringExtra("OPEN_BATCH_REQUEST"))
    }

    override fun showStore(query: String?, tabId: String?) = showHomeStore(query, tabId)

    override fun onDestroy() {
        disposables.dispose()
        presenter.onDetach()
        super.onDestroy()
    }

    /**
     * BATCH_REQUEST: asks for the code of the batch to join (given one, filled in) and sends the join
     * request, as a student's batches tab does (for a parent, with the selected child's id).
     */
    fun openBatchRequest(batchCode: String?) {
        val dialog = JoinBatchDialog.newInstance(getString(R.string.batch_request_title), getString(android.R.string.cancel),
            getString(R.string.batch_request_send), getString(R.string.batch_request_hint), false, batchCode)
        dialog.setListener(object : JoinBatchListener {
            override fun onCancel(message: String) = dialog.dismiss()

            override fun onOk(message: String) {
                // An empty code leaves the dialog open and sends nothing.
                if (message.isEmpty()) return
                dialog.dismiss()
                // A selected student id of 0 or less becomes null, which Gson's addProperty writes
                // as JSON null. For example, id 42 sends "studentId":42, while id 0 sends
                // "studentId":null.
                val body = JsonObject().apply { addProperty("studentId", dataManager.getSelectedStudentId().takeIf { it > 0 }) }
                // Only the code sent to the server is lowercased ("AB12" becomes "ab12"); the
                // success toast shows the code as typed.
                disposables.add(dataManager.requestToJoinBatch(message.lowercase(), body)
                    .subscribeOn(schedulerProvider.io())
                    .observeOn(schedulerProvider.ui())
                    .subscribe({ showToast(getString(R.string.batch_request_sent, message)) },
                        { onError((it as? RetrofitException)?.errorMessage ?: getString(R.string.some_error)) }))
            }
        })
        dialog.show(supportFragmentManager, JoinBatchDialog.TAG)
    }

    override fun reloadData() {
        presenter.fetchDashboard()
    }

    /**
     * A null dashboard clears the greeting and the chips and selects no batch, so the tests list
     * keeps whatever rows it had.
     */
    override fun showDashboard(dashboard: StudentDashboardModel.StudentDashboard?) {
        findViewById<TextView>(R.id.tv_student_name).text =
            dashboard?.studentName?.let { getString(R.string.student_greeting, it) }
        val batchesView = findViewById<LinearLayout>(R.id.ll_batches)
        // Clearing first keeps repeated calls, such as those from reloadData, from stacking
        // duplicate chips.
        batchesView.removeAllViews()
        val batches = dashboard?.batches.orEmpty()
        for (batch in batches) {
            batchesView.addView(TextView(this).apply {
                text = batch.batchName
                // The batch code is stored as the tag so that selectBatch can find this chip by
                // comparing tags.
                tag = batch.batchCode
                setBackgroundResource(R.drawable.bg_batch_chip)
                // These paddings and the margin below are raw pixels, not dp.
                setPadding(32, 12, 32, 12)
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .apply { marginEnd = 16 }
                setOnClickListener { selectBatch(batch.batchCode) }
            })
        }
        // The first batch's tests show until the user picks another batch.
        val selected = batches.firstOrNull { it.batchCode == selectedBatchCode } ?: batches.firstOrNull()
        if (selected != null) selectBatch(selected.batchCode)
    }

    private fun selectBatch(batchCode: String?) {
        selectedBatchCode = batchCode
        val batchesView = findViewById<LinearLayout>(R.id.ll_batches)
        // Uses Kotlin's == (equals), so a null batchCode marks as selected every chip whose tag is
        // also null.
        for (i in 0 until batchesView.childCount) batchesView.getChildAt(i).let { it.isSelected = it.tag == batchCode }
        presenter.fetchBatchTests(batchCode)
    }

    /** The tests under a title for each date type (ongoing, upcoming, completed), in the order the server sent them. */
    override fun showBatchTests(tests: List<TestBaseModel>?) {
        val rows = ArrayList<UiModel>()
        // testDateType is used as an index into TestDateType.values(). A null, negative or
        // too-large value maps to the null key and gets the generic title. groupBy keeps the order
        // in which each key first appears, so types 1, 0, 1 give the group of type 1 (two tests)
        // and then the group of type 0. Empty groups never occur.
        for ((dateType, ofType) in tests.orEmpty().groupBy { TestDateType.values().getOrNull(it.testDateType ?: -1) }) {
            rows.add(HeaderUiModel(getString(titleOf(dateType))))
            ofType.mapTo(rows) { TestUiModel(it) }
        }
        testsAdapter.setItems(rows)
    }

    private fun titleOf(dateType: TestDateType?) = when (dateType) {
        TestDateType.OnGoing -> R.string.title_tests_ongoing
        TestDateType.Upcoming -> R.string.title_tests_upcoming
        TestDateType.Completed -> R.string.title_tests_completed
        null -> R.string.title_tests
    }

    /** Only a student attempts tests (a parent who views a child's dashboard does not). */
    override fun canAttemptTest() = dataManager.getUserType() == RoleType.STUDENT.value

    // A test's page opens in CMSWebviewActivity by its address (PARAM_CMS_URL), and the tests the
    // server lists here carry none (TestBaseModel has no address), so a tap opens nothing.
    override fun onAttemptTestClicked(test: TestBaseModel) {
    }

    override fun onTestClicked(test: TestBaseModel) {
    }
}
