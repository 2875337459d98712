package co.valmera.app.data.model.jwplayer

class HelpVideoData {
    var url: String? = null
    var buttonText: String? = null
    /** Where the screen shows it (AppConstants.Type2). */
    var type: String? = null
}
