/*
 * A plain holder for one page of selectable students and the overall count; both start null.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

import app.coupon.selection.BaseUser

/** A page of the students a coupon may be given to, and how many there are in all. */
class CouponStudentsModel {
    var students: ArrayList<BaseUser>? = null
    var totalCount: Int? = null
}
