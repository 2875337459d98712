/*
 * The top-level body of the batches call; batches stays null if the key is missing.
 */
package co.valmera.app.data.model.studentprofile.batch

/** GET users/{userId}/profile/batches: a student's batches with their attendance. */
class BatchProgressResponse {
    var batches: ArrayList<BatchProgressModel>? = null
}
