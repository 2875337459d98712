/*
 * Both levels default to non-null empty values, so an absent key yields an empty list; the order
 * stays as the server sends it.
 */
package co.valmera.app.data.model.studentprofile.performance

import co.valmera.app.data.model.student.dashboard.StudentBatchTest

/** GET users/{userId}/profile/performance: the tests a student took, newest first. */
class PerformanceResponseModel {
    var data: Data = Data()

    class Data {
        var performanceData: ArrayList<StudentBatchTest> = ArrayList()
    }
}
