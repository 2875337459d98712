/*
 * Holds categories with one level of NameId children; isSelected defaults to false and keeps
 * whatever a JSON key or a later assignment gives it.
 */
package co.valmera.app.data.model.videostore.categories

import co.valmera.app.data.model.base.NameId

/** The store's categories, each with its sub-categories. */
class CategoryResponseModel {
    var categories: ArrayList<CategoryResponse>? = null

    class CategoryResponse {
        var id: Int? = null
        var name: String? = null
        var subCat: ArrayList<NameId>? = null
        var isSelected: Boolean = false
    }
}
