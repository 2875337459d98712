/*
 * isSelected starts false, so a recipient the reply does not mark reads as not picked.
 */
package co.valmera.app.data.model.notifications

/** A notification's possible recipient: its name, the value sent for it and its kind ("radio" or a checkbox). */
class RecipientModel {
    var name: String? = null
    var value: String? = null
    var type: String? = null
    var isSelected: Boolean = false
}
