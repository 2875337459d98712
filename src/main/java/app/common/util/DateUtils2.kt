package app.common.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Date parsing and reformatting of the event cards (dates the server sends in IST). */
object DateUtils2 {

    fun parseDate(date: String?, pattern: String): Date? =
        if (date == null) null else try { SimpleDateFormat(pattern, Locale.getDefault()).parse(date) } catch (e: Exception) { null }

    fun getDateInstanceFromIstString(date: String?, pattern: String): Date? =
        if (date == null) null else try {
            SimpleDateFormat(pattern, Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("Asia/Kolkata") }.parse(date)
        } catch (e: Exception) { null }

    fun convertDateFormat(date: String?, fromPattern: String, toPattern: String): String? =
        parseDate(date, fromPattern)?.let { SimpleDateFormat(toPattern, Locale.getDefault()).format(it) }
}
