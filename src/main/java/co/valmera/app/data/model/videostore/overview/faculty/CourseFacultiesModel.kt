/*
 * Three independent lists, each null when absent; faculties and recommended entries share the same
 * id, name and image fields.
 */
package co.valmera.app.data.model.videostore.overview.faculty

/** A course's faculties, the ones the store recommends adding, and what a faculty may do. */
class CourseFacultiesModel {
    var faculties: ArrayList<FacultiesInfoModel>? = null
    var recommended: ArrayList<RecommendedFacultyModel>? = null
    var permissions: ArrayList<FacultyPermissionTextModel>? = null
}
