/*
 * Starts the app from its splash screen as a signed-in student and checks the home screen against
 * a seeded backend. openAsStudent fixes the default zone to GMT and writes the user, the access
 * token and the refresh token. It then seeds the dashboard and the first batch's tests, and lets
 * AppLauncher.follow take the splash on to whichever activity it leads to. texts walks the view
 * tree for visible text, and waitForText waits for one string and then returns all of it. The
 * tests cover the dashboard, a token refresh, a refused refresh and the join-batch deep link.
 */
package co.valmera.app.ui.student.home

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import co.valmera.app.AppLauncher
import co.valmera.app.waitUntil
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.common.splash.KSplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import android.content.DialogInterface
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import app.ui.dialog.JoinBatchDialog
import app.common.util.DeeplinkHandler
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import standin.backend.BackendStandIn
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class StudentHomeActivityTest {
    private val prefs = RuntimeEnvironment.getApplication().getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)
    private val backend = BackendStandIn().start().useIn(RuntimeEnvironment.getApplication())
    /**
     * The default zone from before the test; tearDown puts it back because openAsStudent changes
     * the process-wide default.
     */
    private val zone = TimeZone.getDefault()

    @After
    fun tearDown() {
        backend.stop()
        TimeZone.setDefault(zone)
    }

    private fun openAsStudent(): Activity {
        // With GMT as the default zone, the times shown equal the UTC hours in the seeded data, so
        // 20:15Z shows as 08:15 PM.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT"))
        // This test expects user type 1 with these tokens to take the splash to
        // StudentHomeActivity.
        prefs.edit().putInt("PREF_KEY_CURRENT_USER_ID", 7).putInt("PREF_KEY_CURRENT_USER_TYPE", 1)
            .putString("PREF_KEY_ACCESS_TOKEN", "old").putString("PREF_KEY_REFRESH_TOKEN", "r7").commit()
        backend.seed("GET", "student/dashboard", """{"studentDashboard":{"studentName":"Asha",
            "batches":[{"batchCode":"B1","batchName":"Maths"},{"batchCode":"B2","batchName":"Physics"}]}}""")
        // Only B1's tests are seeded because the first batch loads on open; B2 is seeded in the
        // test that taps it.
        backend.seed("GET", "student/batches/B1/tests", """{"testsList":[
            {"testName":"Algebra quiz","tutorName":"Ravi","testType":1,"endTime":"2024-03-05T20:15:00.000Z","testDateType":1,"numberOfAttempts":3},
            {"testName":"Geometry paper","tutorName":"Ravi","testType":2,"startTime":"2024-03-10T04:30:00.000Z","testDateType":0}]}""")
        return AppLauncher.follow(Robolectric.buildActivity(KSplashActivity::class.java).setup().get())
    }

    private fun texts(view: View): List<String> = when {
        // Hidden views and the whole feed container are skipped, so the list holds only the
        // dashboard's text, in tree order.
        view.visibility != View.VISIBLE || view.id == co.varys.kagcs.R.id.fl_feed_home -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun waitForText(activity: Activity, text: String): List<String> {
        val content = activity.findViewById<View>(android.R.id.content)!!
        waitUntil { text in texts(content) }
        return texts(content)
    }

    @Test
    fun studentSeesTheirDashboardAndTheTestsOfABatch() {
        val home = openAsStudent()
        assertTrue(home is StudentHomeActivity)
        val shown = waitForText(home, "Geometry paper")
        assertEquals(
            listOf("Hi, Asha", "Maths", "Physics", "Ongoing tests", "Algebra quiz", "by Ravi", "Online",
                "Ends at  Mar 05 2024, 08:15 PM", "* 3 attempts left", "Attempt", "Upcoming tests", "Geometry paper",
                "by Ravi", "Offline", "Starts at  Mar 10 2024, 04:30 AM"),
            shown
        )
        // No refresh is seeded in this test, so the student calls carry the stored token old.
        assertEquals("old", backend.requests.last { it.path.startsWith("student/") }.token)

        backend.seed("GET", "student/batches/B2/tests", """{"testsList":[{"testName":"Kinematics","testType":3,"testDateType":2}]}""")
        home.findViewById<ViewGroup>(co.varys.kagcs.R.id.ll_batches).getChildAt(1).performClick()
        // Tapping the second batch loads B2's tests. A test type and a date type not used for B1
        // bring up new section and type labels.
        assertTrue(waitForText(home, "Kinematics").containsAll(listOf("Completed tests", "Practice")))
    }

    @Test
    fun anExpiredTokenIsRefreshedAndTheCallMadeAgain() {
        // The backend now accepts only new, so the dashboard call made with old is refused, the
        // refresh returns new, and the call is made again.
        backend.acceptTokens("new").seed("POST", "auth/refresh-token", """{"authToken":{"token":"new"}}""")
        val home = openAsStudent()
        assertTrue("Algebra quiz" in waitForText(home, "Algebra quiz"))
        // (The home's store of cards, beside the dashboard, refreshes its own refused call too.)
        val calls = backend.requests.filter { it.path.startsWith("student/") }.map { "${it.method} ${it.path} ${it.token}" }
        // The order matters: the refused dashboard call, its retry, and then the batch tests,
        // which already carry new.
        assertEquals(listOf("GET student/dashboard old", "GET student/dashboard new", "GET student/batches/B1/tests new"), calls)
        // The refresh request must send the stored refresh token r7 in its body.
        assertTrue(backend.requests.first { it.path == "auth/refresh-token" }.body.contains("\"refreshToken\":\"r7\""))
        assertEquals("new", prefs.getString("PREF_KEY_ACCESS_TOKEN", null))
    }

    @Test
    fun aRefusedRefreshLogsTheUserOut() {
        // This time the refresh itself is refused with 401, so the app must clear the user and end
        // on the login screen.
        backend.acceptTokens("new").seed("POST", "auth/refresh-token", """{"error":"INVALID"}""", 401)
        var screen = openAsStudent()
        // The refusal may come before AppLauncher.follow settles, which then follows it to login.
        waitUntil { screen is LoginLandingActivity || shadowOf(screen).peekNextStartedActivity() != null }
        screen = AppLauncher.follow(screen)
        assertTrue(screen is LoginLandingActivity)
        // Both keys read back as their defaults, so the stored session was cleared.
        assertEquals(-1, prefs.getInt("PREF_KEY_CURRENT_USER_ID", -1))
        assertEquals(null, prefs.getString("PREF_KEY_ACCESS_TOKEN", null))
    }

    @Test
    fun aBatchRequestDeepLinkSendsTheTypedCodeAndShowsTheAnswer() {
        val home = openAsStudent()
        DeeplinkHandler.openDeeplink(home, DeeplinkModel().apply { screen = "BATCH_REQUEST" })
        // Idling the main looper lets the dialog fragment be added before it is looked up by its
        // tag.
        shadowOf(Looper.getMainLooper()).idle()
        // the join dialog itself: an error of the home's other loads may show a dialog after it
        val dialog = (home as AppCompatActivity).supportFragmentManager.findFragmentByTag(JoinBatchDialog.TAG).let { (it as DialogFragment).dialog as AlertDialog }
        findEditText(dialog.window!!.decorView)!!.setText("B9")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Your request to join B9 was sent" }
        // The typed code reaches the path in lower case, so B9 becomes b9, and the request is sent
        // with the token old.
        val request = backend.requests.single { it.path == "batches/b9/join-requests" }
        assertEquals("POST old", "${request.method} ${request.token}")
    }

    /**
     * Searches depth-first for the first EditText in the dialog's view tree.
     */
    private fun findEditText(view: View): EditText? = when (view) {
        is EditText -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findEditText(view.getChildAt(it)) }
        else -> null
    }
}
