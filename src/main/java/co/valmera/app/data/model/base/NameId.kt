/*
 * A name and an integer id that plug into the app's selection lists through Selectable and can be
 * passed as Serializable.
 */
package co.valmera.app.data.model.base

import co.valmera.app.ui.base.Selectable
import java.io.Serializable

/** A named id (a batch, category or filter option); two with the same name and id are equal. */
data class NameId(var name: String, var id: Int) : Selectable, Serializable {
    /**
     * Declared in the body, so equals, hashCode and copy ignore it: a selected and an unselected
     * item with the same name and id are equal.
     */
    override var isSelected: Boolean = false

    override val itemId: String
        get() = id.toString()

    override val itemName: String
        get() = name
}
