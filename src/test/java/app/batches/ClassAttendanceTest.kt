/*
 * Drives the tutor's batch details screen through its attendance flow, against a backend that
 * answers seeded requests and records every request it gets. Each test first signs a tutor in
 * through shared preferences. It then seeds the batch, its timings, today's classes and the
 * student list, and opens the screen with the intent the deep link handler builds. The first test
 * follows the class list into the marking screen and checks what is shown and the exact body
 * saved. The second checks that a tap in the date strip reloads the classes for that date. Because
 * assertions read both the views and the request log, every seed must be in place before the
 * activity is built.
 */
package app.batches

import co.valmera.app.texts
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.DeeplinkHandler
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.tutor.attendance.AttendanceActivity
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.waitUntil
import co.varys.kagcs.R
import com.google.android.material.tabs.TabLayout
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
import standin.backend.BackendStandIn
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** A batch's attendance tab: the classes of a date, one opened, its students marked and saved. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class ClassAttendanceTest {
    /**
     * The application from Robolectric's runtime; the preferences and the backend are bound to it.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a fresh test instance for each test, so each test starts its own backend, and
     * stop releases it afterwards.
     */
    private val backend = BackendStandIn().start().useIn(app)

    @After
    fun stop() = backend.stop()

    /**
     * Today as yyyy-MM-dd in a fixed locale. The seeded selectedDates, the request queries and the
     * saved body all use this form, so the three match.
     */
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    /** The tutor's batch B1 opened as its deep link does, on its Attendance tab. */
    private fun attendanceTab(): BatchDetailsActivity {
        // Written with commit rather than apply, so user id 7, type 3 and the token are stored
        // before the activity reads them.
        app.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).edit().putInt("PREF_KEY_CURRENT_USER_ID", 7)
            .putInt("PREF_KEY_CURRENT_USER_TYPE", 3).putString("PREF_KEY_ACCESS_TOKEN", "t7").commit()
        // Batch code B1 resolves to batchId 11, and every later seed is keyed by that id; any
        // other batchId here would leave the classes and attendance requests unanswered. The class
        // with marked 0 shows Mark Attendance, and the one with marked 1 shows its counts.
        backend.seed("GET", "batches/B1", """{"data":{"batchId":11,"batchCode":"B1","name":"Maths","ownerId":7,"isArchive":0,
                "createdDate":"2024-01-02T10:00:00.000Z","owners":[{"id":7,"name":"Asha"}],"totalOwners":1}}""")
            .seed("GET", "batches/11/timings", "[]")
            .seed("GET", "batches/11/classes", """{"data":{"totalStudentCount":2,"totalStudentInBatch":2,"selectedDates":["$today"],
                "timings":[{"classId":31,"start":"10:00:00","end":"11:00:00","subjectName":"Algebra","facultyName":"Asha",
                "canTakeAttendance":1,"marked":0},{"classId":32,"start":"12:00:00","end":"13:00:00","subjectName":"Geometry",
                "facultyName":"Ravi","canTakeAttendance":1,"marked":1,"presentStudents":1,"totalStudents":2}]}}""")
            .seed("GET", "batches/11/attendance", """[{"studentId":21,"name":"Tara","isPresent":0},{"studentId":22,"name":"Uma","isPresent":1}]""")
            .seed("POST", "batches/11/attendance", "{}")
        // The !! makes a null intent fail the test at once, instead of failing later at the build.
        val intent = DeeplinkHandler.createDeeplinkIntent(app, DeeplinkModel().apply { screen = "SCREEN_BATCH_DETAILS"; paramOne = "B1" }, 3)!!
        val details = Robolectric.buildActivity(BatchDetailsActivity::class.java, intent).setup().get()
        // A count of 2 tabs means the batch has loaded. Selecting index 1 earlier would act on
        // tabs not yet built.
        waitUntil { details.findViewById<TabLayout>(R.id.tl_sections).tabCount == 2 }
        details.findViewById<TabLayout>(R.id.tl_sections).getTabAt(1)!!.select()
        return details
    }

    @Test
    fun aTutorMarksWhoCameToTodaysClassAndSavesIt() {
        val details = attendanceTab()
        // The list is read again on each call, so the wait below sees it as it fills.
        val classes = { texts(details.findViewById(R.id.rv_events)) }
        waitUntil { details.findViewById<View?>(R.id.rv_events) != null && "Geometry" in classes() }
        // Worked example: a start of 12:00:00 shows as 12:00 PM - 01:00 PM with a two-digit hour.
        // presentStudents 1 with totalStudents 2 shows Present - 1/2, while the unmarked class has
        // no count line.
        assertEquals(listOf("Algebra", "10:00 AM - 11:00 AM", "Asha", "Mark Attendance",
            "Geometry", "12:00 PM - 01:00 PM", "Ravi", "Present - 1/2", "Update Attendance"), classes())
        // The default first-page query for the class list: today's date, filter 0, limit 50,
        // offset 0 and an empty search.
        assertEquals("orgId=1&date=$today&filter=0&limit=50&offset=0&search=", backend.requests.last { it.path == "batches/11/classes" }.query)

        // Row 0 is the unmarked class 31. It starts the marking screen for a result, and that
        // screen is built from the recorded intent.
        details.findViewById<RecyclerView>(R.id.rv_events).getChildAt(0).performClick()
        val marking = Robolectric.buildActivity(AttendanceActivity::class.java, shadowOf(details).nextStartedActivityForResult.intent).setup().get()
        val students = marking.findViewById<ViewGroup>(R.id.ll_students)
        // Two rows, one per seeded student, in the seeded order.
        waitUntil { students.childCount == 2 }
        // The title joins subject, start time and date with two spaces between each.
        assertEquals("Algebra  10:00 AM  $today", marking.findViewById<TextView>(R.id.tv_title).text.toString())
        (students.getChildAt(0) as CheckBox).performClick()
        (students.getChildAt(1) as CheckBox).performClick()
        // Each click above flips a seeded state: the first student goes from 0 to 1 and the second
        // from 1 to 0, which the saved body must show.
        marking.findViewById<View>(R.id.b_save).performClick()
        // The screen closes itself after the save; only then are its result and the request
        // checked.
        waitUntil { marking.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(marking).resultCode)
        // The POST is the last request sent, so its body is the whole save: the date, class id 31
        // and each student's new state.
        assertEquals("""{"date":"$today","classId":31,"students":[{"studentId":21,"isPresent":1},{"studentId":22,"isPresent":0}]}""",
            backend.requests.last().body)
        // The student list was fetched for the opened class on today's date.
        assertTrue(backend.requests.any { it.path == "batches/11/attendance" && it.query == "date=$today&classId=31" })
    }

    @Test
    fun aTutorTapsYesterdayInTheDateStrip() {
        val details = attendanceTab()
        // The day before today, by the default calendar.
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }.time
        val strip = { details.findViewById<RecyclerView?>(R.id.rv_date_select) }
        // the strip holds the 7 days before today and today: yesterday is the 7th
        waitUntil { strip()?.findViewHolderForAdapterPosition(6) != null }
        strip()!!.findViewHolderForAdapterPosition(6)!!.itemView.performClick()
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(yesterday)
        // The reload is found by its date parameter; the trailing & makes the match end exactly at
        // the date.
        waitUntil { backend.requests.any { it.path == "batches/11/classes" && "date=$date&" in it.query.orEmpty() } }
        // The header spells out the weekday, day, month name and year in the default locale.
        assertEquals(SimpleDateFormat("EEEE, dd MMMM yyyy").format(yesterday), details.findViewById<TextView>(R.id.tv_date).text.toString())
    }
}
