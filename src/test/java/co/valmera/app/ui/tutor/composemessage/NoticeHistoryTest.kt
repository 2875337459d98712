/*
 * Opens the tutor's notice list through the MAKE_ANNOUNCEMENT deep link from HomeActivity. It
 * checks grouping by day, the paging query, token refresh and a retried edit against a seeded
 * backend. openNotices writes a tutor session with token old and seeds two notices, then builds
 * HomeActivity. After that it lets the backend accept only new, so the first notices call is
 * refused and refreshed. The second test opens a notice, follows it to AnnouncementActivity, and
 * edits and then deletes it there.
 */
package co.valmera.app.ui.tutor.composemessage

import co.valmera.app.texts
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.common.util.DeeplinkHandler
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.announcement.AnnouncementActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import co.valmera.app.waitUntil
import co.varys.kagcs.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.BackendStandIn
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class NoticeHistoryTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = BackendStandIn().start().useIn(app)
    private val zone = TimeZone.getDefault()

    @After
    fun tearDown() {
        backend.stop()
        TimeZone.setDefault(zone)
    }

    /**
     * Each request is turned into method, path and token, so refresh calls appear with a null
     * token.
     */
    private fun calls() = backend.requests.map { "${it.method} ${it.path} ${it.token}" }

    private fun openNotices(): CreateMessageActivity {
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"))
        app.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).edit().putInt("PREF_KEY_CURRENT_USER_ID", 7)
            .putInt("PREF_KEY_CURRENT_USER_TYPE", 3).putString("PREF_KEY_ACCESS_TOKEN", "old").putString("PREF_KEY_REFRESH_TOKEN", "r").commit()
        backend.seed("GET", "tutor/notices", """{"data":[
            {"id":3,"description":"Exam on Monday","userId":7,"userName":"Asha","time":"2024-03-05T10:00:00.000Z","status":0},
            {"id":2,"description":"Holiday","userId":8,"userName":"Ravi","time":"2024-03-04T09:30:00.000Z","status":1}]}""")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // This is set after HomeActivity is built, so only calls made from here on are refused
        // unless they carry new. The notices call made with old is therefore refused and retried.
        backend.acceptTokens("new").seed("POST", "auth/refresh-token", """{"authToken":{"token":"new"}}""")
        DeeplinkHandler.openDeeplink(home, DeeplinkModel().apply { screen = "MAKE_ANNOUNCEMENT"; paramOne = "NOTICE"; paramTwo = "B1" })
        // The deep link only starts an intent, so the notice screen is built from the intent
        // HomeActivity recorded.
        val notices = Robolectric.buildActivity(CreateMessageActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // Five texts means the header, both day headers and both notices have been drawn.
        waitUntil { texts(notices.findViewById(android.R.id.content)).size == 5 }
        return notices
    }

    @Test
    fun noticesShowByDayAfterTheRefusedTokenIsRefreshedAndTheCallMadeAgain() {
        val notices = openNotices()
        // Notices are grouped by day with the newest first. Under GMT the 10:00 instant shows as
        // 10:00 AM.
        assertEquals(listOf("NOTICE", "05  Mar  2024", "Exam on Monday\nby Asha at 05 Mar, 10:00 AM", "04  Mar  2024",
            "Holiday\nby Ravi at 04 Mar, 09:30 AM"), texts(notices.findViewById(android.R.id.content)))
        assertEquals(listOf("GET tutor/notices old", "POST auth/refresh-token null", "GET tutor/notices new"),
            calls().filter { "notices" in it || "refresh" in it })
        // The query asks for the first page, limit 10 at offset 0, with the batch code taken from
        // paramTwo.
        assertEquals("type=NOTICE&limit=10&offset=0&batchCode=B1", backend.requests.last { it.path == "tutor/notices" }.query)
    }

    @Test
    fun anOpenedNoticeIsMarkedReadThenEditedAndDeletedAndAFailedEditIsRetriedAsAnEdit() {
        val notices = openNotices()
        // Child 1 is the first notice, id 3, which comes right after its day header.
        notices.findViewById<RecyclerView>(R.id.rv_list).getChildAt(1).performClick()
        waitUntil { backend.requests.any { it.path == "notices/3/status" } }
        // Opening a notice marks notice 3 as read for user 7 with status 1.
        assertEquals("userId=7&status=1", backend.requests.last { it.path == "notices/3/status" }.query)
        waitUntil { backend.requests.count { it.path == "tutor/notices" } == 3 } // the list reloads once the status is saved
        // The notice opens AnnouncementActivity for a result; that screen is built here from the
        // recorded intent.
        val announcement = Robolectric.buildActivity(AnnouncementActivity::class.java, shadowOf(notices).nextStartedActivityForResult.intent).setup().get()
        assertEquals("Exam on Monday", announcement.findViewById<EditText>(R.id.et_announcement).text.toString())

        // Now only newer is accepted, so the edit sent with new is refused and must be retried as
        // the same PUT on notice 3.
        backend.acceptTokens("newer").seed("POST", "auth/refresh-token", """{"authToken":{"token":"newer"}}""")
        announcement.findViewById<EditText>(R.id.et_announcement).setText("Exam on Tuesday")
        announcement.findViewById<View>(R.id.btn_save_announcement).performClick()
        waitUntil { backend.requests.count { it.path == "batches/B1/announcements/3" } == 2 }
        assertEquals(listOf("PUT batches/B1/announcements/3 new", "POST auth/refresh-token null", "PUT batches/B1/announcements/3 newer"),
            calls().takeLast(3))
        // The retried body carries only the new description.
        assertEquals("""{"description":"Exam on Tuesday"}""", backend.requests.last().body)

        backend.seed("DELETE", "batches/B1/announcements/3", "{}")
        announcement.findViewById<View>(R.id.btn_delete_announcement).performClick()
        waitUntil { announcement.isFinishing }
        assertEquals("DELETE batches/B1/announcements/3 newer", calls().last())
        // The screen closes with RESULT_OK once the delete has succeeded.
        assertEquals(Activity.RESULT_OK, shadowOf(announcement).resultCode)
    }
}
