package co.valmera.app.data.model.common.deeplink

import com.google.gson.JsonObject

/** Where a tap leads: the app screen to open and its parameters (the server sends these on cards). */
class DeeplinkModel {
    var screen: String? = null
    var paramTwo: String? = null
    var paramFour: String? = null
    var paramFive: String? = null
    var variables: JsonObject? = null
}
