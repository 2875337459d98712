/*
 * Has the same three fields as FacultiesInfoModel but is kept as a type of its own.
 */
package co.valmera.app.data.model.videostore.overview.faculty

/** A faculty the store recommends adding to a course. */
class RecommendedFacultyModel {
    var id: Int? = null
    var name: String? = null
    var image: String? = null
}
