/*
 * A category's identity is its id only, so two categories with different names but the same id are
 * equal.
 */
package co.valmera.app.data.model.chatV2

/** A chat recipients' category (or subcategory); hasSubCategory is YES when a second step follows. Equal by id. */
class Category {
    var id: Int? = null
    var name: String? = null
    var hasSubCategory: Int? = null

    override fun equals(other: Any?) = other is Category && other.id == id

    /**
     * A null id hashes to 0, which fits equals treating two null ids as equal.
     */
    override fun hashCode() = id ?: 0
}
