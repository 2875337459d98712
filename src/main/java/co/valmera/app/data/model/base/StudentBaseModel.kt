package co.valmera.app.data.model.base

class StudentBaseModel {
    var studentId: Int = -1
}
