package app.common.util

import android.content.Context
import android.telephony.TelephonyManager
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** The date conversions the Java callers use (a null input gives null), and the event cards' date parsing (dates the server sends in IST). */
object DateUtils2 {

    /** Reads [input] as GMT with [inFormat] and writes it with [outFormat], still in GMT. */
    @JvmStatic
    fun convertDateTime(input: String?, inFormat: String, outFormat: String): String? =
        input?.let { DateUtils.formatDate(it, inFormat, outFormat) }

    /** Reads [input] as GMT with [inFormat] and writes it with [outFormat] in the device's time zone. */
    @JvmStatic
    fun convertDate(input: String?, inFormat: String, outFormat: String): String? =
        input?.let { DateUtils.formatDateLocal(it, inFormat, outFormat) }

    private val youtubeId = Regex("(?:youtu\\.be/|[?&]v=|/embed/|/shorts/|/live/)([A-Za-z0-9_-]{11})")

    /** A YouTube link (watch, youtu.be, embed, shorts, live) reduced to its video id; other text as given. */
    @JvmStatic
    fun normalizeUrl(url: String?): String? {
        if (url == null) return null
        return youtubeId.find(url)?.groupValues?.get(1) ?: url
    }

    // dynamic feed
    @JvmStatic
    fun parseDate(date: String?, pattern: String): Date? =
        if (date == null) null else try { SimpleDateFormat(pattern, Locale.getDefault()).parse(date) } catch (e: Exception) { null }

    fun getDateInstanceFromIstString(date: String?, pattern: String): Date? =
        if (date == null) null else try {
            SimpleDateFormat(pattern, Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("Asia/Kolkata") }.parse(date)
        } catch (e: Exception) { null }

    @JvmStatic
    fun convertDateFormat(date: String?, fromPattern: String, toPattern: String): String? =
        parseDate(date, fromPattern)?.let { SimpleDateFormat(toPattern, Locale.getDefault()).format(it) }

    // batch timings
    private val DAYS = arrayOf("Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat")

    /** A timing's day number (1 Sunday .. 7 Saturday) as "Sun" .. "Sat"; any other number gives "". */
    @JvmStatic
    fun formatDay(day: Int?): String = if (day != null && day in 1..7) DAYS[day - 1] else ""

    /** A timing's time of day ("HH:mm:ss" or "HH:mm") as "hh:mm AM"; other text as given, null as "". */
    @JvmStatic
    fun formatTime(time: String?): String {
        if (time == null) return ""
        val date = parseDate(time, "HH:mm:ss") ?: parseDate(time, "HH:mm") ?: return time
        return SimpleDateFormat("hh:mm a", Locale.ENGLISH).format(date)
    }

    /** [time] ("HH:mm:ss") moved on by [hours], wrapping past midnight. */
    @JvmStatic
    fun addToTime(time: String, hours: Int): String {
        val date = parseDate(time, "HH:mm:ss") ?: return time
        return SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(Date(date.time + hours * 3_600_000L))
    }

    // date and time picking
    /** As [formatDate], followed by the device's time zone ("IST", "GMT"...). */
    @JvmStatic
    fun formatDateWithZone(date: Date, format: String): String = formatDate(date, "$format zzz")

    /** [date] read as GMT with [inFormat], written with [outFormat] in the device's time zone. */
    @JvmStatic
    fun parseDate(date: String?, inFormat: String, outFormat: String): String? = convertDate(date, inFormat, outFormat)

    /** [date] read with [format] in the device's time zone. */
    @JvmStatic
    fun toCalendar(date: String?, format: String): java.util.Calendar =
        java.util.Calendar.getInstance().apply { parseDate(date, format)?.let { time = it } }

    // student profile
    @JvmStatic
    fun isTextNotEmpty(text: String?): Boolean = !text.isNullOrEmpty()

    /** "n batches selected" (a filter's count). */
    @JvmStatic
    fun batchCountText(context: android.content.Context, count: Int): String =
        context.resources.getQuantityString(co.varys.kagcs.R.plurals.batch_count, count, count)

    @JvmStatic
    fun courseCountText(context: android.content.Context, count: Int): String =
        context.resources.getQuantityString(co.varys.kagcs.R.plurals.course_count, count, count)

    /** A duration in milliseconds as h:mm:ss, or m:ss under an hour. */
    @JvmStatic
    fun formatDuration(millis: Long): String {
        val seconds = millis / 1000
        return if (seconds >= 3600) String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
        else String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60)
    }

    // chat, notifications, notices and enquiries
    fun getDateTimeFromUtcString(date: String?, inFormat: String, outFormat: String): String? = convertDate(date, inFormat, outFormat)

    /** [text] with [insert] put in at [index]. */
    @JvmStatic
    fun insertString(text: String, insert: String, index: Int): String = StringBuilder(text).insert(index, insert).toString()

    @JvmStatic
    fun insertTransformation(text: String, insert: String, index: Int): String = insertString(text, insert, index)

    @JvmStatic
    fun formatDate(date: Date, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    /** The device's country (ISO code, e.g. "IN"): the network's, else the locale's. */
    @JvmStatic
    fun getCountryCode(context: Context): String {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
        return telephony?.networkCountryIso?.takeIf { it.isNotEmpty() }?.uppercase() ?: Locale.getDefault().country
    }

    /** The digits of [number] without leading zeros; a 10-digit Indian number gets its calling code 91. */
    @JvmStatic
    fun normalizePhone(number: String, countryCode: String): String {
        val digits = number.filter { it.isDigit() }.trimStart('0')
        return if (digits.length == 10 && countryCode.equals("IN", true)) "91$digits" else digits
    }

    // course store
    /** Whether [name] holds [query], case aside; an empty query matches every name. */
    @JvmStatic
    fun matchesQuery(name: String?, query: String): Boolean = (name ?: "").contains(query.trim(), ignoreCase = true)

    // free study material
    /** "7" as "07"; longer numbers as given. */
    @JvmStatic
    fun addLeadingZero(number: String): String = if (number.length < 2) "0$number" else number

    // attendance
    /** A GMT date in [format] (the batch's creation date). */
    @JvmStatic
    fun stringToDate(date: String, format: String): Date =
        SimpleDateFormat(format, Locale.US).apply { timeZone = TimeZone.getTimeZone("GMT") }.parse(date)!!

    /** [date] in [inFormat] written in [outFormat] (both read as the same zone); text that does not parse as given. */
    @JvmStatic
    fun getDateTimeFromIstString(date: String, inFormat: String, outFormat: String): String =
        convertDateFormat(date, inFormat, outFormat) ?: date

    // course content, live recordings and content updates
    /** The YouTube video id in [url] as [normalizeUrl] takes it, or [url] itself when none is found. */
    @JvmStatic
    fun extractVideoId(url: String?): String? = normalizeUrl(url)

    /** [millis] as "minutes:seconds" without padding (90000 gives "1:30"); [style] 1 is the only form. */
    @JvmStatic
    fun getMillisToMinuteSeconds(millis: Long, style: Int): String = "${millis / 60000}:${millis / 1000 % 60}"
}
