/*
 * Carries an event name and its data as a raw, unparsed string.
 */
package co.valmera.app.data.model.chatV2.events

/** An event the app-wide socket delivers to the open screens. */
class GlobalSocketEvent {
    var event: String? = null
    var data: String? = null
}
