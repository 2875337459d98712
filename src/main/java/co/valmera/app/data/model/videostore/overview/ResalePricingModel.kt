/*
 * All values are strings, so a share such as "20" must be parsed before any arithmetic.
 */
package co.valmera.app.data.model.videostore.overview

/** The least price a reseller may ask and the reseller's share (percent). */
class ResalePricingModel {
    var resellerMinimumPrice: String? = null
    var resellerShare: String? = null
    var description: String? = null
    var minPrice: String? = null
    var priceShare: String? = null
}
