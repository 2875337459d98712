/*
 * Tests the sign-up bottom sheet, which is reached through a deep link: `sheet` opens a landing
 * screen, hands a UTIL_BOTTOMSHEET/SIGN_UP deep link to `DeeplinkHandler`, and builds the sheet's
 * host activity from the intent that the landing screen started. `text` then finds views inside
 * the fragment tagged SIGN_UP. Each test seeds the backend's answers before building any screen,
 * and the backend is stopped after every test. The tests cover three paths: a valid number going
 * through the OTP screen to a home screen, the default subtitles with a short number being
 * rejected, and the close icon finishing the host.
 */
package app.ui.signup

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.common.util.DeeplinkHandler
import co.valmera.app.AppLauncher
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BottomSheetBaseActivity
import co.valmera.app.waitUntil
import co.valmera.app.ui.common.otp.OtpActivity
import co.valmera.app.ui.parent.home.ParentHomeActivity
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
import org.robolectric.shadows.ShadowToast
import standin.backend.BackendStandIn

@RunWith(RobolectricTestRunner::class)
class SignUpSheetTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance for each test, so every test gets its own started backend, handed
     * to the application with `useIn` before any activity is built.
     */
    private val backend = BackendStandIn().start().useIn(app)

    @After
    fun stop() = backend.stop()

    /**
     * `paramTwo` and `paramThree` carry the two subtitles. A null value lets the sheet fill in its
     * own text, as the second and third tests rely on.
     */
    private fun sheet(subtitle1: String?, subtitle2: String?): BottomSheetBaseActivity {
        val deeplink = DeeplinkModel().apply { screen = "UTIL_BOTTOMSHEET"; paramOne = "SIGN_UP"; paramTwo = subtitle1; paramThree = subtitle2 }
        val landing = Robolectric.buildActivity(LoginLandingActivity::class.java).setup().get()
        DeeplinkHandler.openDeeplink(landing, deeplink)
        // Under Robolectric, the landing screen only records the intent it starts, so the host is
        // built from that recorded intent to receive the deep link's extras.
        return Robolectric.buildActivity(BottomSheetBaseActivity::class.java, shadowOf(landing).nextStartedActivity).setup().get()
    }

    /**
     * Looks the sheet up by its tag, so this works only after the host has attached the fragment.
     * A missing fragment fails the cast and so fails the test.
     */
    private fun BottomSheetBaseActivity.text(id: Int) = (supportFragmentManager.findFragmentByTag("SIGN_UP") as SignUpSheet)
        .requireView().findViewById<TextView>(id)

    @Test
    fun aGuestsVerifiedNumberReachesOnOtpVerifiedAndOpensTheirHome() {
        // The saved org settings supply `trustedCount` "10k". With no second subtitle in the link,
        // the sheet builds "Trusted by 10k students" from it.
        app.getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).edit()
            .putString("PREF_KEY_ORG_SETTINGS_JSON", """{"data":{"trustedCount":"10k"}}""").commit()
        // Both OTP calls are seeded: the request returns session 9, and the verify returns a token
        // with user type 2, which the final assertion expects to lead to `ParentHomeActivity`.
        backend.seed("POST", "auth/otp", """{"sessionId":9}""")
            .seed("POST", "auth/otp/verify", """{"sessionId":9,"otpToken":"otp-9","userId":8,"userType":2,"token":"tok-8"}""")
        val host = sheet("Unlock the tests", null)
        assertEquals("Unlock the tests", host.text(R.id.tv_subtitle1).text.toString())
        assertEquals("Trusted by 10k students", host.text(R.id.tv_subtitle2).text.toString())

        (host.text(R.id.et_mobile) as EditText).setText("9123456780")
        host.text(R.id.bt_done).performClick()
        val otpStart = shadowOf(host).nextStartedActivityForResult
        // The OTP start is also recorded as a plain start. Reading it off here keeps the later
        // `AppLauncher.follow` from seeing the OTP screen again.
        shadowOf(host).nextStartedActivity
        assertEquals("9123456780", otpStart.intent.getStringExtra("param_mobile_number_or_email"))
        val otp = Robolectric.buildActivity(OtpActivity::class.java, otpStart.intent).setup().get()
        // The code is typed only once the OTP screen has enabled its verify button.
        waitUntil { otp.findViewById<View>(R.id.bt_verify).isEnabled }
        otp.findViewById<EditText>(R.id.et_otp).setText("4321")
        otp.findViewById<View>(R.id.bt_verify).performClick()
        // Verification answers asynchronously, and the OTP screen finishes only after the seeded
        // verify response is handled.
        waitUntil { otp.isFinishing }
        // Delivers the OTP screen's result code and intent to the host, as the system would, so
        // the host goes on to the home screen.
        shadowOf(host).receiveResult(otpStart.intent, shadowOf(otp).resultCode, shadowOf(otp).resultIntent)
        assertTrue(AppLauncher.follow(host) is ParentHomeActivity)
    }

    @Test
    fun subtitlesFromTheDeepLinkAndAWrongNumberStartsNothing() {
        val host = sheet(null, "Learn live")
        assertTrue(host.text(R.id.tv_subtitle1).text.startsWith("You are currently viewing as a guest"))
        assertEquals("Learn live", host.text(R.id.tv_subtitle2).text.toString())
        (host.text(R.id.et_mobile) as EditText).setText("91234")
        host.text(R.id.bt_done).performClick()
        assertEquals("Check entered number!", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(host).nextStartedActivity)
    }

    @Test
    fun theCloseIconClosesTheSheetAndItsScreen() {
        val host = sheet(null, null)
        (host.supportFragmentManager.findFragmentByTag("SIGN_UP") as SignUpSheet).requireView().findViewById<View>(R.id.iv_close).performClick()
        // The fragment is removed asynchronously, so the test waits for the tag to vanish before
        // checking that the host finishes.
        waitUntil { host.supportFragmentManager.findFragmentByTag("SIGN_UP") == null }
        assertTrue(host.isFinishing)
    }
}
