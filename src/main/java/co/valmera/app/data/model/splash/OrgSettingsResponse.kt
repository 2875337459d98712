package co.valmera.app.data.model.splash

class OrgSettingsResponse {
    var data: OrgSettings? = null

    class OrgSettings
}
