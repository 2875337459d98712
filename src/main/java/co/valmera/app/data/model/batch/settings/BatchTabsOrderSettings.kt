/*
 * Nests the tab list two levels down, data then tabs, each tab with an id, a label and an active
 * flag.
 */
package co.valmera.app.data.model.batch.settings

/** The order and on/off state of a batch's tabs (GET and PUT batches/{batchCode}/tabs). */
class BatchTabsOrderSettings {
    var data: BatchTabsBaseModel? = null

    class BatchTabsBaseModel {
        var tabs: ArrayList<BatchTabsModel>? = null

        class BatchTabsModel {
            var id: Int? = null
            var label: String? = null
            /**
             * A nullable Int flag, where null means it was not sent.
             */
            var isActive: Int? = null
        }
    }
}
