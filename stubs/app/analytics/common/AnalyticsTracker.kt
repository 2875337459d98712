// Stand-in for the older analytics service some feed cards report to (card clicks, events), which
// cannot be reached from here. It keeps each event with AnalyticsTracker4's; called members only.
package app.analytics.common

import android.content.Context
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.wellenia.CTAModel

object AnalyticsTracker {

    fun trackCardClick(context: Context, index: Int, screenSource: String?, extras: CTAModel?, deeplinkModel: DeeplinkModel?) =
        AnalyticsTracker4.trackCardClick(context, index, screenSource, extras, deeplinkModel)

    fun logItemClick(context: Context, index: Int, screenSource: String?, extras: CTAModel?, deeplinkModel: DeeplinkModel?) =
        AnalyticsTracker4.trackCardClick(context, index, screenSource, extras, deeplinkModel)

    fun trackEvent(context: Context, params: HashMap<String, Any?>) = AnalyticsTracker4.record("event", params)
}
