/*
 * Reuses FreeResourceV2ApiModel.VideoModel for each item; resourceItems starts empty and
 * totalCount starts at 0 when the reply lacks them.
 */
package co.valmera.app.data.model.resources

/** One page of a batch's resources. */
class ResourceItemModel {
    var resourceData: ResourceData? = null

    class ResourceData {
        var resourceItems: ArrayList<FreeResourceV2ApiModel.VideoModel> = ArrayList()
        var totalCount: Int = 0
    }
}
