package app.common.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object DateUtils {

    /** Reads [input] as GMT with [inFormat] and writes it with [outFormat], still in GMT; null when it does not parse. */
    fun formatDate(input: String, inFormat: String, outFormat: String): String? =
        convert(input, inFormat, outFormat, TimeZone.getTimeZone("GMT"))

    /** Reads [input] as GMT with [inFormat] and writes it with [outFormat] in the device's time zone. */
    fun formatDateLocal(input: String, inFormat: String, outFormat: String): String? =
        convert(input, inFormat, outFormat, TimeZone.getDefault())

    private fun convert(input: String, inFormat: String, outFormat: String, outZone: TimeZone): String? {
        val parser = SimpleDateFormat(inFormat, Locale.ENGLISH).apply { timeZone = TimeZone.getTimeZone("GMT") }
        val formatter = SimpleDateFormat(outFormat, Locale.ENGLISH).apply { timeZone = outZone }
        return try {
            parser.parse(input)?.let { formatter.format(it) }
        } catch (e: ParseException) {
            null
        }
    }
}

/** Pads a number field of a duration to two digits: "5" gives "05", "" gives "00". */
fun normalizeDigits(value: String): String = value.padStart(2, '0')
