/*
 * Wraps the batch list; data is null when the body has no list.
 */
package co.valmera.app.data.model.batch.list

import co.valmera.app.data.model.base.BatchBaseModel

/** GET batches: the tutor's batches. */
class BatchBaseListModel {
    var data: ArrayList<BatchBaseModel>? = null
}
