/*
 * Carries only the server's message after archiving or unarchiving.
 */
package co.valmera.app.data.model.batchV2

/** The answer to archiving or unarchiving a batch (PUT batches/archive). */
class ArchiveBatchesResponse {
    var message: String? = null
}
