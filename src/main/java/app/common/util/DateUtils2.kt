package app.common.util

object DateUtils2 {

    private val youtubeId = Regex("(?:youtu\\.be/|[?&]v=|/embed/|/shorts/|/live/)([A-Za-z0-9_-]{11})")

    /** A YouTube link (watch, youtu.be, embed, shorts, live) reduced to its video id; other text as given. */
    @JvmStatic
    fun normalizeUrl(url: String?): String? {
        if (url == null) return null
        return youtubeId.find(url)?.groupValues?.get(1) ?: url
    }
}
