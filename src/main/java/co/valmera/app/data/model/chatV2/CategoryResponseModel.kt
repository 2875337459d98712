/*
 * Wraps the picker heading, the subheading and the category list under data.
 */
package co.valmera.app.data.model.chatV2

/** GET chat/categories: the picker's heading and the categories (or, with parent ids, their subcategories). */
class CategoryResponseModel {
    var data: CategoryResponse? = null

    class CategoryResponse {
        var heading: String? = null
        var subHeading: String? = null
        /**
         * Null when the body has no list.
         */
        var categories: ArrayList<Category>? = null
    }
}
