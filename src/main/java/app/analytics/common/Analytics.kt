/*
 * Both calls pass their map to AnalyticsTracker4.record, naming the event by ACTION's text, or
 * "event" if ACTION is missing or null.
 */
package app.analytics.common

import android.content.Context

/** Events named by their "ACTION" (the practice test form's "DPP …" events), sent with the user's details. */
object Analytics {

    fun logEvent(params: HashMap<String, Any>, context: Context) =
        AnalyticsTracker4.record(context, params["ACTION"]?.toString() ?: "event", params)

    /**
     * Takes null values too; record drops them.
     */
    fun track(params: HashMap<String, Any?>, context: Context) =
        AnalyticsTracker4.record(context, params["ACTION"]?.toString() ?: "event", params)
}
