package co.valmera.app.data.model.common.deeplink

import java.io.Serializable

/** Where a tap leads: a screen code and its parameters (from the server, a notification or a card). */
class DeeplinkModel : Serializable {
    var screen: String? = null
    var paramOne: String? = null
    var paramTwo: String? = null
    var paramThree: String? = null
    var paramFour: String? = null
    var paramFive: String? = null
    var paramSource: String? = null
    var paramUxcam: String? = null
}
