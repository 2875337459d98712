/*
 * An owner's id, which is -1 until set, and name.
 */
package co.valmera.app.data.model.batch.settings

/** An owner (or co-owner) of a batch. */
class BatchOwner {
    var id: Int = -1
    var name: String? = null
}
