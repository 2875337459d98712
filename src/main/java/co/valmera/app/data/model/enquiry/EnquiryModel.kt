/*
 * An enquiry's id, name, mobile number, status code and tags.
 */
package co.valmera.app.data.model.enquiry

/** An enquiry: who asked, their number, its status (EnquiryStatus value) and tags. */
class EnquiryModel {
    var id: Int = 0
    var name: String? = null
    var mobile: String? = null
    /**
     * Holds EnquiryStatus.value, for example 2 for CONVERTED, and is null when not sent.
     */
    var status: Int? = null
    var tags: ArrayList<EnquiryListActivityModel.EnquiryTag>? = null
}
