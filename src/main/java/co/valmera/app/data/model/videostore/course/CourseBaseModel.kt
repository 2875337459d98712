/*
 * An open base for the store's course rows, so other course types can extend it; Gson fills it
 * from JSON. For example, price 999 and discount 200 give a payable amount of 799.
 */
package co.valmera.app.data.model.videostore.course

/**
 * A course as the store lists it. price and discount are amounts (the payable price is price - discount);
 * the flags are AppConstants.YesNo values (isPurchased 0, unpaid, unless the server says 1; -1 when it does not
 * apply); expiresAt is in the
 * date_format_Z_gmt pattern.
 */
open class CourseBaseModel {
    /**
     * id falls back to -1 when the key is absent.
     */
    var id: Int = -1
    var name: String? = null
    var thumbnail: String? = null
    var courseDescription: String? = null
    var price: Float = 0f
    var discount: Float = 0f
    var freeResources: Int? = null
    var faded: Int? = null
    var isNew: Int? = null
    var isPurchased: Int? = 0
    var isReselling: Int? = null
    var isGlobal: Int? = null
    var isOwn: Int? = null
    var isLifetime: Int? = null
    var expiresAt: String? = null
    var label: Label? = null
    var tag: Label? = null
    var likes: Likes? = null
}
