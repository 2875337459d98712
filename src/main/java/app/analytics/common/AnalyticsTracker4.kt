/*
 * Every call here funnels into record, which adds the event name under ACTION, keeps only the
 * non-null params and hands the map to Analytics2.sendEvent. Card calls first reduce their
 * arguments to four keys through card. This object is where most of AnalyticsTracker, Analytics
 * and ScreenTracker end, along with its own nested Analytics.
 */
package app.analytics.common

import android.content.Context
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.wellenia.CTAModel

/**
 * The app's analytics events of the dynamic feed (card clicks, store opened/closed, coupon clicks),
 * sent as Analytics2 sends its events: named by their ACTION (else by the kind of event), with the
 * user's details.
 */
object AnalyticsTracker4 {

    /**
     * The name goes in first so that the loop can overwrite it: record(ctx, "coupon_click",
     * {ACTION: "Apply", code: null}) sends {ACTION: "Apply"} and logs "Apply".
     */
    internal fun record(context: Context, name: String, params: Map<String, Any?>) =
        Analytics2.sendEvent(HashMap<String, Any>().apply {
            put("ACTION", name)
            // Null values are skipped because Analytics2 takes a map of non-null values.
            for ((key, value) in params) if (value != null) put(key, value)
        }, context)

    /**
     * With null extras, deeplinkModel and screenSource, only index reaches the event, because the
     * other values are null and dropped. The map has no ACTION key, so name is always the event
     * that gets logged.
     */
    private fun card(context: Context, name: String, index: Int, screenSource: String?, extras: CTAModel?, deeplinkModel: DeeplinkModel?) =
        record(context, name, mapOf("index" to index, "source" to screenSource, "cta" to extras?.text, "screen" to deeplinkModel?.screen))

    /**
     * Sends the card arguments under the generic name "event", unlike the click calls below.
     */
    fun trackEvent(context: Context, index: Int, screenSource: String?, extras: CTAModel?, deeplinkModel: DeeplinkModel?) =
        card(context, "event", index, screenSource, extras, deeplinkModel)

    /**
     * trackCardClick, sendCardClickEvent, logCardClickEvent and Analytics.logCardClick all log the
     * same "card_click" event.
     */
    fun trackCardClick(context: Context, index: Int, screenSource: String?, extras: CTAModel?, deeplinkModel: DeeplinkModel?) =
        card(context, "card_click", index, screenSource, extras, deeplinkModel)

    fun sendCardClickEvent(context: Context, index: Int, screenSource: String?, extras: CTAModel?, deeplinkModel: DeeplinkModel?) =
        card(context, "card_click", index, screenSource, extras, deeplinkModel)

    fun logCardClickEvent(context: Context, index: Int, screenSource: String?, extras: CTAModel?, deeplinkModel: DeeplinkModel?) =
        card(context, "card_click", index, screenSource, extras, deeplinkModel)

    fun logCouponClickEvent(context: Context, params: HashMap<String, Any>) = record(context, "coupon_click", params)

    /** A tap on an offline video (its name, content id and the number of videos listed). */
    fun trackVideoClick(context: Context, params: HashMap<String, Any>) = record(context, "offline_video_click", params)

    fun trackStoreOpened(context: Context, params: HashMap<String, Any>) = record(context, "store_opened", params)

    fun trackStoreClosed(context: Context, params: HashMap<String, Any>) = record(context, "store_closed", params)

    // course store
    fun trackEvent(context: Context, params: HashMap<String, Any>) = record(context, "event", params)

    /**
     * A nested object reached as AnalyticsTracker4.Analytics. It is separate from the top-level
     * Analytics, although both end in record.
     */
    object Analytics {
        fun logEvent(context: Context, params: HashMap<String, Any>) = record(context, "event", params)

        fun logCardClick(context: Context, index: Int, screenSource: String?, extras: CTAModel?, deeplinkModel: DeeplinkModel?) =
            card(context, "card_click", index, screenSource, extras, deeplinkModel)
    }

    // course overview
    fun trackPermissionsClick(context: Context, params: HashMap<String, Any>) = record(context, "course_permissions_click", params)

    fun trackOverviewAction(context: Context, params: HashMap<String, Any>) = record(context, "course_overview_action", params)

    fun trackCourseInfoClick(context: Context, params: HashMap<String, Any>) = record(context, "course_info_click", params)

    fun trackCouponAction(context: Context, params: HashMap<String, Any>) = record(context, "course_coupon_action", params)

    fun trackReceiptClick(context: Context, params: HashMap<String, Any>) = record(context, "course_receipt_click", params)

    /**
     * Accepts null values, which record drops.
     */
    fun logEvent(context: Context, params: HashMap<String, Any?>) = record(context, "event", params)
}
