package app.analytics.common

import android.content.Context
import android.util.Log
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import co.valmera.app.data.model.wellenia.CTAModel

/**
 * The app's analytics events of the dynamic feed (card clicks, store opened/closed, coupon clicks):
 * each is kept in [events] and written to the log (no analytics service can be reached from here).
 */
object AnalyticsTracker4 {

    /** One reported event: its name and parameters. */
    class Event(val name: String, val params: Map<String, Any?>)

    val events = ArrayList<Event>()

    internal fun record(name: String, params: Map<String, Any?>) {
        events.add(Event(name, params))
        Log.d("Analytics", "$name $params")
    }

    private fun card(name: String, index: Int, screenSource: String?, extras: CTAModel?, deeplinkModel: DeeplinkModel?) =
        record(name, mapOf("index" to index, "source" to screenSource, "cta" to extras?.text, "screen" to deeplinkModel?.screen))

    fun trackEvent(context: Context, index: Int, screenSource: String?, extras: CTAModel?, deeplinkModel: DeeplinkModel?) =
        card("event", index, screenSource, extras, deeplinkModel)

    fun trackCardClick(context: Context, index: Int, screenSource: String?, extras: CTAModel?, deeplinkModel: DeeplinkModel?) =
        card("card_click", index, screenSource, extras, deeplinkModel)

    fun sendCardClickEvent(context: Context, index: Int, screenSource: String?, extras: CTAModel?, deeplinkModel: DeeplinkModel?) =
        card("card_click", index, screenSource, extras, deeplinkModel)

    fun logCardClickEvent(context: Context, index: Int, screenSource: String?, extras: CTAModel?, deeplinkModel: DeeplinkModel?) =
        card("card_click", index, screenSource, extras, deeplinkModel)

    fun logCouponClickEvent(context: Context, params: HashMap<String, Any>) = record("coupon_click", params)

    fun trackStoreOpened(context: Context, params: HashMap<String, Any>) = record("store_opened", params)

    fun trackStoreClosed(context: Context, params: HashMap<String, Any>) = record("store_closed", params)

    object Analytics {
        fun logEvent(context: Context, params: HashMap<String, Any>) = record("event", params)

        fun logCardClick(context: Context, index: Int, screenSource: String?, extras: CTAModel?, deeplinkModel: DeeplinkModel?) =
            card("card_click", index, screenSource, extras, deeplinkModel)
    }

    // course overview
    fun trackPermissionsClick(context: Context, params: HashMap<String, Any>) = record("course_permissions_click", params)

    fun trackOverviewAction(context: Context, params: HashMap<String, Any>) = record("course_overview_action", params)

    fun trackCourseInfoClick(context: Context, params: HashMap<String, Any>) = record("course_info_click", params)

    fun trackCouponAction(context: Context, params: HashMap<String, Any>) = record("course_coupon_action", params)

    fun trackReceiptClick(context: Context, params: HashMap<String, Any>) = record("course_receipt_click", params)

    fun logEvent(context: Context, params: HashMap<String, Any?>) = record("event", params)

    fun trackEvent(context: Context, params: HashMap<String, Any>) = record("event", params)
}
