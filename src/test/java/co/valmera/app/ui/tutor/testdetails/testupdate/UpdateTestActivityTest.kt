/*
 * Exercises UpdateTestActivity, which creates or edits a batch's practice test, under Robolectric
 * against a BackendStandIn. open signs a user in, grants storage reading and builds the screen
 * from createIntent for batch B1. The screen is new when testId is null and edits that test
 * otherwise. The tests fill in files, marks and question counts, check the total the screen
 * computes, save, and then use Gson to parse the single POST or PUT body and check each field
 * sent.
 */
package co.valmera.app.ui.tutor.testdetails.testupdate

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import co.valmera.app.data.model.base.BatchBaseModel
import co.valmera.app.waitUntil
import co.varys.kagcs.R
import com.google.gson.JsonParser
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import standin.backend.BackendStandIn
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class UpdateTestActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = BackendStandIn().start().useIn(app)

    @After
    fun tearDown() = backend.stop()

    private fun open(testId: Int? = null): Activity {
        app.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).edit()
            .putInt("PREF_KEY_CURRENT_USER_ID", 7).putInt("PREF_KEY_CURRENT_USER_TYPE", 3).commit()
        // Granted before the screen is built, since picking question paper files reads external
        // storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val batch = BatchBaseModel().apply { batchCode = "B1" }
        return Robolectric.buildActivity(UpdateTestActivity::class.java, UpdateTestActivity.createIntent(app, batch, testId)).setup().get()
    }

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Parses the body of the one request with this method; single throws when there is none or
     * more than one, so a missing or repeated save fails here.
     */
    private fun sentBody(method: String) = JsonParser.parseString(backend.requests.single { it.method == method }.body).asJsonObject

    @Test
    fun newTestTakesPickedFilesRefusesAnEmptyCountAndIsSaved() {
        val screen = open()
        // A new test opens with an upload dialog; the wait covers it being shown after the
        // screen's setup.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_upload_images).performClick()
        val pick = shadowOf(screen).nextStartedActivityForResult
        // The picker is started for a result with request code 233, and receiveResult below
        // answers that same intent.
        assertEquals(233, pick.requestCode)
        // Real 2048-byte files in the cache directory, so the URIs handed back point at files that
        // exist.
        val files = listOf("q1.png", "q2.png").map { File(app.cacheDir, it).apply { writeBytes(ByteArray(2048)) } }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra("SELECTED_PHOTOS", ArrayList(files.map { Uri.fromFile(it) })))
        assertEquals("Question paper files (2)", text(screen, R.id.tvFilesCount))
        // A new test starts with +4 marks for a right answer and -1 for a wrong one.
        assertEquals("+4" to "-1", text(screen, R.id.etPositiveMarks) to text(screen, R.id.etNegativeMarks))

        screen.findViewById<View>(R.id.tvSave).performClick()
        // With no question count, saving shows the error and sends nothing.
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.questionCountError).visibility)
        assertTrue(backend.requests.isEmpty())

        screen.findViewById<EditText>(R.id.etQuestionCount).setText("25")
        // The total follows the count at once: 25 questions times 4 marks gives 100.0.
        assertEquals("100.0", text(screen, R.id.tvTotalMarks))
        screen.findViewById<View>(R.id.tvSave).performClick()
        waitUntil { screen.isFinishing }
        val sent = sentBody("POST")
        // Marks go out as plain numbers, with the wrong-answer mark sent as 1.0 though shown as
        // -1; file names are sorted so the check does not depend on attachment order.
        assertEquals(listOf("25", "4.0", "1.0", "100.0"),
            listOf("totalQuestions", "correctMarks", "incorrectMarks", "totalMarks").map { sent[it].asString })
        assertEquals(listOf("q1.png", "q2.png"), sent["attachments"].asJsonArray.map { it.asJsonObject["fileName"].asString }.sorted())
        assertEquals("batches/B1/practice-tests", backend.requests.single { it.method == "POST" }.path)
    }

    @Test
    fun savedTestIsEditedInPlace() {
        // Test 5 of batch B1 with one attached PDF; the screen opened on id 5 fills its fields
        // from this answer.
        backend.seed("GET", "batches/B1/practice-tests/5", """{"id":5,"totalQuestions":10,"correctMarks":2.0,"incorrectMarks":0.5,
            "attachments":[{"url":"https://files.example/p1.pdf","fileName":"p1.pdf","type":"application/pdf"}]}""")
        val screen = open(5)
        // The file count reaching one shows that the saved test's answer has been applied.
        waitUntil { screen.findViewById<TextView>(R.id.tvFilesCount)?.text?.toString() == "Question paper files (1)" }
        // Loaded marks are shown signed, and the total is 10 questions times 2.0, which is 20.0.
        assertEquals(listOf("10", "+2.0", "-0.5", "20.0"), listOf(R.id.etQuestionCount, R.id.etPositiveMarks, R.id.etNegativeMarks, R.id.tvTotalMarks).map { text(screen, it) })

        // Changing only the count to 12 makes the PUT go to the test's own path, carry 12 times
        // 2.0, which is 24.0, and keep the existing attachment.
        screen.findViewById<EditText>(R.id.etQuestionCount).setText("12")
        screen.findViewById<View>(R.id.tvSave).performClick()
        waitUntil { screen.isFinishing }
        val put = backend.requests.single { it.method == "PUT" }
        val sent = sentBody("PUT")
        assertEquals(listOf("batches/B1/practice-tests/5", "12", "24.0", "p1.pdf"),
            listOf(put.path, sent["totalQuestions"].asString, sent["totalMarks"].asString, sent["attachments"].asJsonArray[0].asJsonObject["fileName"].asString))
    }
}
