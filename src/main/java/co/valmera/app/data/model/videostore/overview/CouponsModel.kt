/*
 * Each coupon comes with its own price rows, so its payable total is read from its own last row
 * rather than computed here; isApplied is an Int flag, null when absent.
 */
package co.valmera.app.data.model.videostore.overview

/** A coupon of a course and the price breakdown with it applied (the last row is the payable amount). */
class CouponsModel {
    var coupon: Coupon? = null
    var priceDetails: ArrayList<CouponPriceDetail>? = null

    class Coupon {
        var code: String? = null
        var redeemId: String? = null
        var title: String? = null
        var description: String? = null
        var isApplied: Int? = null
    }
}
