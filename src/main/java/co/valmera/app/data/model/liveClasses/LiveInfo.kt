/*
 * A plain Gson row; all three strings are nullable and stay null when the JSON leaves them out.
 */
package co.valmera.app.data.model.liveClasses

/** One fact of a live class's details sheet: an icon, a title and its text. */
class LiveInfo {
    var icon: String? = null
    var title: String? = null
    var text: String? = null
}
