/*
 * One help video entry of an organization's settings: the video's URL and its button's text.
 */
package co.valmera.app.data.model.jwplayer

class HelpVideoData {
    var url: String? = null
    var buttonText: String? = null
    /** Where the button shows (AppConstants.HelpVideoTypes). */
    var type: String? = null
}
