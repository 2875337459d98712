/*
 * One co-owner permission row, keyed by key, with its display name and a nullable value.
 */
package co.valmera.app.data.model.batch.list

/** One co-owner permission of a batch: its name and 1 (allowed) or 0. */
class BatchCoownerSettingsModel {
    var key: String? = null
    var name: String? = null
    var value: Int? = null
}
