/*
 * Both tracking calls copy their attributes into a map of non-null values for
 * Analytics2.sendEvent; trackBatchClicked copies the caller's map before setting ACTION, so that
 * map is left unchanged.
 */
package app.analytics.common

import android.content.Context

/** Screen events sent through the app's analytics path ([Analytics2]); null attributes are left out. */
object AnalyticsHelper {

    /** Sends [props] as an event named by props["ACTION"] (else "event"). */
    fun trackEvent(context: Context, props: HashMap<String, Any?>) = send(context, props)

    /** A tap on a batch of the batch list, with the batch's attributes. */
    fun trackBatchClicked(context: Context, params: HashMap<String, Any?>) =
        send(context, HashMap(params).apply { put("ACTION", "Batch click") })

    private fun send(context: Context, attributes: Map<String, Any?>) {
        val event = HashMap<String, Any>()
        // Nulls are dropped to fit Analytics2's non-null map, so a null ACTION also falls back to
        // the name "event".
        for ((key, value) in attributes) if (value != null) event[key] = value
        Analytics2.sendEvent(event, context)
    }

    /**
     * Its map is already non-null, so it goes straight to Analytics2 without filtering.
     */
    object EventLogger {
        /** Sends [eventMap] as an event named by eventMap["ACTION"]. */
        fun logEvent(context: Context, eventMap: HashMap<String, Any>) = Analytics2.sendEvent(eventMap, context)
    }
}
