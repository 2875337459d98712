/*
 * Describes one store tab by its name, the query that loads it, a search flag and a category id.
 */
package co.valmera.app.data.model.dynamicStore

/** A tab of the dynamic store: its name, the query that loads its cards, search and category. */
class DynamicStoreTabsModel {
    var name: String? = null
    var query: String? = null
    var showSearch: Boolean = false
    /**
     * The category id is a string, not an Int.
     */
    var tabCategoryId: String? = null
}
