/*
 * Every share is a display string, so the split is shown as sent and not computed here.
 */
package co.valmera.app.data.model.videostore.overview

/** How a resold course's price splits between the seller and the owner, as shown. */
class PriceBreakupModel {
    var sellingPrice: String? = null
    var yourShare: String? = null
    var ownerShare: String? = null
    var handlingCharges: String? = null
}
