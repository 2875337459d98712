package app.common.util

/** The date conversions the Java callers use; a null input gives null. */
object DateUtils2 {

    /** Reads [input] as GMT with [inFormat] and writes it with [outFormat], still in GMT. */
    @JvmStatic
    fun convertDateTime(input: String?, inFormat: String, outFormat: String): String? =
        input?.let { DateUtils.formatDate(it, inFormat, outFormat) }

    /** Reads [input] as GMT with [inFormat] and writes it with [outFormat] in the device's time zone. */
    @JvmStatic
    fun convertDate(input: String?, inFormat: String, outFormat: String): String? =
        input?.let { DateUtils.formatDateLocal(it, inFormat, outFormat) }
}
