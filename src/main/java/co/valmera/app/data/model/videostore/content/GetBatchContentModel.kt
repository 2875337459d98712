/*
 * Holds one page of items plus totalCount, which lets a caller tell whether more pages remain.
 */
package co.valmera.app.data.model.videostore.content

/** One page of a course folder's content (GET contents). */
class GetBatchContentModel {
    var data: BatchContentModel? = null

    class BatchContentModel {
        var contentList: ArrayList<ContentBaseModel>? = null
        var totalCount: Int? = null
    }
}
