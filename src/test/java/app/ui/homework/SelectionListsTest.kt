/*
 * Robolectric tests of a homework's student list, one student's section marks and an
 * announcement's recipient list, each run against a BackendStandIn. open stores a tutor with an
 * access token and then builds whichever activity DeeplinkHandler resolves for a deep link, so the
 * screens start the way a link starts them. Each test checks the rows shown, drives checkboxes and
 * buttons, and reads the JSON body of the last recorded request. The bodies show how picking all
 * students and then unticking some is sent, as opposed to ticking a few.
 */
package app.ui.homework

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.DeeplinkHandler
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.waitUntil
import co.varys.kagcs.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.backend.BackendStandIn

/** A homework's students (status filter, pick some or all), one student's marks, and the students an announcement goes to. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class SelectionListsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Started when the test instance is built, so every test method gets its own backend; stop
     * tears it down after each one.
     */
    private val backend = BackendStandIn().start().useIn(app)

    @After
    fun stop() = backend.stop()

    private fun open(model: DeeplinkModel): Activity {
        app.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).edit().putInt("PREF_KEY_CURRENT_USER_ID", 7)
            .putInt("PREF_KEY_CURRENT_USER_TYPE", 3).putString("PREF_KEY_ACCESS_TOKEN", "t7").commit()
        // The deep link is resolved to an intent, and the activity class named in its component is
        // built reflectively.
        val intent = DeeplinkHandler.createDeeplinkIntent(app, model)!!
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        // Unlike the other test files, text is read without a null check and empty strings are
        // filtered out afterwards.
        view is TextView -> listOf(view.text.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The selection checkbox inside row i of a list, by child position.
     */
    private fun row(list: RecyclerView, i: Int) = list.getChildAt(i).findViewById<CheckBox>(R.id.cb_selection)

    @Test
    fun aTutorFiltersAHomeworksStudentsAndRemindsThosePicked() {
        backend.seed("GET", "homework/3/students", """[{"studentId":1,"name":"Tara Rao","attachments":2},
            {"studentId":2,"name":"Uma","attachments":0},{"studentId":4,"name":"Vik","attachments":1}]""")
            .seed("POST", "homework/3/remind", "{}")
        val hw = open(DeeplinkModel().apply { screen = "ASSIGNMENT_DETAILS"; paramOne = "3"; paramTwo = "11"; paramThree = "B1" })
        val list = hw.findViewById<RecyclerView>(R.id.rv_students)
        waitUntil { list.childCount == 3 }
        // dropLast(1) leaves out the last visible text on screen, so the list covers the filter,
        // select-all and the three student rows.
        assertEquals(listOf("All", "Submitted", "Not submitted", "Select all", "Tara Rao", "Answers: 2", "Uma", "Answers: 0", "Vik", "Answers: 1"),
            texts(hw.findViewById(android.R.id.content)).dropLast(1))
        // Filter 1 is "Submitted"; it reloads the students with status=1, the second request after
        // the first load.
        hw.findViewById<RecyclerView>(R.id.rv_status_filter).getChildAt(1).performClick()
        waitUntil { backend.requests.size == 2 }
        assertEquals("status=1", backend.requests.last().query)

        val all = hw.findViewById<CheckBox>(R.id.cb_select_all)
        all.performClick()
        waitUntil { row(list, 2).isChecked }
        list.getChildAt(1).performClick()
        assertEquals(false, all.isChecked)
        hw.findViewById<View>(R.id.b_remind).performClick()
        waitUntil { backend.requests.last().method == "POST" }
        // Selecting all and then unticking row 1 (id 2) clears select-all and sends selectAll true
        // with that id excluded, not a list of the other ids.
        assertEquals("""{"selectAll":true,"excludedIds":[2]}""", backend.requests.last().body)

        // After the untick, select-all is off, so the first click ticks everyone and the second
        // clears them all.
        all.performClick()
        all.performClick()
        waitUntil { !row(list, 0).isChecked }
        list.getChildAt(2).performClick()
        list.getChildAt(0).performClick()
        hw.findViewById<View>(R.id.b_remind).performClick()
        waitUntil { backend.requests.count { it.method == "POST" } == 2 }
        // Row 2 (id 4) was ticked before row 0 (id 1), yet the ids arrive as [1,4], in list order
        // rather than click order.
        assertEquals("""{"selectAll":false,"studentIds":[1,4]}""", backend.requests.last().body)
    }

    @Test
    fun anAnnouncementGoesToAllStudentsButThoseUnticked() {
        backend.seed("GET", "students/select", """[{"studentId":1,"name":"Tara"},{"studentId":2,"name":"Uma"}]""")
            .seed("POST", "announcements", "{}")
        app.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).edit().putString("PREF_KEY_ACCESS_TOKEN", "t7").commit()
        // The recipients screen is opened straight from an intent whose param_message_type STUDENT
        // becomes the body's type.
        val compose = Robolectric.buildActivity(co.valmera.app.ui.tutor.composemessage.AnnouncementRecipientsActivity::class.java,
            android.content.Intent(app, co.valmera.app.ui.tutor.composemessage.AnnouncementRecipientsActivity::class.java)
                .putExtra("param_message_type", "STUDENT")).setup().get()
        val list = compose.findViewById<RecyclerView>(R.id.rv_select_batches)
        waitUntil { list.childCount == 2 }
        compose.findViewById<TextView>(R.id.et_message).text = "Holiday"
        compose.findViewById<CheckBox>(R.id.cb_select_all).performClick()
        // Rows report their selection through the view tag, true once ticked.
        waitUntil { list.getChildAt(0).tag == true }
        list.getChildAt(0).performClick()
        assertEquals(false, compose.findViewById<CheckBox>(R.id.cb_select_all).isChecked)
        compose.findViewById<View>(R.id.b_send).performClick()
        waitUntil { compose.isFinishing }
        // Unticking row 0 (id 1) under select-all sends allStudents true with [1] excluded,
        // together with the message typed into et_message.
        assertEquals("""{"type":"STUDENT","message":"Holiday","allStudents":true,"excludedIds":[1]}""", backend.requests.last().body)
    }

    @Test
    fun aTutorMarksEachSectionOfAStudentsHomeworkButNotAboveItsMaximum() {
        backend.seed("GET", "student-homework/9/marks", """[{"sectionName":"Part A","maxMarks":10.0},{"sectionName":"Part B","maxMarks":20.0}]""")
        val hw = open(DeeplinkModel().apply { screen = "ASSIGNMENT_STATUS"; paramOne = "3"; paramTwo = "11"; paramThree = "9" })
        val marks = hw.findViewById<RecyclerView>(R.id.rv_marks)
        waitUntil { marks.childCount == 2 }
        (marks.getChildAt(0) as TextView).text = "12"
        assertEquals("", (marks.getChildAt(0) as TextView).text.toString())
        assertEquals("Marks cannot be greater than total(max) marks !!",
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        (marks.getChildAt(0) as TextView).text = "7.5"
        hw.findViewById<View>(R.id.b_save_marks).performClick()
        waitUntil { hw.findViewById<RecyclerView>(R.id.rv_sections).childCount == 2 }
        // Only the marked section gains scoredMarks; Part B, left empty, is sent without the key.
        assertEquals("""[{"sectionName":"Part A","maxMarks":10.0,"scoredMarks":7.5},{"sectionName":"Part B","maxMarks":20.0}]""",
            backend.requests.last().body)
        // Scores are shown with two decimals over the maximum, as 7.50 / 10.00, and a section with
        // no score shows N/A.
        assertEquals(listOf("Part A", "7.50 / 10.00", "Part B", "N/A"), texts(hw.findViewById(R.id.rv_sections)))
    }
}
