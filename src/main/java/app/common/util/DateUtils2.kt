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

    private val youtubeId = Regex("(?:youtu\\.be/|[?&]v=|/embed/|/shorts/|/live/)([A-Za-z0-9_-]{11})")

    /** A YouTube link (watch, youtu.be, embed, shorts, live) reduced to its video id; other text as given. */
    @JvmStatic
    fun normalizeUrl(url: String?): String? {
        if (url == null) return null
        return youtubeId.find(url)?.groupValues?.get(1) ?: url
    }
}
