/*
 * A Gson target for a class's info. Emblem styles the label with a text colour and a background
 * colour, both kept as strings, and liveInfo keeps its LiveInfo rows in the order of the JSON
 * array.
 */
package co.valmera.app.data.model.liveClasses

/** A live class's details (GET live-classes/{id}/info): title, label, date (epoch ms), who enrolled and its facts. */
class LiveClassInfoDataModel {
    val emblem: Emblem? = null
    var classTitle: String? = null
    var studentsEnrolledMessage: String? = null
    var date: Long? = null
    var liveInfo: ArrayList<LiveInfo>? = null

    class Emblem {
        var text: String? = null
        var color: String? = null
        var bgColor: String? = null
    }
}
