/*
 * Holds one redemption and the names of the courses it covered; the getters return the fields
 * unchanged.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

/** One use of a coupon: a() the courses bought with it, c() the amount, e() when (epoch ms), f() the student. */
class CouponRedemptionModel {
    var courses: ArrayList<CourseAttributesModel>? = null
    var amount: String? = null
    var redeemedAt: String? = null
    /**
     * CouponDetails dials this student's mobile number when the redemption is tapped.
     */
    var student: UsersModel? = null

    fun a() = courses
    fun c() = amount
    fun e() = redeemedAt
    fun f() = student
}

/** A course of a redemption: a() its name. */
class CourseAttributesModel {
    var name: String? = null

    fun a() = name
}
