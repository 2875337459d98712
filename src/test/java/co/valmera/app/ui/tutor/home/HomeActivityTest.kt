/*
 * Checks two deep links handled by HomeActivity under Robolectric, against a BackendStandIn seeded
 * in every test with an empty store tab list for the home screen to load. The first test signs a
 * tutor in through OtpActivity, with a verify answer that reports premium login details. It then
 * expects CREATE_BATCH to start CreateBatchActivity. The second test stores an access token
 * directly and expects CREATE_LEAD to post with that token and open the lead link from the answer.
 */
package co.valmera.app.ui.tutor.home

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import app.common.util.DeeplinkHandler
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.common.otp.OtpActivity
import co.valmera.app.ui.tutor.createbatch.CreateBatchActivity
import co.valmera.app.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.BackendStandIn

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The Home screen in every test asks for the store tabs, so one empty answer is seeded for all
     * of them.
     */
    private val backend = BackendStandIn().start().useIn(app).seed("GET", "store/tabs", "[]")

    @After
    fun stop() = backend.stop()

    /**
     * Opens a deep link that names only a screen; HomeActivity starts the target, and the tests
     * read the started intent back through its shadow.
     */
    private fun open(home: HomeActivity, screen: String) =
        DeeplinkHandler.openDeeplink(home, DeeplinkModel().apply { this.screen = screen })

    @Test
    fun aTutorTheLoginReportsPremiumMayCreateABatch() {
        backend.seed("POST", "auth/otp", """{"sessionId":1}""").seed("POST", "auth/otp/verify",
            """{"userId":7,"userType":3,"token":"t","tutorLoginDetails":{"tutorId":7,"premiumStatus":1,"premiumType":"premium"}}""")
        val otp = Robolectric.buildActivity(OtpActivity::class.java, Intent(app, OtpActivity::class.java)
            .putExtra("param_mobile_number_or_email", "9876543210")).setup().get()
        // Verify is pressed only once it is enabled, after the screen has set itself up with the
        // seeded OTP answer.
        waitUntil { otp.findViewById<View>(co.varys.kagcs.R.id.bt_verify).isEnabled }
        otp.findViewById<EditText>(co.varys.kagcs.R.id.et_otp).setText("123456")
        otp.findViewById<View>(co.varys.kagcs.R.id.bt_verify).performClick()
        // The OTP screen finishing marks the login as done, so the Home screen built next starts
        // with whatever the verify answer reported.
        waitUntil { otp.isFinishing }

        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        open(home, "CREATE_BATCH")
        assertEquals(CreateBatchActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun createLeadOpensTheLinkTheServerAnswers() {
        app.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).edit().putString("PREF_KEY_ACCESS_TOKEN", "t7").commit()
        backend.seed("POST", "payments/ezcredit/lead", """{"data":{"lead_link":"https://credit.example/lead/7"}}""")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        open(home, "CREATE_LEAD")
        // The lead link comes from a network answer, so the test waits for a started activity;
        // peeking leaves the intent queued for nextStartedActivity to take.
        waitUntil { shadowOf(home).peekNextStartedActivity() != null }
        val view = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://credit.example/lead/7", view.action to view.dataString)
        // single fails unless exactly one lead request was made, and that request must carry the
        // token stored in preferences.
        assertEquals("t7", backend.requests.single { it.path == "payments/ezcredit/lead" }.token)
    }
}
