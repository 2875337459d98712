/*
 * Wraps one page of batches, a total count and a free study material flag. Each batch carries its
 * students and its current and requested student counts.
 */
package co.valmera.app.data.model.batchV2

import co.valmera.app.data.model.base.StudentBaseModel

/** A page of the tutor's batches (GET batches), and whether free study material can be shown when there are none. */
class BatchesListingModel {
    var data: TotalBatchesNew? = null
    /**
     * Sits beside data, not inside it.
     */
    var freeStudyMaterial: Int? = null

    class TotalBatchesNew {
        /**
         * The total across all pages, while batchList holds only this page.
         */
        var totalBatchesCount: Int? = null
        var batchList: ArrayList<BatchNew>? = null
    }

    class BatchNew {
        var batchId: Int? = null
        var batchCode: String? = null
        var name: String? = null
        var labelDesc: String? = null
        var students: ArrayList<StudentBaseModel>? = null
        var currentStudentsCount: Int? = null
        var requestedStudentsCount: Int? = null
    }
}
