/*
 * Every field is a string, so the row is shown as sent, with no arithmetic done here.
 */
package co.valmera.app.data.model.videostore.overview

/** One row of a price breakdown: label and value as shown, and its style (fontWeight, fontSize, line). */
class CouponPriceDetail {
    var label: String? = null
    var value: String? = null
    var fontWeight: String? = null
    var fontSize: String? = null
    var line: String? = null
}
