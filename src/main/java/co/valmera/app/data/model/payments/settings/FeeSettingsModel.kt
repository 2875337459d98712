/*
 * feeSettings is lateinit, so reading it before Gson fills it throws; tax starts at 0.
 */
package co.valmera.app.data.model.payments.settings

class FeeSettingsModel {
    lateinit var feeSettings: FeeSettings

    class FeeSettings {
        var tax: Float = 0f
    }
}
