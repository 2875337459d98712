/*
 * One bundle course with its labels, price, final price and discount.
 */
package co.valmera.app.data.model.bundlerecommendation

/** One course of a bundle. */
class Key {
    var id: Int = 0
    var name: String? = null
    var imageUrl: String? = null
    var label: Emblem? = null
    var tag: Emblem? = null
    /**
     * price is an Int while finalPrice and discount are Floats, so fractional amounts can appear
     * only in those two.
     */
    var price: Int? = null
    var finalPrice: Float? = null
    var discount: Float? = null
}
