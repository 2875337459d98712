/*
 * Wraps a batch's details in data, which is null when the body lacks them.
 */
package co.valmera.app.data.model.batch.list

/** A batch's details (GET batches/{batchCode}, or student/batches/{batchCode} for a student). */
class BatchDetailResponseModel {
    var data: BatchList? = null
}
