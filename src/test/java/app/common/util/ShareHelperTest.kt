/*
 * Checks how the share helper builds its intents, using a plain activity as host. The WhatsApp
 * paths send an intent whose data URI holds the message in its text parameter, which sentText
 * reads back. The chooser path wraps a plain text send. The second test turns on activity
 * checking, so an intent no installed app can take is not started, and shows where the helper
 * sends the link when WhatsApp is missing.
 */
package app.common.util

import android.app.Activity
import android.content.Intent
import android.content.IntentFilter
import android.content.ComponentName
import android.net.Uri
import co.valmera.app.ui.common.loginV2.LoginLandingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShareHelperTest {
    /**
     * Any built activity can host the shares; its shadow records what it started.
     */
    private val activity: Activity = Robolectric.buildActivity(LoginLandingActivity::class.java).setup().get()
    private val share = ShareHelper.getInstance()

    /**
     * The message is the decoded text query parameter of the intent's data.
     */
    private fun sentText(intent: Intent) = Uri.parse(intent.dataString).getQueryParameter("text")

    @Test
    fun courseShareGoesToWhatsAppWithPaidOrFreeWording() {
        // A paid course gets the bought wording, and a free one the shorter wording.
        share.shareCourse(true, "Algebra", "https://v.example/c/1", activity)
        val paid = shadowOf(activity).nextStartedActivity
        assertEquals("com.whatsapp", paid.`package`)
        assertEquals("Hey!, I just bought this amazing course *Algebra*. Do check it out on the app. Click on this link : https://v.example/c/1", sentText(paid))

        share.shareCourse(false, "Algebra", "https://v.example/c/1", activity)
        assertEquals("Hey! Checkout this amazing course *Algebra*. https://v.example/c/1", sentText(shadowOf(activity).nextStartedActivity))

        // An empty course name starts nothing.
        share.shareCourse(false, "", "https://v.example/c/1", activity)
        assertNull(shadowOf(activity).nextStartedActivity)

        share.shareViaChooser(activity, "See this")
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The text goes into the wrapped intent, not into the chooser itself.
        assertEquals("See this", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun withoutWhatsAppTheLinkOpensInAnotherAppOrNowhere() {
        // From here on, an intent that no activity resolves fails to start, so nothing is
        // recorded.
        shadowOf(activity.application).checkActivities(true)
        share.shareText("Join my class", activity)
        assertNull(shadowOf(activity).nextStartedActivity)

        val browser = ComponentName("org.example.browser", "org.example.browser.Main")
        // A browser that takes https views, the only app that can now open the link.
        shadowOf(activity.packageManager).addActivityIfNotPresent(browser)
        shadowOf(activity.packageManager).addIntentFilterForActivity(browser,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        share.shareText("Join my class", activity)
        val opened = shadowOf(activity).nextStartedActivity
        // No package is set, so any app that takes the link may open it.
        assertNull(opened.`package`)
        assertTrue(opened.dataString!!.startsWith("https://api.whatsapp.com/send?text="))
        assertEquals("Join my class", sentText(opened))
    }
}
