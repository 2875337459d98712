/*
 * Lets different list models share one selection list through these three read-only values.
 */
package co.valmera.app.ui.base

/** An item of a selection list: its id (the selection key), the name shown and whether it starts selected. */
interface Selectable {
    val itemId: String
    val itemName: String
    val isSelected: Boolean
}
