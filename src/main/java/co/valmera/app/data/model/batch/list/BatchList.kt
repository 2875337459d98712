package co.valmera.app.data.model.batch.list

import co.valmera.app.data.model.base.StudentBaseModel
import co.valmera.app.data.model.batch.overview.Timing
import co.valmera.app.data.model.batch.settings.BatchOwner
import co.valmera.app.data.model.notices.history.NoticeHistory

/** A batch: its owners and students, class timings, last notice, attendance, live classes and study material. */
class BatchList {
    var batchId: Int = -1
    var batchCode: String? = null
    var name: String? = null
    var courseId: Int = -1
    var isArchive: Int = 0
    var isSelected: Boolean = false
    var batchStudyMaterialUrl: String? = null
    var owners: ArrayList<BatchOwner>? = null
    var totalOwners: Int = 0
    var students: ArrayList<StudentBaseModel>? = null
    var totalStudents: Int = 0
    var timings: ArrayList<Timing>? = null
    var latestNotice: NoticeHistory? = null
    var presentStudents: Int = 0
    var absentStudents: Int = 0
    var liveSessions: ArrayList<LiveSession>? = null

    class LiveSession {
        var sessionId: Int = -1
        var title: String? = null
        var isAgora: Boolean = false
    }
}
