/*
 * Robolectric tests that drive the batch screens against a local backend. Each test seeds JSON
 * answers by method and path, opens a screen through the deeplink handler or an intent, and waits
 * for texts to appear. It then checks both what is shown and the exact requests recorded. open()
 * writes the user id, type and token into preferences first, so the user type chosen decides which
 * activity the deeplink resolves to.
 */
package app.batches

import co.valmera.app.texts
import android.app.Activity
import co.valmera.app.ui.tutor.testdetails.testupdate.UpdateTestActivity
import co.valmera.app.data.model.base.BatchBaseModel
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.common.util.DeeplinkHandler
import app.ui.batch.settings.adapter.tabs.BatchTabsAdapter
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.ui.tutor.batchdetails.settings.BatchSettingsActivity
import co.valmera.app.ui.tutor.composemessage.AnnouncementRecipientsActivity
import co.valmera.app.ui.tutor.createclass.UpdateClassActivity
import co.valmera.app.waitUntil
import co.varys.kagcs.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendStandIn

/** A batch's details (a student's with their attendance), its class timings, its settings, and the batch picker of an announcement. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class BatchDetailsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val prefs = app.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)
    /**
     * Started as each test instance is built and installed into the app, so every request the
     * screens make goes to it and lands in backend.requests; stop() ends it after each test.
     */
    private val backend = BackendStandIn().start().useIn(app)

    @After
    fun stop() = backend.stop()

    /**
     * The shared batch answer: with totalOwners 5 and three owners listed, the owners line ends in
     * "and 2 others". The study material url gives the Remove action its target.
     */
    private val batch = """{"batchId":11,"batchCode":"B1","name":"Maths","courseId":4,"isArchive":0,
        "owners":[{"id":7,"name":"Asha Rao"},{"id":8,"name":" Ravi Kumar "},{"id":9,"name":"Mina"}],"totalOwners":5,
        "students":[{"name":"Tara"},{"name":"Uma"}],"totalStudents":2,"presentStudents":12,"absentStudents":3,
        "latestNotice":{"tutorName":"Asha","time":"2024-03-05T10:15:00.000Z","message":"Test on Friday"},
        "liveSessions":[{"sessionId":5,"title":"Revision"}],"batchStudyMaterialUrl":"https://files.example/notes.pdf",
        "timings":[{"id":3,"day":2,"start":"10:00:00","end":"11:00:00","subjectName":"Algebra","facultyName":"Asha Rao"}]}"""

    private fun open(userType: Int, screen: String = "SCREEN_BATCH_DETAILS"): Activity {
        // User id 7 is the first owner in the batch answer. commit() writes these values
        // synchronously before the activity is built.
        prefs.edit().putInt("PREF_KEY_CURRENT_USER_ID", 7).putInt("PREF_KEY_CURRENT_USER_TYPE", userType)
            .putString("PREF_KEY_ACCESS_TOKEN", "t7").commit()
        // paramOne carries the batch code, and the handler returns an intent whose component names
        // the activity, which is then loaded by class name.
        val intent = DeeplinkHandler.createDeeplinkIntent(app, DeeplinkModel().apply { this.screen = screen; paramOne = "B1" })!!
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    /**
     * All texts under the content view, in the order the texts helper collects them.
     */
    private fun Activity.shown(): List<String> = texts(findViewById(android.R.id.content))

    @Test
    fun aTutorSeesTheBatchAndArchivesIt() {
        backend.seed("GET", "batches/B1", """{"data":$batch}""")
        val details = open(3)
        assertTrue(details is BatchDetailsActivity)
        waitUntil { "Maths" in details.shown() }
        // The list stops before the class timings section. The owners line trims the padded second
        // name and uses only first words.
        assertEquals(listOf("Maths", "Owners: Asha, Ravi, Mina and 2 others", "Students: Tara and Uma",
            "Attendance: 12 Present, 3 Absent", "Latest notice: Test on Friday by Asha on 05 March 2024, 10:15 AM",
            "Revision", "Delete", "Study material: https://files.example/notes.pdf", "Remove", "Archive", "Settings", "Announce", "To students", "Practice test"),
            details.shown().takeWhile { it != "Class timings" })
        details.findViewById<View>(R.id.b_practice_test).performClick()
        val test = shadowOf(details).nextStartedActivity
        assertEquals(UpdateTestActivity::class.java.name, test.component!!.className)
        // The practice-test button hands the whole batch on as a parcelable.
        assertEquals("B1", test.getParcelableExtra<BatchBaseModel>(UpdateTestActivity.PARAM_BATCH)!!.batchCode)

        details.findViewById<View>(R.id.b_archive).performClick()
        // Waiting for the toast orders the checks, since by then the archive request has been
        // sent.
        waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Batch Archived !\nYou can access this batch from side drawer!", ShadowToast.getTextOfLatestToast())
        assertEquals("""{"batchCode":"B1","isArchive":1,"isForcefully":0}""", backend.requests.last().body)
        assertEquals("Unarchive", details.findViewById<TextView>(R.id.b_archive).text.toString())
    }

    @Test
    fun aTutorDeletesALiveClassAndRemovesTheStudyMaterial() {
        // seed returns the backend, so answers can be chained; the delete answer is an empty
        // object.
        backend.seed("GET", "batches/B1", """{"data":$batch}""").seed("DELETE", "live/sessions/5", "{}")
        val details = open(3)
        waitUntil { "Revision" in details.shown() }
        details.findViewById<View>(R.id.b_delete_session).performClick()
        // The session row leaving the screen is the sign that the delete answer was handled.
        waitUntil { "Revision" !in details.shown() }
        assertEquals("DELETE live/sessions/5", backend.requests.last().let { "${it.method} ${it.path}" })

        details.findViewById<View>(R.id.b_remove_material).performClick()
        waitUntil { "Remove" !in details.shown() }
        assertEquals("Delete Success", ShadowToast.getTextOfLatestToast())
        // Removing the material is a PUT that sets the url to an empty string, not a DELETE.
        assertEquals("PUT batches/B1/study-material {\"batchStudyMaterialUrl\":\"\"}",
            backend.requests.last().let { "${it.method} ${it.path} ${it.body}" })
    }

    @Test
    fun aStudentSeesTheWeeksClassesReadOnlyAndTheirAttendance() {
        // The selected student id makes the student screens send studentId=21, as the first
        // request's query shows.
        prefs.edit().putInt("PREF_KEY_SELECTED_STUDENT_ID", 21).commit()
        backend.seed("GET", "student/batches/B1", """{"data":$batch}""")
        // Taken before the screen opens, because the attendance query uses the current month and
        // year.
        val month = java.util.Calendar.getInstance()
        backend.seed("GET", "student/batches/11/attendance", """{"attendanceData":{"presentCount":12,"absentCount":3,
            "studentAttendances":[{"date":"2024-03-05T12:00:00.000Z","isPresent":1},{"date":"2024-03-07T12:00:00.000Z","isPresent":0}]}}""")
        val details = open(1)
        assertTrue(details is StudentBatchDetailsActivity)
        waitUntil { "Algebra" in details.shown() && "07 Mar 2024  Absent" in details.shown() }
        assertEquals(listOf("Attendance this month: 12 Present, 3 Absent", "05 Mar 2024  Present", "07 Mar 2024  Absent"),
            details.shown().dropWhile { !it.startsWith("Attendance this") }.take(3))
        // Calendar months count from 0, hence the + 1; the query also pages 30 records from offset
        // 0.
        assertEquals("studentId=21&month=${month.get(java.util.Calendar.MONTH) + 1}&year=${month.get(java.util.Calendar.YEAR)}&limit=30&offset=0",
            backend.requests.last { it.path.endsWith("attendance") }.query)
        assertEquals(listOf("Class timings", "Algebra", "Asha Rao", "Mon,10:00 AM - 11:00 AM"), details.shown().dropWhile { it != "Class timings" })
        // The student view is read-only, with no archive or delete actions.
        assertFalse("Archive" in details.shown() || "Delete" in details.shown())
        assertEquals("studentId=21", backend.requests.first().query)
    }

    @Test
    fun anOwnerEditsAndRemovesADaysClasses() {
        // The second timing's times lack seconds and still show as 12-hour times.
        backend.seed("GET", "batches/B1", """{"data":$batch}""")
            .seed("GET", "batches/11/timings", """[{"id":3,"day":2,"start":"10:00:00","end":"11:00:00","subjectName":"Algebra","facultyName":"Asha Rao"},
                {"id":4,"day":2,"start":"12:00","end":"13:30","subjectName":"Geometry","facultyName":"Ravi"}]""")
            .seed("DELETE", "timings/4", "{}")
        val details = open(3) as FragmentActivity
        waitUntil { "Geometry" in details.shown() }
        assertEquals(listOf("Algebra", "Asha Rao", "10:00 AM - 11:00 AM", "Geometry", "Ravi", "12:00 PM - 01:30 PM"),
            details.shown().dropWhile { it != "Algebra" }.take(6))
        assertEquals("day=1", backend.requests.last { it.path.endsWith("timings") }.query)

        // Children 0 and 1 are the two timing rows, in list order.
        val rows = details.findViewById<RecyclerView>(R.id.recyclerView)
        rows.getChildAt(0).performClick()
        // The options sheet is added by a fragment, so sheet() searches the child fragment
        // managers.
        waitUntil { sheet(details) != null }
        sheet(details)!!.dialog!!.findViewById<ViewGroup>(android.R.id.content).let { pick(it, "Edit Class") }
        val edit = shadowOf(details).nextStartedActivity
        // Edit opens the class editor with the tapped Timing as a serializable extra.
        assertEquals(UpdateClassActivity::class.java.name to "Algebra",
            edit.component!!.className to (edit.getSerializableExtra("PARAM_TIMING") as Timing).subjectName)

        rows.getChildAt(1).performClick()
        // Waits until a sheet is showing for the second row.
        waitUntil { sheet(details)?.dialog?.isShowing == true }
        pick(sheet(details)!!.dialog!!.findViewById(android.R.id.content), "Remove Class")
        // Removal asks for confirmation in a dialog whose done button sends the delete.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_done).performClick()
        waitUntil { "Geometry" !in details.shown() }
        assertEquals("DELETE timings/4", backend.requests.last().let { "${it.method} ${it.path}" })
        // Only the removed timing leaves the list.
        assertTrue("Algebra" in details.shown())
    }

    /**
     * The first bottom sheet found among the child fragments of the activity's fragments, or null
     * when none is shown yet.
     */
    private fun sheet(activity: FragmentActivity) = activity.supportFragmentManager.fragments
        .flatMap { it.childFragmentManager.fragments }.filterIsInstance<BottomSheetDialogFragment>().firstOrNull()

    /**
     * A depth-first walk that clicks every TextView whose text equals the given text, not just the
     * first one.
     */
    private fun pick(view: View, text: String) {
        if (view is TextView && view.text.toString() == text) view.performClick()
        else if (view is ViewGroup) (0 until view.childCount).forEach { pick(view.getChildAt(it), text) }
    }

    @Test
    fun theOwnerChangesWhatCoOwnersMayDoAndReordersTheTabs() {
        backend.seed("GET", "batches/B1", """{"data":$batch}""")
            .seed("GET", "batches/B1/coowner-settings", """[{"key":"ATTENDANCE","name":"Mark attendance","value":1},{"key":"NOTICE","name":"Send notices","value":0}]""")
            .seed("GET", "batches/B1/tabs", """{"data":{"tabs":[{"id":1,"label":"Overview","isActive":1},{"id":2,"label":"Notices","isActive":1},{"id":3,"label":"Tests","isActive":0}]}}""")
        val details = open(3)
        waitUntil { "Maths" in details.shown() }
        details.findViewById<View>(R.id.b_batch_settings).performClick()
        val intent = shadowOf(details).nextStartedActivity
        val settings = Robolectric.buildActivity(BatchSettingsActivity::class.java, intent).setup().get()
        waitUntil { settings.shown().containsAll(listOf("Tests", "Send notices")) } // two requests: the tabs and the settings
        val switches = settings.findViewById<RecyclerView>(R.id.rv_coowner_settings)
        // Row 1 is the NOTICE setting with value 0, and its switch turns it on.
        switches.getChildAt(1).findViewById<Switch>(R.id.switch_batch_tab).performClick()
        waitUntil { backend.requests.last().method == "PUT" }
        // The whole settings list is sent back, with only NOTICE changed to 1.
        assertEquals("""[{"key":"ATTENDANCE","name":"Mark attendance","value":1},{"key":"NOTICE","name":"Send notices","value":1}]""",
            backend.requests.last().body)

        val tabs = settings.findViewById<RecyclerView>(R.id.rv_batch_tabs)
        (tabs.adapter as BatchTabsAdapter).onItemMove(tabs.findViewHolderForAdapterPosition(2)!!, tabs.findViewHolderForAdapterPosition(0)!!)
        settings.findViewById<View>(R.id.b_save_tabs).performClick()
        waitUntil { backend.requests.last().path == "batches/B1/tabs" && backend.requests.last().method == "PUT" }
        // The regex reads single-digit ids in body order.
        assertEquals(listOf(3, 1, 2), Regex("\"id\":(\\d)").findAll(backend.requests.last().body).map { it.groupValues[1].toInt() }.toList())
    }

    @Test
    fun aCoOwnerCannotChangeTheSettings() {
        // The user is set to 8, not the owner 7 of the other tests.
        prefs.edit().putInt("PREF_KEY_CURRENT_USER_ID", 8).commit()
        backend.seed("GET", "batches/B1/coowner-settings", """[{"key":"ATTENDANCE","name":"Mark attendance","value":1}]""")
            .seed("GET", "batches/B1/tabs", """{"data":{"tabs":[]}}""")
        val settings = Robolectric.buildActivity(BatchSettingsActivity::class.java,
            android.content.Intent(app, BatchSettingsActivity::class.java).putExtra("PARAM_BATCH_CODE", "B1")).setup().get()
        waitUntil { "Mark attendance" in settings.shown() }
        val toggle = settings.findViewById<RecyclerView>(R.id.rv_coowner_settings).getChildAt(0).findViewById<Switch>(R.id.switch_batch_tab)
        assertFalse(toggle.isEnabled)
        // Setting isChecked in code and then running the main looper's pending tasks shows that a
        // disabled switch sends no PUT, even when its state changes.
        toggle.isChecked = false
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(backend.requests.none { it.method == "PUT" })
    }

    @Test
    fun anAnnouncementGoesToTheBatchesPicked() {
        backend.seed("GET", "batches/select", """[{"batchCode":"B1","name":"Maths"},{"batchCode":"B2","name":"Physics"},{"batchCode":"B3","name":"Chemistry"}]""")
            .seed("POST", "announcements", "{}")
        backend.seed("GET", "batches/B1", """{"data":$batch}""")
        val details = open(3)
        waitUntil { "Maths" in details.shown() }
        details.findViewById<View>(R.id.b_announce).performClick()
        val compose = Robolectric.buildActivity(AnnouncementRecipientsActivity::class.java, shadowOf(details).nextStartedActivity).setup().get()
        waitUntil { "Chemistry" in compose.shown() }
        val rows = compose.findViewById<RecyclerView>(R.id.rv_select_batches)
        compose.findViewById<TextView>(R.id.et_message).text = "No class tomorrow"
        // Row 1 (B2) is picked, and row 2 (B3) is picked and then unpicked, so only B2 is sent.
        rows.getChildAt(1).findViewById<View>(R.id.rl_selected).performClick()
        rows.getChildAt(2).findViewById<View>(R.id.rl_selected).performClick()
        rows.getChildAt(2).findViewById<View>(R.id.rl_selected).performClick()
        compose.findViewById<View>(R.id.b_send).performClick()
        // Sending finishes the activity, so the last request is the announcement.
        waitUntil { compose.isFinishing }
        assertEquals("""{"type":"BATCH","message":"No class tomorrow","batchCodes":["B2"]}""", backend.requests.last().body)
    }
}
