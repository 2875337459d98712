/*
 * The count is text, so it is shown as given rather than added up.
 */
package co.valmera.app.data.model.videostore.course

/** A course's likes: the count as text and its icon. */
class Likes {
    var value: String? = null
    var icon: String? = null
}
