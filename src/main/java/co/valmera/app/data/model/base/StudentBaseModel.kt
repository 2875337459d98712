/*
 * A student or room member that can be shown in selection lists and passed as Serializable.
 */
package co.valmera.app.data.model.base

import co.valmera.app.ui.base.Selectable

open class StudentBaseModel() : java.io.Serializable, Selectable {
    var studentId: Int = -1

    // live room: a member looked up by id
    var id: Int = -1
    var name: String? = null
    var imageUrl: String? = null

    /**
     * Sets only id, not studentId, so the itemId of an object built this way stays "-1".
     */
    constructor(id: Int, name: String?, imageUrl: String?) : this() {
        this.id = id
        this.name = name
        this.imageUrl = imageUrl
    }

    // selection lists: a student is picked by id
    override val itemId: String get() = studentId.toString()
    /**
     * A null name shows as an empty string.
     */
    override val itemName: String get() = name.orEmpty()
    override var isSelected: Boolean = false
}
