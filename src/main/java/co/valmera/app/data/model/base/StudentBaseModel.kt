package co.valmera.app.data.model.base

class StudentBaseModel {
    var studentId: Int = -1
    // tutor batches
    var name: String? = null
    var imageUrl: String? = null
}
