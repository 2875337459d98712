/*
 * Colours stay as the server's strings, and iconUrl may be null on text-only labels.
 */
package co.valmera.app.data.model.videostore.course

/** A coloured label (text, optional icon) on a course or class card. */
class Label {
    var text: String? = null
    var color: String? = null
    var bgColor: String? = null
    var iconUrl: String? = null
}
