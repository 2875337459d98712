package co.valmera.app.data.model.base

import co.valmera.app.ui.base.Selectable

open class StudentBaseModel : Selectable {
    var studentId: Int = -1
    // tutor batches
    var name: String? = null
    var imageUrl: String? = null

    // selection lists: a student is picked by id
    override val itemId: String get() = studentId.toString()
    override val itemName: String get() = name.orEmpty()
    override var isSelected: Boolean = false
}
