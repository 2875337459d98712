/*
 * Wraps the coupons response with a message; CouponsData is also the type of GetOverviewModel's
 * priceDetailsForGuest, so changing it changes both.
 */
package co.valmera.app.data.model.videostore.overview

/** The coupons of a course. */
class CourseCouponsModel {
    var message: String? = null
    var data: CouponsData? = null

    /** The coupon line, the coupons offered and how many more are hidden. */
    class CouponsData {
        var label: CouponLabelModel? = null
        var couponsList: ArrayList<CouponsModel>? = null
        var inVisibleCouponCount: Int? = null
        var hasMore: Int? = null
    }
}
