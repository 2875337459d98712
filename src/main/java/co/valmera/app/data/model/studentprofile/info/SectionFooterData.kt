/*
 * Holds the footer text and its two colours as the strings the server sends.
 */
package co.valmera.app.data.model.studentprofile.info

/** A note under a section's fields, in its own colours. */
class SectionFooterData {
    var text: String? = null
    var textColor: String? = null
    var backgroundColor: String? = null
}
