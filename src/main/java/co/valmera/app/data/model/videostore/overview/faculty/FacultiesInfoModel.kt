/*
 * Also used for a course overview's co-owner list.
 */
package co.valmera.app.data.model.videostore.overview.faculty

/** A faculty of a course: id, name and picture. */
class FacultiesInfoModel {
    var id: Int? = null
    var name: String? = null
    var image: String? = null
}
