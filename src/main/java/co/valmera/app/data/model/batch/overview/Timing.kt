package co.valmera.app.data.model.batch.overview

import java.io.Serializable

/** One weekly class of a batch: its day (1 Sunday .. 7 Saturday), start and end ("HH:mm:ss"), subject and faculty. */
class Timing : Serializable {
    var id: Int = -1
    var day: Int = 0
    var start: String? = null
    var end: String? = null
    var subjectName: String? = null
    var facultyName: String? = null
    var facultyImageUrl: String? = null
}
