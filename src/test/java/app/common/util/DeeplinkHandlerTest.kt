/*
 * Exercises the deep link handler from a real home screen, where each link opens a screen with its
 * extras, runs a utility, or is stopped by a guard. open stores the user type and any extra
 * preferences, hands the model to the handler, and returns the next activity the home started. It
 * returns null when nothing was started, which is how utility and guard cases are told apart from
 * screens. Side effects are then read from the clipboard, the latest toast and dialog, the home's
 * fragments and the app's event bus.
 */
package app.common.util

import co.valmera.app.waitUntil
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.ImageView
import app.analytics.event.DeeplinkEvent
import app.ui.dialog.ImageDialog
import app.ui.dialog.JoinBatchDialog
import co.valmera.app.ValmeraApplication
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.aboutus.CommonWebViewActivity
import co.valmera.app.ui.common.settings.SettingsActivity
import co.valmera.app.ui.common.videostore.batchdetail.OnlineBatchDetailActivity
import co.valmera.app.ui.live.GoLiveActivity
import co.valmera.app.ui.student.batchdetails.StudentBatchDetailsActivity
import co.valmera.app.ui.student.home.StudentHomeActivity
import co.valmera.app.ui.tutor.batchdetails.BatchDetailsActivity
import co.valmera.app.ui.tutor.createbatch.CreateBatchActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import co.varys.kagcs.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DeeplinkHandlerTest {
    /**
     * The home screen every link is opened from; the intents it starts are what open returns.
     */
    private val home: Activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    /**
     * Params left unset stay null.
     */
    private fun link(screen: String?, one: String? = null, two: String? = null, three: String? = null) =
        DeeplinkModel().apply { this.screen = screen; paramOne = one; paramTwo = two; paramThree = three }

    /**
     * The preferences are committed before the handler runs, so its checks see the stored type and
     * premium values.
     */
    private fun open(model: DeeplinkModel, userType: Int = 3, prefs: (android.content.SharedPreferences.Editor) -> Unit = {}) =
        home.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).edit()
            .putInt("PREF_KEY_CURRENT_USER_TYPE", userType).also(prefs).commit()
            .let { DeeplinkHandler.openDeeplink(home, model); shadowOf(home).nextStartedActivity }

    @Test
    fun knownScreensStartTheirActivityWithTheExtrasPut() {
        assertEquals(SettingsActivity::class.java.name, open(link("SCREEN_SETTINGS")).component!!.className)

        // paramOne is read as an int course id, and paramTwo is passed on as the course name.
        val course = open(link("COURSE_DETAILS", "42", "Algebra"))
        assertEquals(OnlineBatchDetailActivity::class.java.name, course.component!!.className)
        assertEquals(42, course.getIntExtra("PARAM_COURSE_ID", -1))
        assertEquals("Algebra", course.getStringExtra("PARAM_COURSE_NAME"))

        // The value set here replaces the {hash} placeholder in the web link's URL.
        DeeplinkHandler.setHashValue("h7")
        val web = open(link("UTIL_WEBVIEW", "https://example.org/page?u={hash}"))
        assertEquals(CommonWebViewActivity::class.java.name, web.component!!.className)
        assertEquals("https://example.org/page?u=h7", web.getStringExtra("PARAM_URL"))

        // The same screen name opens the tutor screen for user type 3. For type 1 it opens the
        // student screen, which also takes paramTwo as the tab to open.
        assertEquals(BatchDetailsActivity::class.java.name, open(link("SCREEN_BATCH_DETAILS", "B12"), 3).component!!.className)
        val student = open(link("SCREEN_BATCH_DETAILS", "B12", "notes"), 1)
        assertEquals(StudentBatchDetailsActivity::class.java.name, student.component!!.className)
        assertEquals("B12", student.getStringExtra("PARAM_BATCH_CODE"))
        assertEquals("notes", student.getStringExtra("param_open_tab"))

        // A join request opens the student home, which shows the join dialog with the code once
        // the main looper runs.
        val request = open(link("BATCH_REQUEST", "J7"))
        assertEquals(StudentHomeActivity::class.java.name, request.component!!.className)
        assertEquals("J7", request.getStringExtra("OPEN_BATCH_REQUEST"))
        val studentHome = Robolectric.buildActivity(StudentHomeActivity::class.java, request).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val join = studentHome.supportFragmentManager.findFragmentByTag(JoinBatchDialog.TAG) as JoinBatchDialog
        assertEquals("J7", join.requireArguments().getString("TEXT"))
    }

    @Test
    fun utilitiesAndGuardsDoNotOpenScreens() {
        // Copy starts nothing; it puts paramOne on the clipboard and confirms with a toast.
        assertNull(open(link("UTIL_COPY", "CODE-99")))
        val clipboard = home.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("CODE-99", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast())

        ShadowToast.reset()
        // A blank screen name does nothing, not even show a toast.
        assertNull(open(link(" ")))
        assertNull(ShadowToast.getLatestToast())

        // While the app flag is set, a live link is refused with a toast. The flag is then
        // cleared, so later steps see it unset.
        ValmeraApplication.getInstance().liveSessionInProgress = true
        assertNull(open(link("OPEN_VIDU_LIVE", "55")))
        assertEquals("Live session in progress", ShadowToast.getTextOfLatestToast())
        ValmeraApplication.getInstance().liveSessionInProgress = false

        // paramOne is a time in milliseconds. A time an hour ahead shows paramThree as a toast,
        // while 1000, long past, opens the live screen with paramTwo as its session id.
        val inAnHour = (System.currentTimeMillis() + 3_600_000).toString()
        assertNull(open(link("AGORA_SCHEDULED", inAnHour, "9", "Class starts at 5 PM")))
        assertEquals("Class starts at 5 PM", ShadowToast.getTextOfLatestToast())
        val started = open(link("AGORA_SCHEDULED", "1000", "9", "Class starts at 5 PM"))
        assertEquals(GoLiveActivity::class.java.name, started.component!!.className)
        assertEquals(9, started.getIntExtra("PARAM_SESSION_ID", -1))
    }

    @Test
    fun imageLinkShowsTheImageAndItsTapOpensItsScreen() {
        val png = File.createTempFile("promo", ".png").apply { writeBytes(byteArrayOf(1, 2, 3)); deleteOnExit() }
        // The image link shows a dialog for the file in paramOne and starts nothing yet.
        assertNull(open(link("UTIL_SMALL_SCREEN", png.toURI().toString(), "SCREEN_SETTINGS")))
        val dialog = ShadowDialog.getLatestDialog() as ImageDialog
        assertTrue(dialog.isShowing)
        val image = dialog.findViewById<ImageView>(R.id.iv_dialog)
        // The image loads after the dialog shows, so the test waits for the drawable before
        // tapping.
        waitUntil { image.drawable is BitmapDrawable }
        // Tapping opens the screen named in paramTwo and closes the dialog.
        image.performClick()
        assertEquals(SettingsActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
        assertTrue(!dialog.isShowing)
    }

    @Test
    fun createBatchNeedsPremiumAndHomeQueriesOpenTheirStore() {
        // Builds a preferences step that stores a premium plan with the given status.
        val premium = { status: Int -> { e: android.content.SharedPreferences.Editor ->
            e.putString("PREF_KEY_CURRENT_TUTOR_PREMIUM_TYPE", "premium").putInt("PREF_KEY_CURRENT_TUTOR_PREMIUM_STATUS", status); Unit } }
        // Status 0 shows a dialog and starts nothing, while status 1 starts batch creation.
        assertNull(open(link("CREATE_BATCH"), 3, premium(0)))
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(CreateBatchActivity::class.java.name, open(link("CREATE_BATCH"), 3, premium(1)).component!!.className)

        val events = ArrayList<Any>()
        (home.application as ValmeraApplication).bus.toObservable().subscribe { events.add(it) }
        val query = link("EXECUTE_QUERY", "batches", "sort=name")
        // A query link starts no activity; it replaces the home's feed fragment instead.
        assertNull(open(query))
        shadowOf(Looper.getMainLooper()).idle()
        // The home now shows the store of the query, on the tab the link names.
        val store = (home as HomeActivity).supportFragmentManager.findFragmentById(R.id.fl_feed_home)!!
        assertEquals("sort=name", store.requireArguments().getString("TAB_QUERY"))
        assertEquals("batches", store.requireArguments().getString("PARAM_TAB_ID"))
        // Exactly one event was posted, and it carries the same model.
        assertEquals(query, (events.single() as DeeplinkEvent).deeplinkModel)
    }
}
