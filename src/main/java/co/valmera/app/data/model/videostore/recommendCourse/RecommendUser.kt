/*
 * isSelected defaults to false and is tied to no other field here; joinDate stays the server's
 * string.
 */
package co.valmera.app.data.model.videostore.recommendCourse

/** A user a course can be recommended to. */
class RecommendUser {
    var id: Int? = null
    var name: String? = null
    var mobile: String? = null
    var imageUrl: String? = null
    var joinDate: String? = null
    var isNew: Int? = null
    var isSelected: Boolean = false
}
