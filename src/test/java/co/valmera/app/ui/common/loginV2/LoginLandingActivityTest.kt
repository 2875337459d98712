package co.valmera.app.ui.common.loginV2

import co.valmera.app.waitUntil
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import co.valmera.app.AppLauncher
import co.valmera.app.ui.common.otp.OtpActivity
import co.valmera.app.ui.common.splash.KSplashActivity
import co.valmera.app.ui.student.home.StudentHomeActivity
import co.varys.kagcs.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.backend.BackendStandIn

@RunWith(RobolectricTestRunner::class)
class LoginLandingActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = BackendStandIn().start().useIn(app)

    @After
    fun stop() = backend.stop()

    /**
     * Seeds the org settings and launches the splash. It follows the started activities until it
     * reaches the landing screen, then waits for the input field.
     */
    private fun landing(orgSettings: String): LoginLandingActivity {
        backend.seed("GET", "org/settings", orgSettings)
        val landing = AppLauncher.follow(Robolectric.buildActivity(KSplashActivity::class.java).setup().get()) as LoginLandingActivity
        waitUntil { landing.findViewById<View>(R.id.et_input) != null }
        return landing
    }

    private fun LoginLandingActivity.submit(value: String) {
        findViewById<EditText>(R.id.et_input).setText(value)
        findViewById<View>(R.id.bt_submit).performClick()
    }

    @Test
    fun aNumberVerifiedByOtpOpensTheHomeOfTheUserType() {
        // The sessionId from the OTP request must come back in the verify body. The verify reply
        // supplies the user and tokens that get stored.
        backend.seed("POST", "auth/otp", """{"sessionId":77}""")
            .seed("POST", "auth/otp/verify", """{"sessionId":77,"otpToken":"otp-1","userId":42,"userType":1,"token":"tok-42","refreshToken":"ref-42"}""")
        val landing = landing("""{"data":{"loginType":0}}""")
        assertEquals("Welcome to Valmera", landing.findViewById<TextView>(R.id.title).text.toString())

        landing.submit("9876543210")
        val otpStart = shadowOf(landing).nextStartedActivityForResult
        shadowOf(landing).nextStartedActivity // the same start, taken here
        // Robolectric does not launch started activities, so the OTP screen is built from the
        // landing's recorded intent.
        val otp = Robolectric.buildActivity(OtpActivity::class.java, otpStart.intent).setup().get()
        // Waits until the screen allows verification before typing the code.
        waitUntil { otp.findViewById<View>(R.id.bt_verify).isEnabled }
        otp.findViewById<EditText>(R.id.et_otp).setText("123456")
        otp.findViewById<View>(R.id.bt_verify).performClick()
        waitUntil { otp.isFinishing }

        val verify = backend.requests.single { it.path == "auth/otp/verify" }.body
        assertTrue(verify, verify.contains("\"sessionId\":77") && verify.contains("\"otp\":\"123456\"") && verify.contains("9876543210"))
        val pref = app.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE)
        assertEquals(42, pref.getInt("PREF_KEY_CURRENT_USER_ID", -1))
        assertEquals(1, pref.getInt("PREF_KEY_CURRENT_USER_TYPE", -1))
        assertEquals("tok-42", pref.getString("PREF_KEY_ACCESS_TOKEN", null))
        // Hands the OTP screen's result code and data back to the landing as its activity result.
        // With userType 1 the landing then leads to the student home.
        shadowOf(landing).receiveResult(otpStart.intent, shadowOf(otp).resultCode, shadowOf(otp).resultIntent)
        assertTrue(AppLauncher.follow(landing) is StudentHomeActivity)
    }

    @Test
    fun aShortOrMalformedNumberIsRefusedWithoutARequest() {
        val landing = landing("""{"data":{"loginType":0}}""")
        // Five digits is too short, and ten characters with a letter is malformed; both must show
        // the invalid-mobile message.
        for (value in listOf("98765", "98765432a0")) {
            landing.submit(value)
            val error = landing.findViewById<TextView>(R.id.tv_error_info)
            assertEquals(View.VISIBLE, error.visibility)
            assertEquals(landing.getString(R.string.invalid_mobile_info), error.text.toString())
        }
        // Nothing was started and no auth request went out for either value.
        assertNull(shadowOf(landing).nextStartedActivity)
        assertTrue(backend.requests.none { it.path.startsWith("auth/") })
    }

    @Test
    fun anEmailIsTakenWhereTheOrgLogsInByEmail() {
        val landing = landing("""{"data":{"loginType":1}}""")
        // Email login hides the country-code row.
        assertEquals(View.GONE, landing.findViewById<View>(R.id.ll_country_code).visibility)
        landing.submit("not-an-email")
        assertEquals(landing.getString(R.string.invalid_error_info), landing.findViewById<TextView>(R.id.tv_error_info).text.toString())
        landing.submit("asha@example.org")
        val otpStart = shadowOf(landing).nextStartedActivityForResult.intent
        assertEquals("asha@example.org", otpStart.getStringExtra("param_mobile_number_or_email"))
        // The default 0 differs from the expected 1, so a missing login-type extra fails here.
        assertEquals(1, otpStart.getIntExtra("PARAM_LOGIN_TYPE", 0))
    }

    @Test
    fun theOnboardingPagesShowTheWelcomeAndThenTheListedTitles() {
        // Empty settings still give three onboarding pages.
        val landing = landing("""{"data":{}}""")
        val pager = landing.findViewById<ViewPager2>(R.id.vp_onboarding)
        assertEquals(3, pager.adapter!!.itemCount)
        pager.setCurrentItem(2, false)
        // ViewPager2's fragment adapter tags each page fragment "f" plus its item id, so f2 is the
        // third page. Its view exists only once the page is attached.
        waitUntil { landing.supportFragmentManager.findFragmentByTag("f2")?.view != null }
        val page = landing.supportFragmentManager.findFragmentByTag("f2")!!.requireView()
        assertEquals("Stay in touch", page.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Chat and announcements from your tutors", page.findViewById<TextView>(R.id.subtitle).text.toString())
    }

    @Test
    fun aRefusedOtpShowsTheServersMessageAndStoresNoUser() {
        // The OTP request succeeds, but verification fails with status 400 and a message body.
        backend.seed("POST", "auth/otp", """{"sessionId":5}""")
            .seed("POST", "auth/otp/verify", """{"message":"Wrong OTP"}""", 400)
        val landing = landing("""{"data":{"loginType":0}}""")
        landing.submit("9876543210")
        val otp = Robolectric.buildActivity(OtpActivity::class.java, shadowOf(landing).nextStartedActivityForResult.intent).setup().get()
        waitUntil { otp.findViewById<View>(R.id.bt_verify).isEnabled }
        otp.findViewById<EditText>(R.id.et_otp).setText("000000")
        otp.findViewById<View>(R.id.bt_verify).performClick()
        waitUntil { otp.findViewById<View>(R.id.tv_otp_error).visibility == View.VISIBLE }
        assertEquals("Wrong OTP", otp.findViewById<TextView>(R.id.tv_otp_error).text.toString())
        // On refusal the OTP screen stays open and stores no user id, so the -1 default comes
        // back. It also sets no OK result.
        assertEquals(false, otp.isFinishing)
        assertEquals(-1, app.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).getInt("PREF_KEY_CURRENT_USER_ID", -1))
        assertEquals(Activity.RESULT_CANCELED, shadowOf(otp).resultCode)
    }

    @Test
    fun theLoginDeepLinkShowsTheSheetWithTheStoredOrgSettings() {
        // No org settings are seeded on the backend here. The sheet is expected to take loginType
        // 1 from these stored settings, so an email is accepted and the OTP screen starts.
        app.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).edit()
            .putString("PREF_KEY_ORG_SETTINGS_JSON", """{"data":{"loginType":1}}""").commit()
        val deeplink = co.valmera.app.data.model.common.deeplink.DeeplinkModel().apply { screen = "UTIL_LOGIN_REGISTRATION" }
        val sheet = Robolectric.buildActivity(LoginBottomSheetActivity::class.java,
            android.content.Intent(app, LoginBottomSheetActivity::class.java).putExtra("DEEPLINK_MODEL", deeplink)).setup().get()
        sheet.findViewById<EditText>(R.id.et_input).setText("ravi@example.org")
        sheet.findViewById<View>(R.id.bt_submit).performClick()
        assertEquals(OtpActivity::class.java.name, shadowOf(sheet).nextStartedActivityForResult.intent.component!!.className)
    }
}
