/*
 * Holds the enquiry and its follow-ups; EnquiryTag nests here and EnquiryModel uses it.
 */
package co.valmera.app.data.model.enquiry

/** GET enquiries/{id}/activities: the enquiry, its tags and its follow-ups. */
class EnquiryListActivityModel {
    var enquiry: EnquiryModel? = null
    var activities: ArrayList<EnquiryActivity>? = null

    /**
     * A tag's group and name.
     */
    class EnquiryTag {
        var group: String? = null
        var name: String? = null
    }
}
