/*
 * A plain holder for one coupon's detail response; every field starts null, and CouponDetails
 * passes each list straight to its adapter.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

/** A coupon with its history, uses, students and courses. */
class CouponDetailsModel {
    var coupon: CouponListingModel? = null
    var history: ArrayList<CouponHistoryModel>? = null
    var redemptions: ArrayList<CouponRedemptionModel>? = null
    var students: ArrayList<UsersModel>? = null
    var courses: ArrayList<CoursesModel>? = null
}
