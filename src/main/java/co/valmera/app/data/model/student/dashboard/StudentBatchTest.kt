/*
 * Extends the shared test model: scoredMarks is nullable, so a test with no score stays null,
 * while maxMarks reads 0 when the reply leaves it out.
 */
package co.valmera.app.data.model.student.dashboard

import co.valmera.app.data.model.base.TestBaseModel

/** A test a student took, as a profile's performance tab lists it: where it was set, the marks and its solutions. */
class StudentBatchTest : TestBaseModel() {
    var batchName: String? = null
    var courseName: String? = null
    var scoredMarks: Float? = null
    var maxMarks: Float = 0f
    var solutionUrl: String? = null
}
