/*
 * Records a "screen_view" event through AnalyticsTracker4, taking the application instance as
 * context so callers pass only the screen name.
 */
package analytics.screen

import app.analytics.common.AnalyticsTracker4
import co.valmera.app.ValmeraApplication

/** Reports which screen the user sees, with the app's other analytics events. */
object ScreenTracker {
    fun trackScreen(screen: String) =
        AnalyticsTracker4.record(ValmeraApplication.getInstance(), "screen_view", mapOf("screen" to screen))
}
