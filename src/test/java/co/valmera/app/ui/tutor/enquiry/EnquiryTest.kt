/*
 * Drives the tutor's enquiry screens end to end under Robolectric, against a BackendStandIn that
 * answers seeded requests and records every request it gets. openEnquiry stores a signed-in user
 * in shared preferences and seeds the answers the screens ask for. It then follows the
 * SCREEN_ENQUIRY deep link from HomeActivity into EnquiriesActivity and on to
 * EnquiryDetailsActivity, building each screen from the intent the one before it started. The
 * tests act on the details screen's views and check what it shows and the JSON bodies it sent,
 * read back through last. Every step that depends on loading or sending waits until the screen or
 * the backend shows the result before asserting.
 */
package co.valmera.app.ui.tutor.enquiry

import co.valmera.app.texts
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.common.util.DeeplinkHandler
import app.tagcolor.TagManager
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.tutor.enquiry.details.EnquiryDetailsActivity
import co.valmera.app.ui.tutor.enquiry.list.EnquiriesActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.app.waitUntil
import co.varys.kagcs.R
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
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendStandIn
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class EnquiryTest {
    /**
     * JUnit builds a new instance for each test, so each test starts its own backend, bound to the
     * application so the screens' requests reach it; tearDown stops it.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val backend = BackendStandIn().start().useIn(app)

    @After
    fun tearDown() = backend.stop()

    private fun texts(activity: Activity) = texts(activity.findViewById<View>(android.R.id.content))

    /**
     * The latest recorded request with this method and path; Kotlin's last throws
     * NoSuchElementException when none matches, so a request that was never sent fails the test
     * here.
     */
    private fun last(method: String, path: String) = backend.requests.last { it.method == method && it.path == path }

    private fun openEnquiry(): EnquiryDetailsActivity {
        // commit writes synchronously, so the user id, user type 3 and access token are stored
        // before HomeActivity is built and reads them.
        app.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).edit().putInt("PREF_KEY_CURRENT_USER_ID", 7)
            .putInt("PREF_KEY_CURRENT_USER_TYPE", 3).putString("PREF_KEY_ACCESS_TOKEN", "t").commit()
        // The detail answer interleaves the tags, Source then Class then Source again, which the
        // first test expects to see regrouped on screen.
        backend.seed("GET", "enquiries", """[{"id":4,"name":"Meera","mobile":"9876543210"}]""")
        backend.seed("GET", "enquiries/4/activities", """{"enquiry":{"id":4,"name":"Meera","mobile":"9876543210","status":1,
            "tags":[{"group":"Source","name":"Web"},{"group":"Class","name":"10"},{"group":"Source","name":"Friend"}]},
            "activities":[{"id":1,"type":"Call","endTime":"2024-03-06","status":"PENDING"}]}""")
        // seed returns the backend, so these calls chain; the POST and DELETE answers serve the
        // first test's add-activity and delete steps.
        backend.seed("POST", "enquiries/4/activities", "{}").seed("DELETE", "enquiries/4", "{}")
        // Two batches, so the second test has a first checkbox row to tick and the wait below can
        // key on the second batch's name.
        backend.seed("GET", "batches", """{"data":[{"batchCode":"B1","batchName":"Maths"},{"batchCode":"B2","batchName":"Physics"}]}""")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // HomeActivity only records the intent the deep link starts; the list and details screens
        // are then built by hand from the intent each screen starts in turn.
        DeeplinkHandler.openDeeplink(home, DeeplinkModel().apply { screen = "SCREEN_ENQUIRY"; paramOne = "4" })
        val list = Robolectric.buildActivity(EnquiriesActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        val details = Robolectric.buildActivity(EnquiryDetailsActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        // Waiting for both the enquiry header and the last batch name ensures the enquiry and the
        // batch list have both loaded before any test touches the screen.
        waitUntil { "Meera · 9876543210" in texts(details) && "Physics" in texts(details) }
        return details
    }

    @Test
    fun enquiryShowsItsTagsOneColourPerGroupAndItsFollowUps() {
        val details = openEnquiry()
        // The first five texts are the header, the label shown for status 1, then the tags grouped
        // by group: Class before Source, and within Source the seeded order Web then Friend.
        assertEquals(listOf("Meera · 9876543210", "OPEN", "Class: 10", "Source: Web", "Source: Friend"), texts(details).take(5))
        assertTrue("Call · 2024-03-06 · PENDING" in texts(details))
        // Each tag group uses one colour for all its tags: two groups, each with exactly one
        // distinct colorResId.
        assertEquals(listOf(1, 1), TagManager.groups.map { group -> group.tags.map { it.colorResId }.distinct().size })

        // before the activities change: a list reloaded after one of them would show the seeded status again
        details.findViewById<View>(R.id.btn_status_converted).performClick()
        waitUntil { "CONVERTED" in texts(details) }
        // Converting sends status 2 as the whole PUT body.
        assertEquals("""{"status":2}""", last("PUT", "enquiries/4/status").body)

        details.findViewById<EditText>(R.id.et_activity_type).setText("Visit")
        details.findViewById<View>(R.id.btn_add_activity).performClick()
        waitUntil { backend.requests.any { it.method == "POST" } }
        // With only its type typed, the new activity is sent as due the next day, formatted
        // yyyy-MM-dd in the default locale; computing that date here keeps the expectation right
        // whatever day the test runs.
        val tomorrow = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Calendar.getInstance().apply { add(Calendar.DATE, 1) }.time)
        assertEquals("""{"type":"Visit","time":"$tomorrow"}""", last("POST", "enquiries/4/activities").body)

        // The first follow-up row is the seeded PENDING call with id 1; tapping it marks it done
        // through a PUT to that activity's own path.
        details.findViewById<LinearLayout>(R.id.ll_activities).getChildAt(0).performClick()
        waitUntil { backend.requests.any { it.path == "enquiries/4/activities/1" } }
        assertEquals("""{"status":"DONE"}""", last("PUT", "enquiries/4/activities/1").body)

        details.findViewById<View>(R.id.btn_delete_enquiry).performClick()
        // The wait ends when the screen finishes, and by then the DELETE for the enquiry is
        // expected to be recorded already.
        waitUntil { details.isFinishing }
        assertTrue(backend.requests.any { it.method == "DELETE" && it.path == "enquiries/4" })
    }

    @Test
    fun anInvalidMobileIsRefusedAndAValidOneAddsTheStudentToTheBatchesTicked() {
        val details = openEnquiry()
        details.findViewById<EditText>(R.id.et_student_name).setText("Meera")
        details.findViewById<LinearLayout>(R.id.ll_enquiry_batches).getChildAt(0).let { (it as CheckBox).isChecked = true }
        // Nine digits: refused with a toast and no students request, checked straight away with no
        // wait.
        details.findViewById<EditText>(R.id.et_student_mobile).setText("98765 4321")
        details.findViewById<View>(R.id.btn_add_student).performClick()
        assertEquals("Enter a valid mobile number", ShadowToast.getTextOfLatestToast())
        assertTrue(backend.requests.none { it.path == "students" })

        // Ten digits with a dash are accepted; the body carries the enquiry's id, the ticked first
        // batch's code B1, the name, and the digits without the dash and with 91 in front.
        details.findViewById<EditText>(R.id.et_student_mobile).setText("98765-43210")
        details.findViewById<View>(R.id.btn_add_student).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Student added" }
        assertEquals("""{"enquiryId":4,"batchCodeColl":["B1"],"name":"Meera","mobile":"919876543210"}""", last("POST", "students").body)
    }
}
