/*
 * Checks where the splash screen sends the user by writing the current user's id and type into the
 * app's shared preferences, then reading the single activity the splash starts before it finishes
 * at once. Type 0 counts as logged out, and types 3, 1 and 2 lead to the tutor, student and parent
 * homes. The open event must carry the stored id and type.
 */
package co.valmera.app.ui.common.splash

import android.content.Context
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import co.valmera.app.ui.parent.home.ParentHomeActivity
import co.valmera.app.ui.student.home.StudentHomeActivity
import co.valmera.app.ui.tutor.home.HomeActivity
import com.uxcam.UXCam
import f.k.t.g_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KSplashActivityTest {

    private fun login(id: Int, type: Int) {
        // commit writes synchronously, so the values are in place before the next splash reads
        // them.
        RuntimeEnvironment.getApplication().getSharedPreferences("valmera_pref", Context.MODE_PRIVATE).edit()
            .putInt("PREF_KEY_CURRENT_USER_ID", id).putInt("PREF_KEY_CURRENT_USER_TYPE", type).commit()
    }

    private fun start(): String {
        val splash = Robolectric.buildActivity(KSplashActivity::class.java).setup().get()
        assertTrue(splash.isFinishing)
        return shadowOf(splash).nextStartedActivity.component!!.className
    }

    @Test
    fun loggedOutUserGoesToLogin() {
        assertEquals(LoginLandingActivity::class.java.name, start())
        login(5, 0)
        assertEquals("a guest is not logged in", LoginLandingActivity::class.java.name, start())
    }

    @Test
    fun loggedInUserGoesToTheHomeOfTheirType() {
        login(5, 3)
        assertEquals(HomeActivity::class.java.name, start())
        login(5, 1)
        assertEquals(StudentHomeActivity::class.java.name, start())
        login(5, 2)
        assertEquals(ParentHomeActivity::class.java.name, start())
    }

    @Test
    fun appOpenIsLoggedWithTheStoredUser() {
        login(42, 1)
        // Cleared first so that single() sees only what this one start adds.
        g_2.logged.clear()
        start()
        val (name, params) = g_2.logged.single()
        assertEquals("app_open", name)
        assertEquals(42, params!!.getInt("userId"))
        assertEquals(1, params.getInt("userType"))
        assertEquals("1", params.getString("orgId"))
        // The same user id also reaches the last UXCam event.
        assertEquals(42, UXCam.events.last().second!!["USER ID"])
    }
}
