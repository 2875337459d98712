/*
 * Three plain holders for the coupon list; their one-letter getters return the fields unchanged,
 * and every value starts null.
 */
package co.valmera.app.ui.tutor.couponManagement.couponModels

/**
 * A coupon as the listing shows it: a() its code (label and code), b() whom it is for and e() its
 * status (each a text with its colour), c() the discount text, d() its name, f() its usage text;
 * shareUrl is the link that sharing the code sends.
 */
class CouponListingModel {
    /**
     * CouponListing and CouponDetails read the code string as a()?.b().
     */
    var code: CouponCodeModel? = null
    var studentType: ColoredTextModel? = null
    var discount: String? = null
    var name: String? = null
    var status: ColoredTextModel? = null
    var usage: String? = null
    var shareUrl: String? = null

    fun a() = code
    fun b() = studentType
    fun c() = discount
    fun d() = name
    fun e() = status
    fun f() = usage
}

/** A coupon's code: a() the label shown before it, b() the code. */
class CouponCodeModel {
    var label: String? = null
    var code: String? = null

    fun a() = label
    fun b() = code
}

/** A label: a() its colour, b() its text. */
class ColoredTextModel {
    /**
     * Used for both studentType and status.
     */
    var color: String? = null
    var text: String? = null

    fun a() = color
    fun b() = text
}
