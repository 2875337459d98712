/*
 * A flat list of id and name pairs, without the sub-categories that CategoryResponseModel carries.
 */
package co.valmera.app.data.model.videostore.categories

/** The categories a category search lists. */
class GetCategoryResponseModel {
    var categories: ArrayList<Category>? = null

    class Category {
        var id: Int? = null
        var name: String? = null
    }
}
