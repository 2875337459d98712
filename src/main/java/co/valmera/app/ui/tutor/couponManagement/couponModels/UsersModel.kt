/*
 * A plain holder of a student's picture, phone and name; getters return the fields unchanged, all
 * null by default.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

/** A student of a coupon: a() the picture's url, b() the phone number, c() the name. */
class UsersModel {
    var image: String? = null
    var mobile: String? = null
    var name: String? = null

    fun a() = image
    fun b() = mobile
    fun c() = name
}
