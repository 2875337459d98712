package co.valmera.app.data.model.base

class StudentBaseModel : java.io.Serializable {
    var studentId: Int = -1
}
