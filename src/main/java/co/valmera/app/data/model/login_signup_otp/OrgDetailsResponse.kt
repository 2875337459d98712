/*
 * Wraps OrganizationDetails two levels deep, under orgDetailsData and then organizationDetails,
 * which matches how the reply nests it.
 */
package co.valmera.app.data.model.login_signup_otp

class OrgDetailsResponse {
    var orgDetailsData: OrgDetailsData? = null

    class OrgDetailsData {
        var organizationDetails: OrganizationDetails? = null
    }
}
