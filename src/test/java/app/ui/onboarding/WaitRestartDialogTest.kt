/*
 * Tests of the WaitRestartDialog sheet, opened the way a deep link opens it: from the landing
 * screen reached after the splash, through BottomSheetBaseActivity, where the sheet is found by
 * its tag. One test presses the restart button and checks the intent it starts; the other cancels
 * the sheet and checks that the host itself moves to the splash and finishes.
 */
package app.ui.onboarding

import android.content.Intent
import android.view.View
import app.common.util.DeeplinkHandler
import co.valmera.app.AppLauncher
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.ui.base.BottomSheetBaseActivity
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.common.splash.KSplashActivity
import co.varys.kagcs.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WaitRestartDialogTest {

    /** Opens the wait/restart sheet the way a deep link does. */
    private fun openSheet(): Pair<BottomSheetBaseActivity, WaitRestartDialog> {
        // AppLauncher.follow carries the started splash on to the screen it leads to, which then
        // serves as the deep link's starting activity.
        val landing = AppLauncher.follow(Robolectric.buildActivity(KSplashActivity::class.java).setup().get())
        DeeplinkHandler.openDeeplink(landing, DeeplinkModel().apply { screen = "UTIL_BOTTOMSHEET"; paramOne = "WAIT_RESTART" })
        val next: Intent = shadowOf(landing).nextStartedActivity
        val host = Robolectric.buildActivity(BottomSheetBaseActivity::class.java, next).setup().get()
        return host to host.supportFragmentManager.findFragmentByTag("WAIT_RESTART") as WaitRestartDialog
    }

    @Test
    fun theButtonRestartsTheAppFromTheSplash() {
        val (host, sheet) = openSheet()
        sheet.requireView().findViewById<View>(R.id.bt_restart).performClick()
        // The restart intent is started from the application rather than from the host, so it is
        // read from the application's shadow.
        val restart = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(KSplashActivity::class.java.name, restart.component!!.className)
        // FLAG_ACTIVITY_CLEAR_TASK is set, so the splash starts a fresh task.
        assertTrue(restart.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(AppLauncher.follow(Robolectric.buildActivity(KSplashActivity::class.java, restart).setup().get()) is LoginLandingActivity)
    }

    @Test
    fun cancellingAsksTheHostToRestart() {
        val (host, sheet) = openSheet()
        sheet.dialog!!.cancel()
        // The cancel is handled only after the main looper runs its pending work.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(KSplashActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
        assertTrue(host.isFinishing)
    }
}
