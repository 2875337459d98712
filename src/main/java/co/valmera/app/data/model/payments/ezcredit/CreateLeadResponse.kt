/*
 * A lead reply: the nested data holds lead_link, which is null when the reply has none.
 */
package co.valmera.app.data.model.payments.ezcredit

class CreateLeadResponse {
    var data: LeadData? = null

    class LeadData {
        var lead_link: String? = null
    }
}
