/*
 * Turns an attribute map into a Bundle of the user's details plus the attributes and logs it
 * through EventLogHelper; most analytics calls here end in this one.
 */
package app.analytics.common

import android.content.Context
import android.os.Bundle
import app.analytics.logger.EventLogHelper

/** Sends an app event named by attributes["ACTION"], with the other attributes and the user's details. */
object Analytics2 {

    @JvmStatic
    fun sendEvent(attributes: HashMap<String, Any>, context: Context) {
        val eventLogHelper = EventLogHelper()
        val params = eventLogHelper.addUserParams(context, Bundle())
        // Each value is stored as its toString, so 3 becomes "3", and a key already put by
        // addUserParams is replaced by the attribute's value.
        for ((key, value) in attributes) params.putString(key, value.toString())
        eventLogHelper.createLogger(context).logEvent(attributes["ACTION"]?.toString() ?: "event", params)
    }
}
