/*
 * testsList is nullable and has no default, so a reply without tests gives null, not an empty
 * list.
 */
package co.valmera.app.data.model.student.dashboard

import co.valmera.app.data.model.base.TestBaseModel

/** GET student/batches/{batchCode}/tests: the tests of one batch. */
class StudentBatchTestModel {
    var testsList: List<TestBaseModel>? = null
}
