package app.data

/** The app's one source of stored preferences and server calls. */
interface DataManager {

    /** The org settings JSON as the server last sent it, or null before it was fetched. */
    fun orgSettingsJson(): String?
}
