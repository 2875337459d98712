/*
 * Formats the current moment at minute precision with a 24-hour clock, using the device's default
 * locale and time zone. A new formatter is built on each call.
 */
package app.core.base.ui.live.helpers

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The live class's timestamps: "date time", the time part being what a chat message shows. */
object TimestampUtil {
    fun getCurrentTimestampStringFormat(): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date())
}
