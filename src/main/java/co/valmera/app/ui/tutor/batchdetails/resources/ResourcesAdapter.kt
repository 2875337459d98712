/*
 * Holds only the sort orders for a batch's resources, each with the string sent to the server for
 * it.
 */
package co.valmera.app.ui.tutor.batchdetails.resources

/** A batch's resources list; for now only the orders it can be sorted by. */
class ResourcesAdapter {

    /** A sort order and the value the server takes for it. */
    enum class SortBy(val apiKeyValue: String) {
        NEWEST("createdAt"),
        NAME("name")
    }
}
