/*
 * Creates or edits a batch's practice test through PracticeTestFragment. For an edit, the saved
 * test is fetched first; it becomes the working model and also seeds the form. The fragment's
 * callbacks then overwrite fields of that model as the tutor changes them. onSubmitReady posts the
 * model as JSON, with a null testId for a new test, and finishes with RESULT_OK on success.
 */
package co.valmera.app.ui.tutor.testdetails.testupdate

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import app.common.util.rx.SchedulerProvider
import app.data.DataManager
import app.practicetest.upload.PracticeTestFragment
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.data.model.practicetest.PracticeTestModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BaseActivity
import co.varys.kagcs.R
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Creates a batch's practice test, or edits one (PARAM_TEST_ID): hosts PracticeTestFragment, keeps
 * what the form reports, and saves it to the server once the form is ready.
 */
class UpdateTestActivity : BaseActivity(), PracticeTestFragment.Listener {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var schedulerProvider: SchedulerProvider

    private val disposables = CompositeDisposable()
    /**
     * The working copy that the callbacks change. It starts empty for a new test and is replaced
     * by the fetched test when editing.
     */
    private var test = PracticeTestModel()
    private var batch: BatchBaseModel? = null
    /**
     * Null means create; any id of 0 or more means edit.
     */
    private var testId: Int? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view is a bare FrameLayout carrying the id that the fragment transactions
        // target, so no layout file is needed.
        setContentView(FrameLayout(this).apply { id = R.id.fl_practice_test })
        activityComponent.inject(this)
        setTitle(R.string.practice_test_title)
        batch = intent.getParcelableExtra(PARAM_BATCH)
        // createIntent leaves the extra out when testId is null, so the -1 default means no test
        // and maps to null.
        testId = intent.getIntExtra(PARAM_TEST_ID, -1).takeIf { it >= 0 }
        // After recreation the fragment manager restores the form, so neither the form nor the
        // fetch is repeated.
        if (savedInstanceState != null) return
        val id = testId
        if (id == null) show(PracticeTestFragment.create(batch))
        else disposables.add(dataManager.getPracticeTest(batch?.batchCode, id)
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe({ edit(it) }, { onFailure(it) }))
    }

    /** The saved test is what is sent back, with the changes the form reports. */
    private fun edit(saved: PracticeTestModel) {
        test = saved
        // The form is seeded with the saved name, attachments, marks and question count.
        // totalMarks is not passed, so the fetched value stays in test until the form reports its
        // own.
        show(PracticeTestFragment.create(batch, TestBaseModel().apply { testName = saved.testName }, true, 1,
            saved.attachments, saved.correctMarks, saved.incorrectMarks, saved.totalQuestions))
    }

    private fun show(fragment: PracticeTestFragment) =
        supportFragmentManager.beginTransaction().replace(R.id.fl_practice_test, fragment).commit()

    /** The file picker answers the activity (the form asks it from there): the form reads the picked files. */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only these two request codes are forwarded to the form; any other result stops here
        // after the super call.
        if (requestCode == 233 || requestCode == 234)
            supportFragmentManager.findFragmentById(R.id.fl_practice_test)?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    override fun onAttachmentsChanged(attachments: ArrayList<Attachment>) {
        // Copied into a new list, so later changes to the caller's list do not alter what is sent.
        test.attachments = ArrayList(attachments)
    }

    override fun onPositiveMarksChanged(marks: Double) {
        test.correctMarks = marks
    }

    override fun onNegativeMarksChanged(marks: Double) {
        test.incorrectMarks = marks
    }

    override fun onTotalMarksChanged(marks: Double) {
        test.totalMarks = marks
    }

    override fun onQuestionCountChanged(count: Int) {
        test.totalQuestions = count
    }

    override fun onSubmitReady() {
        // hideLoading runs both on success and in onFailure, so the indicator clears either way.
        showLoading()
        disposables.add(dataManager.savePracticeTest(batch?.batchCode, testId, body())
            .subscribeOn(schedulerProvider.io()).observeOn(schedulerProvider.ui())
            .subscribe({
                hideLoading()
                showToast(getString(R.string.practice_test_saved))
                setResult(RESULT_OK)
                finish()
            }, { onFailure(it) }))
    }

    /** The test as the server takes it: counts, marks and each file's name, type and address. */
    private fun body() = JsonObject().apply {
        addProperty("totalQuestions", test.totalQuestions)
        addProperty("correctMarks", test.correctMarks)
        addProperty("incorrectMarks", test.incorrectMarks)
        addProperty("totalMarks", test.totalMarks)
        add("attachments", JsonArray().apply {
            // Each attachment becomes an object of fileName, type and url; an empty list sends an
            // empty array.
            test.attachments.forEach { file ->
                add(JsonObject().apply {
                    addProperty("fileName", file.fileName)
                    addProperty("type", file.type)
                    addProperty("url", file.url)
                })
            }
        })
    }

    private fun onFailure(error: Throwable) {
        hideLoading()
        // A RetrofitException that carries a message shows that message; any other throwable, or
        // one with no message, shows some_error.
        val message = (error as? RetrofitException)?.errorMessage
        if (message != null) onError(message) else showErrorId(R.string.some_error)
    }

    companion object {
        /** The key of a test's question paper files in the form's arguments. */
        const val u = "param_attachments"
        const val PARAM_BATCH = "param_batch_details"
        const val PARAM_TEST_ID = "param_test_id"

        fun createIntent(context: Context, batch: BatchBaseModel, testId: Int? = null): Intent =
            Intent(context, UpdateTestActivity::class.java).putExtra(PARAM_BATCH, batch).apply {
                testId?.let { putExtra(PARAM_TEST_ID, it) }
            }
    }
}
