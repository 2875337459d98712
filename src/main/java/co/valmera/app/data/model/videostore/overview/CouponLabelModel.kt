/*
 * Drives the coupon line under a course; redeemId is filled once a coupon is applied, and each
 * text carries its own colour string. submitButton reuses CTAModel, whose value holds the amount
 * to pay.
 */
package co.valmera.app.data.model.videostore.overview

import co.valmera.app.data.model.wellenia.CTAModel

/** The coupon line of a course: its text and code, the redeem id of an applied coupon, its action link and button. */
class CouponLabelModel {
    var text: String? = null
    var code: String? = null
    var redeemId: String? = null
    var image: String? = null
    var linkText: String? = null
    var linkTextColor: String? = null
    var submitButton: CTAModel? = null
    var secondaryText: String? = null
    var secondaryTextColor: String? = null
    var hyperLink: String? = null
    var hyperLinkColor: String? = null
}
