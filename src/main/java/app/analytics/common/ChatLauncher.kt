/*
 * Supplies fixed event names for the chat entry points and logs them straight through
 * EventLogHelper, not Analytics2, so the caller's Bundle values are not turned into strings.
 */
package app.analytics.common

import android.content.Context
import android.os.Bundle
import app.analytics.logger.EventLogHelper

/** Analytics for the chat entry points: their event names and the call that logs one. */
object ChatLauncher {
    fun tutorGroupChat() = "Tutor group chat click"
    fun studentGroupChat() = "Student group chat click"
    fun conversation() = "Start conversation click"
    fun announcement() = "Make announcement click"
    fun broadcast() = "Start broadcast click"
    fun studentGroups() = "Student groups click"

    fun logEvent(context: Context, name: String, params: Bundle?) {
        val helper = EventLogHelper()
        // A null params becomes an empty Bundle, so that event carries only what addUserParams
        // adds.
        helper.createLogger(context).logEvent(name, helper.addUserParams(context, params ?: Bundle()))
    }
}
