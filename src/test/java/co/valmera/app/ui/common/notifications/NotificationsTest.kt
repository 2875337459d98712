package co.valmera.app.ui.common.notifications

import co.valmera.app.texts
import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.common.util.DeeplinkHandler
import app.sms.info.SmsInfoBottomSheet
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.notifications.create.CreateNotificationsActivity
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
import standin.backend.BackendStandIn

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class NotificationsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = BackendStandIn().start().useIn(app)

    @After
    fun tearDown() = backend.stop()

    /**
     * Limited to the content view, leaving out the window's decor.
     */
    private fun texts(activity: Activity) = texts(activity.findViewById<View>(android.R.id.content))

    /**
     * one and two become the deep link's paramOne and paramTwo.
     */
    private fun <T : Activity> follow(type: Class<T>, screen: String, one: String? = null, two: String? = null): T {
        app.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).edit().putInt("PREF_KEY_CURRENT_USER_ID", 7)
            .putInt("PREF_KEY_CURRENT_USER_TYPE", 3).putString("PREF_KEY_ACCESS_TOKEN", "t").commit()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        DeeplinkHandler.openDeeplink(home, DeeplinkModel().apply { this.screen = screen; paramOne = one; paramTwo = two })
        return Robolectric.buildActivity(type, shadowOf(home).nextStartedActivity).setup().get()
    }

    @Test
    fun receivedNotificationsAreMarkedReadAndOpenTheirLink() {
        // Notification 1 is unread and carries its own deep link as an escaped JSON string;
        // notification 2 is already read and has no link.
        backend.seed("GET", "notifications/received", """{"data":{"notificationResponseList":[
            {"id":1,"type":"New enquiry","message":"Meera asked about Class 10","isRead":0,"deeplink":"{\"screen\":\"SCREEN_ENQUIRY\",\"paramOne\":\"4\"}"},
            {"id":2,"type":"Welcome","message":"Hello","isRead":1}],"unreadCount":1,"scheduledCount":2}}""")
        val screen = follow(NotificationsActivity::class.java, "SCREEN_NOTIFICATIONS")
        // The counter text comes from unreadCount 1, and SCHEDULED (2) comes from scheduledCount.
        waitUntil { "1 new notification(s)" in texts(screen) }
        assertTrue(texts(screen).containsAll(listOf("SCHEDULED (2)", "Mark all as read", "New enquiry", "Meera asked about Class 10", "Welcome")))
        // The first page asks for 20 items from offset 0.
        assertEquals("limit=20&offset=0", backend.requests.last().query)

        screen.findViewById<View>(R.id.text_mark_as_read).performClick()
        // Marking all as read is followed by a second load of the list.
        waitUntil { backend.requests.count { it.path == "notifications/received" } == 2 }
        assertTrue(backend.requests.any { it.method == "PUT" && it.path == "notifications/read" })

        // Tapping the first row marks notification 1 read and follows its link. That link opens
        // enquiries with paramOne 4 as the enquiry id.
        screen.findViewById<RecyclerView>(R.id.rv_notification).getChildAt(0).performClick()
        waitUntil { backend.requests.any { it.path == "notifications/1/read" } }
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(EnquiriesActivity::class.java.name, opened.component!!.className)
        assertEquals("4", opened.getStringExtra("PARAM_ENQUIRY_ID"))
    }

    @Test
    fun anEmptyListShowsItsEmptyState() {
        backend.seed("GET", "notifications/received", """{"data":{"notificationResponseList":[],"unreadCount":0}}""")
        val screen = follow(NotificationsActivity::class.java, "SCREEN_NOTIFICATIONS")
        waitUntil { "No notifications" in texts(screen) }
        assertTrue("Mark all as read" !in texts(screen))
    }

    @Test
    fun composerListsRecipientsPickedLastTimeFirstAndShowsTheSmsNotes() {
        // Chemistry, picked last time, should be listed first and checked, with the others
        // following in the given order.
        backend.seed("GET", "notifications/recipients", """{"recipients":[{"name":"Maths","value":"m"},{"name":"Physics","value":"p"},
            {"name":"Chemistry","value":"c"}],"selected":[{"name":"Chemistry","value":"c"}],"smsInfo":["One SMS carries 160 characters"]}""")
        // paramOne Fees is expected in the title field.
        val screen = follow(CreateNotificationsActivity::class.java, "CREATE_NOTIFICATIONS", "Fees", "Pay by Friday")
        val rows = screen.findViewById<RecyclerView>(R.id.rv_recipients)
        waitUntil { rows.childCount == 3 }
        assertEquals("Fees", screen.findViewById<EditText>(R.id.et_notification_title).text.toString())
        assertEquals(listOf("Chemistry" to true, "Maths" to false, "Physics" to false), (0 until 3).map {
            rows.getChildAt(it).findViewById<TextView>(R.id.tv_recipient_title).text.toString() to
                rows.getChildAt(it).findViewById<CheckBox>(R.id.cb_recipient).isChecked
        })
        // "ph" leaves only Physics.
        screen.findViewById<EditText>(R.id.et_recipient_search).setText("ph")
        waitUntil { rows.childCount == 1 }

        screen.findViewById<View>(R.id.tv_sms_info).performClick()
        // Pending transactions are run so that the sheet added under the tag sms_info can be found
        // at once.
        val fragments = (screen as FragmentActivity).supportFragmentManager.apply { executePendingTransactions() }
        val sheet = fragments.findFragmentByTag("sms_info") as SmsInfoBottomSheet
        waitUntil { "One SMS carries 160 characters" in texts(sheet.requireView()) }
        // Apply must close the sheet.
        sheet.requireView().findViewById<View>(R.id.tv_apply).performClick()
        waitUntil { sheet.isRemoving || !sheet.isAdded }
    }
}
