package co.valmera.app.data.model.base

class StudentBaseModel() : java.io.Serializable {
    var studentId: Int = -1

    // live room: a member looked up by id
    var id: Int = -1
    var name: String? = null
    var imageUrl: String? = null

    constructor(id: Int, name: String?, imageUrl: String?) : this() {
        this.id = id
        this.name = name
        this.imageUrl = imageUrl
    }
}
