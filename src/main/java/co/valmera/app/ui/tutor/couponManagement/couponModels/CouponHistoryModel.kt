/*
 * A plain holder whose one-letter getters return its fields unchanged; every field is nullable and
 * starts null.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

/** One event of a coupon's history: a() its status colour, b() its text, c() its title, d() when (epoch ms, "-1" none). */
class CouponHistoryModel {
    var color: String? = null
    var description: String? = null
    var title: String? = null
    var time: String? = null

    fun a() = color
    fun b() = description
    fun c() = title
    fun d() = time
}
