/*
 * isHeader defaults to false, so a row is a plain country unless the data marks it as a header.
 */
package co.valmera.app.data.model.signups

/** One row of the country list the server sends; countryISO holds the dial code ("+91"). */
class CountryResponse {
    var countryname: String? = null
    var countryISO: String? = null
    var countryFlag: String? = null
    var courtryCode: String? = null
    var isHeader: Boolean = false
}
