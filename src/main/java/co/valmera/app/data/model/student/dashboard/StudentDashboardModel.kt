/*
 * Two levels deep: studentDashboard holds the student's name and a nullable list of Batch rows,
 * and each batch's batchCode is the key the batch tests call puts in its path.
 */
package co.valmera.app.data.model.student.dashboard

/** GET student/dashboard: the student and the batches they are in. */
class StudentDashboardModel {
    var studentDashboard: StudentDashboard? = null

    class StudentDashboard {
        var studentName: String? = null
        var batches: List<Batch>? = null
    }

    class Batch {
        var batchCode: String? = null
        var batchName: String? = null
    }
}
