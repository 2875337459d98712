/*
 * Loads a student homework's marks per section and lets the tutor edit them in MarksAdapter. On
 * save it sends the same sections list, then switches to a read-only SectionsAdapter. Both
 * requests go through call, which subscribes on io, delivers on ui and turns failures into an
 * error message. disposables holds the requests until onDestroy.
 */
package co.valmera.app.ui.tutor.batchdetails.homework.studenthw

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import app.ui.testmarks.MarksAdapter
import app.ui.testmarks.SectionsAdapter
import co.valmera.app.data.model.tests.TestSections
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import co.varys.kagcs.R
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * A student's homework (ASSIGNMENT_STATUS) as their tutor marks it: the marks of each section (none
 * above its maximum), saved, then shown as scored / maximum.
 */
class StudentHwActivity : BaseActivity(), MarksAdapter.MarksListener, SectionsAdapter.SectionsListener {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    private val disposables = CompositeDisposable()
    private var sections = ArrayList<TestSections>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_student_hw)
        activityComponent.inject(this)
        findViewById<RecyclerView>(R.id.rv_marks).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_sections).layoutManager = LinearLayoutManager(this)
        // The loaded list becomes sections, and MarksAdapter is handed that same list object,
        // which is the one the save below sends.
        call(dataManager.getHomeworkMarks(studentHomeworkId())) { list ->
            sections = list
            findViewById<RecyclerView>(R.id.rv_marks).adapter = MarksAdapter(this, sections, this)
        }
        findViewById<View>(R.id.b_save_marks).setOnClickListener {
            // Sends whatever sections holds; before loading finishes, that is the empty initial
            // list.
            call(dataManager.saveHomeworkMarks(studentHomeworkId(), sections)) { showSaved() }
        }
    }

    /**
     * Read from the intent on every use; -1 when the extra is missing.
     */
    private fun studentHomeworkId() = intent.getIntExtra("PARAM_STUDENT_HW_ID", -1)

    /** The marks as saved: each section's scored / maximum, no longer editable. */
    private fun showSaved() {
        findViewById<View>(R.id.rv_marks).visibility = View.GONE
        findViewById<View>(R.id.b_save_marks).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rv_sections).adapter = SectionsAdapter(this, sections, false, true, this)
    }

    override fun onMarksChanged() {}

    override fun onSectionsChanged() {}

    /**
     * T is bounded by Any because RxJava 2 streams cannot emit null items.
     */
    private fun <T : Any> call(request: Observable<T>, onSuccess: (T) -> Unit) {
        disposables.add(request.subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe(onSuccess) { error -> onError((error as? RetrofitException)?.errorMessage ?: getString(R.string.some_error)) })
    }

    override fun onDestroy() {
        // Disposes pending requests so their callbacks do not reach a destroyed activity.
        disposables.clear()
        super.onDestroy()
    }
}
