/*
 * Both calls copy props into a nullable-valued map for AnalyticsHelper.trackEvent, which sends it
 * through Analytics2 under props' ACTION or "event".
 */
package app.analytics.common

import android.content.Context

/** The Grow videos' analytics: each event named by its props["ACTION"], through AnalyticsHelper. */
object AnalyticsTracker2 {

    fun trackVideoEvent(props: HashMap<String, Any>, context: Context) = AnalyticsHelper.trackEvent(context, HashMap(props))

    fun trackTemplateEvent(props: HashMap<String, Any>, context: Context) = AnalyticsHelper.trackEvent(context, HashMap(props))
}
