/*
 * Older feed and screen calls that forward to AnalyticsTracker4, most giving a fixed event name to
 * record. Record writes that name as ACTION before copying the params, so a params map with its
 * own non-null ACTION is logged under that ACTION instead; for example, sendSortOptionEvent with
 * ACTION "Sort" logs "Sort", not "store_sort".
 */
package app.analytics.common

import android.content.Context
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.wellenia.CTAModel

/** The older analytics calls of some feed cards (card clicks, events), kept with AnalyticsTracker4's. */
object AnalyticsTracker {

    fun trackCardClick(context: Context, index: Int, screenSource: String?, extras: CTAModel?, deeplinkModel: DeeplinkModel?) =
        AnalyticsTracker4.trackCardClick(context, index, screenSource, extras, deeplinkModel)

    /**
     * The same event as trackCardClick: "card_click" with index, source, cta and screen.
     */
    fun logItemClick(context: Context, index: Int, screenSource: String?, extras: CTAModel?, deeplinkModel: DeeplinkModel?) =
        AnalyticsTracker4.trackCardClick(context, index, screenSource, extras, deeplinkModel)

    /**
     * Null values in params are dropped by record.
     */
    fun trackEvent(context: Context, params: HashMap<String, Any?>) = AnalyticsTracker4.record(context, "event", params)

    // student profile
    /** A profile screen's event: its params (ACTION and details) for the user whose profile it is. */
    fun track(context: Context?, params: Map<String, Any?>, userId: Int) {
        // Nothing is sent when context is null. The cast only picks the fallback name: a
        // non-String ACTION such as 5 still overwrites it inside record and is logged as "5". The
        // added userId replaces any userId already in params.
        if (context != null) AnalyticsTracker4.record(context, params["ACTION"] as? String ?: "profile", params + ("userId" to userId))
    }
    // course store
    fun sendSortOptionEvent(context: Context, params: HashMap<String, Any>) = AnalyticsTracker4.record(context, "store_sort", params)

    fun sendFilterClickEvent(context: Context, params: HashMap<String, Any>) = AnalyticsTracker4.record(context, "store_filter_click", params)

    fun sendFilterAppliedEvent(context: Context, params: HashMap<String, Any>) = AnalyticsTracker4.record(context, "store_filter_applied", params)

    fun sendCourseClickEvent(context: Context, params: HashMap<String, Any>) = AnalyticsTracker4.record(context, "store_course_click", params)

    // course overview
    fun sendEvent(context: Context, params: HashMap<String, Any?>) = AnalyticsTracker4.record(context, "event", params)

    fun sendShareEvent(context: Context, params: HashMap<String, Any?>) = AnalyticsTracker4.record(context, "share", params)

    fun trackEventWithActivity(context: Context, params: HashMap<String, Any>) = AnalyticsTracker4.record(context, "event", params)

    /**
     * The same event as trackEventWithActivity and sendEvent, for a map without nulls.
     */
    fun logEvent(context: Context, params: HashMap<String, Any>) = AnalyticsTracker4.record(context, "event", params)
    // app sharing card
    fun pushEvent(attributes: HashMap<String, Any>, context: Context) = Analytics2.sendEvent(attributes, context)
}
