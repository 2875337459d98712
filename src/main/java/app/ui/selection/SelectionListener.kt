/*
 * Lets a selection list tell its owner whenever an item is checked or unchecked.
 */
package app.ui.selection

import co.valmera.app.ui.base.Selectable

/** Told when a row of a selection list is checked or unchecked. */
interface SelectionListener {
    fun onSelectionChanged(selectable: Selectable, isSelected: Boolean)
}
