/*
 * Holds a sharing card's content as mutable nullable fields: a main image with its size or a
 * TemplateData, the title and description, three button emblems, and event data to log with the
 * share.
 */
package co.valmera.app.ui.common.appSharability.data

/** What the app sharing card shows (an image or a template, title, description, buttons) and the text it shares. */
class AppSharingData {
    var shareText: String? = null
    var themeColor: String? = null
    var mainContentImageUrl: String? = null
    var mainContentImageSize: Float? = null
    var templateData: TemplateData? = null
    var title: String? = null
    var description: String? = null
    var whatsAppEmblem: Emblem? = null
    var downloadEmblem: Emblem? = null
    var shareEmblem: Emblem? = null
    var cleverTapEventData: CleverTapEventData? = null

    /** A button of the card; colours as "#RRGGBB". */
    class Emblem {
        var text: String? = null
        var textColor: String? = null
        var iconUrl: String? = null
        var backgroundColor: String? = null
        var strokeColor: String? = null
    }

    class CleverTapEventData {
        var featureName: String? = null
        /**
         * Values are typed Any, so whoever fills the map decides their types.
         */
        var eventProperties: HashMap<String, Any>? = null
    }
}
