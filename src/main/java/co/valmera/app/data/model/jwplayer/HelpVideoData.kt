package co.valmera.app.data.model.jwplayer

class HelpVideoData {
    var url: String? = null
    var buttonText: String? = null
    /** Where the video shows (AppConstants.Type). */
    var type: Int? = null
}
